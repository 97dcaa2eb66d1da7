package com.bririren.epbqrpay.jlpay.response;

/**
 * Answer to an asynchronous barcode pay.
 */
public class MicropayAsynResponse extends TransBaseResponse {
}
