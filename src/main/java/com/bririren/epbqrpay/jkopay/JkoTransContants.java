/*
 * setJkopayProperty writes its six arguments into JVM-wide system properties under the key
 * constants below. JkoTransExecuteService reads tradeUrl and secretKey from there on every call,
 * so this must run before the first request. A null argument makes System.setProperty throw
 * NullPointerException.
 */
package com.bririren.epbqrpay.jkopay;

/**
 * Holds the system property keys under which the gateway URL, secret key and store settings are
 * stored.
 */
public class JkoTransContants {

    /**
     * A later call overwrites the earlier values for the whole JVM.
     */
    public static void setJkopayProperty(String tradeUrl, String secretKey, String merchantID, String storeID,
                                         String storeName, String posId) {
        System.setProperty(JkoTransContants.tradeUrl, tradeUrl);
        System.setProperty(JkoTransContants.secretKey, secretKey);
        System.setProperty(JkoTransContants.merchantID, merchantID);
        System.setProperty(JkoTransContants.storeID, storeID);
        System.setProperty(JkoTransContants.storeName, storeName);
        System.setProperty(JkoTransContants.posId, posId);
    }

    public static final String tradeUrl = "qrcode.jkopay.tradeUrl";
    public static final String secretKey = "qrcode.jkopay.secretKey";
    public static final String merchantID = "qrcode.jkopay.merchantID";
    public static final String storeID = "qrcode.jkopay.storeID";
    public static final String storeName = "qrcode.jkopay.storeName";
    public static final String posId = "qrcode.jkopay.posId";
}
