/*
 * Posted to the "refund" path, because it is neither a cancel nor a pay request; adds tradeNo.
 */
package com.bririren.epbqrpay.jkopay;

public class JkoRefundRequest extends JkoRequest {

    private String tradeNo;

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
