package com.bririren.epbqrpay.jlpay.request;

/**
 * Barcode pay with the customer's auth code, answered at once; the result is then queried.
 */
public class MicroPayAsynRequest extends MicroPayRequest {
}
