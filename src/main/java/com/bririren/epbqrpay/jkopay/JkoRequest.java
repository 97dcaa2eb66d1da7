/*
 * Base of the pay, cancel and refund requests; fastjson turns these bean properties into the JSON
 * body that JkoTransExecuteService both digests and posts, so adding a property here changes the
 * body and the DIGEST header together. tradeAmount is a primitive int and is sent as 0 when unset,
 * while unset String fields stay null, and fastjson leaves null fields out of the JSON by default.
 */
package com.bririren.epbqrpay.jkopay;

/**
 * Fields that every request to the gateway carries.
 */
public class JkoRequest {

    /**
     * fastjson takes the key from the getter, so this is written as "merchantID" with a capital
     * ID; renaming the getter changes the JSON key.
     */
    private String merchantID;

    private String storeId;

    private String storeName;

    private String posId;

    private String gatewayTradeNo;

    private String merchantTradeNo;

    /**
     * An int, so it holds no fractional part; it reads 0 until set.
     */
    private int tradeAmount;

    /**
     * Free text; its format is whatever the caller sets.
     */
    private String posTradeTime;

    private String remark;

    private String extra1;

    private String extra2;

    private String extra3;

    /**
     * Also free text; nothing here fills it automatically.
     */
    private String sendTime;

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getGatewayTradeNo() {
        return gatewayTradeNo;
    }

    public void setGatewayTradeNo(String gatewayTradeNo) {
        this.gatewayTradeNo = gatewayTradeNo;
    }

    public String getMerchantTradeNo() {
        return merchantTradeNo;
    }

    public void setMerchantTradeNo(String merchantTradeNo) {
        this.merchantTradeNo = merchantTradeNo;
    }

    public int getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(int tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public String getPosTradeTime() {
        return posTradeTime;
    }

    public void setPosTradeTime(String posTradeTime) {
        this.posTradeTime = posTradeTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
