/*
 * Immutable pair that HttpClientService builds for every status, not only 200; TransExecuteService
 * decides what counts as success.
 */
package com.bririren.epbqrpay.jlpay.utl;

/**
 * The HTTP status and body of an answer.
 */
public class HttpResult {

    private final int statusCode;
    private final String result;

    public HttpResult(int statusCode, String result) {
        this.statusCode = statusCode;
        this.result = result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResult() {
        return result;
    }
}
