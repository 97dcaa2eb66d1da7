/*
 * Holds the system property names for the gateway's trade URL, merchant id and token key;
 * setTscbpayProperty stores all three values process-wide under those names so every later request
 * can read them.
 */
package com.bririren.epbqrpay.tscbpay;

public class TscbTransContants {

    public static void setTscbpayProperty(String tradeUrl, String merchantID, String tokenKey){
        System.setProperty(TscbTransContants.tradeUrl, tradeUrl);
        System.setProperty(TscbTransContants.merchantID, merchantID);
        System.setProperty(TscbTransContants.tokenKey, tokenKey);
    }

    public static final String tradeUrl = "qrcode.tscbpay.tradeUrl";
    public static final String merchantID = "qrcode.tscbpay.merchantId";
    public static final String tokenKey = "qrcode.tscbpay.tokenKey";
}
