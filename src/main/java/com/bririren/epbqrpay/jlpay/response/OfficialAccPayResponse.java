package com.bririren.epbqrpay.jlpay.response;

/**
 * Answer to an official account pay.
 */
public class OfficialAccPayResponse extends TransBaseResponse {
}
