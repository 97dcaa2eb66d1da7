package com.bririren.epbqrpay.jlpay.response;

/**
 * Answer to a barcode pay.
 */
public class MicroPayResponse extends TransBaseResponse {
}
