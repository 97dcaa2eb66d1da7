package com.bririren.epbqrpay.jlpay.request;

/**
 * Refund of the order oriOutTradeNo under the new order number outTradeNo.
 */
public class RefundRequest extends TradeRequest {

    private String oriOutTradeNo;

    public String getOriOutTradeNo() {
        return oriOutTradeNo;
    }

    public void setOriOutTradeNo(String oriOutTradeNo) {
        this.oriOutTradeNo = oriOutTradeNo;
    }
}
