package com.bririren.epbqrpay.jlpay.request;

/**
 * Barcode pay with the customer's auth code, answered when settled.
 */
public class MicroPayRequest extends QrcodePayRequest {

    private String authCode;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
