/*
 * Root of the answer classes. TransExecuteService maps the verified JSON onto a subclass by
 * property name, so keys with no matching property are dropped, and keys that are absent leave
 * their fields null. retCode and retMsg satisfy ErrorCodeInterface. Every field is a String, so
 * totalFee and orderTime keep the gateway's text.
 */
package com.bririren.epbqrpay.jlpay.response;

import com.bririren.epbqrpay.jlpay.utl.ErrorCodeInterface;

/**
 * Fields of the gateway's answers; status is one of StatusConstants.
 */
public class TransBaseResponse implements ErrorCodeInterface {

    /**
     * Together with retMsg, read through ErrorCodeInterface.
     */
    private String retCode;

    private String retMsg;

    private String status;

    private String mchId;

    private String transactionId;

    private String outTradeNo;

    private String totalFee;

    private String orderTime;

    @Override
    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    @Override
    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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
}
