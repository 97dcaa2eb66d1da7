/*
 * Runs an HttpRequestModel to an HttpResult; the second overload also takes signing and content
 * charsets.
 */
package com.bririren.epbqrpay.jlpay.utl;

public interface IHttpService {
    /**
     * 执行请求
     */
    public HttpResult execute(HttpRequestModel httpParams);


    /**
     * 执行请求
     */
    public HttpResult execute(HttpRequestModel httpRequestParams, String signCharset, String charset);


}
