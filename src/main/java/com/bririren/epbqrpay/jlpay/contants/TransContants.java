/*
 * Stores the gateway URL and two keys as JVM-wide system properties, replacing earlier values; a
 * null argument makes System.setProperty throw.
 */
package com.bririren.epbqrpay.jlpay.contants;

public class TransContants {

    /**
     * 设置嘉联配置属性
     */
    public static void setJlpayProperty(String tradeUrl, String sysPriKey, String jlPubKey) {
        System.setProperty("qrcode.org.privatekey", sysPriKey);// 系统私钥
        System.setProperty("qrocde.jlpay.publickey", jlPubKey);// 嘉联公钥
        System.setProperty("qrcode.jlpay.tradeUrl", tradeUrl);// 网关URL
    }
}
