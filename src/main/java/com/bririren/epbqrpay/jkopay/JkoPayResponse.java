/*
 * Adds tradeNo, redeemName and redeemAmount to the status fields; redeemAmount is kept as a
 * String, so any arithmetic on it needs an explicit parse first.
 */
package com.bririren.epbqrpay.jkopay;

public class JkoPayResponse extends JkoCancelResponse {

    private String tradeNo;

    private String redeemName;

    private String redeemAmount;

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getRedeemName() {
        return redeemName;
    }

    public void setRedeemName(String redeemName) {
        this.redeemName = redeemName;
    }

    public String getRedeemAmount() {
        return redeemAmount;
    }

    public void setRedeemAmount(String redeemAmount) {
        this.redeemAmount = redeemAmount;
    }
}
