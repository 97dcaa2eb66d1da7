/*
 * Status code and description of a gateway answer; both stay null in the empty instance
 * JkoTransExecuteService returns after a transport failure.
 */
package com.bririren.epbqrpay.jkopay;

public class JkoCancelResponse {

    private String statusCode;

    private String statusDesc;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }
}
