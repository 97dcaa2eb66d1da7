/*
 * Plain bean of seven String fields with a getter and setter each, so amounts and times keep the
 * text form they were given in. mchId, transactionId, outTradeNo, totalFee and orderTime share
 * their names with TransBaseResponse properties, so a copy by property name fills them.
 */
package com.bririren.epbqrpay.jlpay.beans;

/**
 * What a receipt prints of a settled trade.
 */
public class ResponseInfo {

    private String transType;

    private String mchId;

    private String transactionId;

    private String outTradeNo;

    /**
     * A String, so no rounding or currency handling is done here.
     */
    private String totalFee;

    private String orderTime;

    private String payType;

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
