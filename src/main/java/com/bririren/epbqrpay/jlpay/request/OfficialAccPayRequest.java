/*
 * Adds openId and subAppid to the code-pay fields; TransExecuteService tests for this class before
 * QrcodePayRequest, so it goes to "officialpay", not "qrcodepay".
 */
package com.bririren.epbqrpay.jlpay.request;

/**
 * Pay inside an official account.
 */
public class OfficialAccPayRequest extends QrcodePayRequest {

    private String openId;

    private String subAppid;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getSubAppid() {
        return subAppid;
    }

    public void setSubAppid(String subAppid) {
        this.subAppid = subAppid;
    }
}
