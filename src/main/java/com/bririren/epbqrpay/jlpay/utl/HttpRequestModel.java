/*
 * No setters: the constructor fixes every field and derives httpType from the URL prefix. A URL
 * starting with lowercase "https" gives HTTPS; anything else, including "HTTPS" in capitals, gives
 * HTTP. A null url throws NullPointerException here.
 */
package com.bririren.epbqrpay.jlpay.utl;

/**
 * One request for an IHttpService: where it goes and what its body carries.
 */
public class HttpRequestModel {

    private String url;
    private HttpType httpType;
    private HttpRequestContextType contextType;
    private String requestParams;

    public HttpRequestModel(String url, HttpRequestContextType contextType, String requestParams) {
        this.url = url;
        this.httpType = url.startsWith("https") ? HttpType.HTTPS : HttpType.HTTP;
        this.contextType = contextType;
        this.requestParams = requestParams;
    }

    public String getUrl() {
        return url;
    }

    public HttpType getHttpType() {
        return httpType;
    }

    public HttpRequestContextType getContextType() {
        return contextType;
    }

    public String getRequestParams() {
        return requestParams;
    }
}
