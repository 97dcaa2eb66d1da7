/*
 * Root of the requests TransExecuteService sends. Its fields and those of its subclasses become
 * JSON keys through fastjson, and the non-empty ones enter the signed text in key order, so a
 * field added to any subclass is signed too.
 */
package com.bririren.epbqrpay.jlpay.request;

/**
 * Fields that every request to the gateway carries.
 */
public class TransBaseRequest {

    private String mchId;

    private String orgCode;

    /**
     * Set by the caller; nothing here fills it.
     */
    private String nonceStr;

    private String version;

    private String charset;

    /**
     * Sent as given, but signing in TransExecuteService uses SHA256withRSA whatever this holds.
     */
    private String signType;

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }
}
