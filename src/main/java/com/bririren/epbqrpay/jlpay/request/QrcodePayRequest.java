/*
 * Adds descriptive and operator fields to TradeRequest. MicroPayRequest and OfficialAccPayRequest
 * extend it, so TransExecuteService tests for those first, and only the remaining requests of this
 * type reach "qrcodepay". All fields are Strings; any left null or empty are skipped when the
 * signing text is built.
 */
package com.bririren.epbqrpay.jlpay.request;

/**
 * Pay by a code the gateway shows to the customer.
 */
public class QrcodePayRequest extends TradeRequest {

    /**
     * A property of the JSON sent, not the HTTP body itself.
     */
    private String body;

    private String termNo;

    private String deviceInfo;

    private String notifyUrl;

    private String attach;

    private String remark;

    private String opUserId;

    private String opShopId;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTermNo() {
        return termNo;
    }

    public void setTermNo(String termNo) {
        this.termNo = termNo;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOpUserId() {
        return opUserId;
    }

    public void setOpUserId(String opUserId) {
        this.opUserId = opUserId;
    }

    public String getOpShopId() {
        return opShopId;
    }

    public void setOpShopId(String opShopId) {
        this.opShopId = opShopId;
    }
}
