package com.bririren.epbqrpay.jlpay.response;

/**
 * 授权码绑定应答实体
 */

public class AuthorizationBindResponse extends TransBaseResponse {

}
