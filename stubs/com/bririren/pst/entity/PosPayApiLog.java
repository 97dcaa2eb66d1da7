/*
 * Stand-in for the host point-of-sale program's payment API log entity: the program that loads
 * this library is not available here.
 */
package com.bririren.pst.entity;

import java.math.BigDecimal;
import java.util.Date;

public class PosPayApiLog {

    private String docId;
    private Character apiVendorType;
    private Character apiMethod;
    private Character status;
    private String requestData;
    private String returnCode;
    private String returnMsg;
    private String returnData;
    private BigDecimal transactionAmt;
    private String remark;
    private String createUserId;
    private Date createDate;

    public String getDocId() { return docId; }
    public void setDocId(String docId) { this.docId = docId; }
    public Character getApiVendorType() { return apiVendorType; }
    public void setApiVendorType(Character apiVendorType) { this.apiVendorType = apiVendorType; }
    public Character getApiMethod() { return apiMethod; }
    public void setApiMethod(Character apiMethod) { this.apiMethod = apiMethod; }
    public Character getStatus() { return status; }
    public void setStatus(Character status) { this.status = status; }
    public String getRequestData() { return requestData; }
    public void setRequestData(String requestData) { this.requestData = requestData; }
    public String getReturnCode() { return returnCode; }
    public void setReturnCode(String returnCode) { this.returnCode = returnCode; }
    public String getReturnMsg() { return returnMsg; }
    public void setReturnMsg(String returnMsg) { this.returnMsg = returnMsg; }
    public String getReturnData() { return returnData; }
    public void setReturnData(String returnData) { this.returnData = returnData; }
    public BigDecimal getTransactionAmt() { return transactionAmt; }
    public void setTransactionAmt(BigDecimal transactionAmt) { this.transactionAmt = transactionAmt; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getCreateUserId() { return createUserId; }
    public void setCreateUserId(String createUserId) { this.createUserId = createUserId; }
    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date createDate) { this.createDate = createDate; }
}
