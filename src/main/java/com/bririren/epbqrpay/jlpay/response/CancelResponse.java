package com.bririren.epbqrpay.jlpay.response;

/**
 * Answer to a cancel or a refund.
 */
public class CancelResponse extends TransBaseResponse {
}
