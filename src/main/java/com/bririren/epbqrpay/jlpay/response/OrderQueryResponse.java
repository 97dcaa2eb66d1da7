package com.bririren.epbqrpay.jlpay.response;

/**
 * Answer to an order query.
 */
public class OrderQueryResponse extends TransBaseResponse {
}
