package com.bririren.epbqrpay.jlpay.request;

/**
 * Cancel (reversal) of the order oriOutTradeNo under the new order number outTradeNo.
 */
public class CancelRequest extends RefundRequest {
}
