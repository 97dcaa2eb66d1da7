package com.bririren.epbqrpay.jlpay.request;

/**
 * Channel-side order query by merchant order number.
 */
public class OrderChnQueryRequest extends OrderQueryRequest {
}
