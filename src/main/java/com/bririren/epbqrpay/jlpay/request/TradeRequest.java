/*
 * Adds payType, totalFee, mchCreateIp and the two coordinates to the order-query fields, all as
 * Strings; RefundRequest and QrcodePayRequest build on it.
 */
package com.bririren.epbqrpay.jlpay.request;

/**
 * Fields shared by the requests that move money.
 */
public class TradeRequest extends OrderQueryRequest {

    private String payType;

    /**
     * Text, so the exact string is signed: "100" and "100.00" give different signatures.
     */
    private String totalFee;

    private String mchCreateIp;

    private String longitude;

    private String latitude;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getMchCreateIp() {
        return mchCreateIp;
    }

    public void setMchCreateIp(String mchCreateIp) {
        this.mchCreateIp = mchCreateIp;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
