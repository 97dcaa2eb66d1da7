package com.bririren.epbqrpay.jlpay.response;

/**
 * Answer to a channel-side order query.
 */
public class OrderChnQueryResponse extends TransBaseResponse {
}
