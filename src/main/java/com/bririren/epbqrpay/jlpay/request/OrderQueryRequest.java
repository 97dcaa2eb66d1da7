/*
 * Adds outTradeNo to the base fields; TradeRequest and all its subclasses inherit it.
 */
package com.bririren.epbqrpay.jlpay.request;

/**
 * Order query by merchant order number.
 */
public class OrderQueryRequest extends TransBaseRequest {

    private String outTradeNo;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }
}
