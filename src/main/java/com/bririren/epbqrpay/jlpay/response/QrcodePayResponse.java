package com.bririren.epbqrpay.jlpay.response;

/**
 * Answer to a code pay.
 */
public class QrcodePayResponse extends TransBaseResponse {
}
