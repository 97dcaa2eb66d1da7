/*
 * Holds one JSON response record as a plain bean: fastjson binds each underscore-separated key,
 * such as "ECR_Response_Code", to its field through the @JSONField name. The accessors only store
 * and return values, with no checks or conversions, so callers read exactly what the parser
 * supplied, including null for an absent key.
 */
package com.bririren.epbqrpay.twtaishin;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigInteger;

public class TwtaishinResponseInfo {

	/**
	 * The annotation name must match the response key exactly, including case and underscores;
	 * renaming the Java field leaves the binding unchanged, while editing the annotation moves it
	 * to a different key.
	 */
	@JSONField(name = "ECR_Response_Code")
	private String ecrResponseCode;
	@JSONField(name = "Trans_Type")
	private String transType;
	@JSONField(name = "Host_ID")
	private String hostId;
	@JSONField(name = "Receipt_No")
	private String receiptNo;
	@JSONField(name = "Card_No")
	private String cardNo;
	/**
	 * Kept as text rather than a number, so the amount reaches callers in whatever digit layout
	 * the response used, and any arithmetic needs an explicit parse by the caller.
	 */
	@JSONField(name = "Trans_Amount")
	private String transAmount;
	@JSONField(name = "Trans_Date")
	private String transDate;
	@JSONField(name = "Trans_Time")
	private String transTime;
	@JSONField(name = "Approval_No")
	private String approvalNo;
	@JSONField(name = "EDC_Terminal_ID")
	private String edcTerminalId;
	@JSONField(name = "Merchant_ID")
	private String merchantId;
	/**
	 * One of only two numeric fields, both BigInteger, so the value read back is a whole number of
	 * unbounded size and no longer text; leading zeros in the response, as in "007" read back as
	 * 7, are not kept.
	 */
	@JSONField(name = "Each_Period_Fee")
	private BigInteger eachPeriodFee;
	@JSONField(name = "Entry_Mode")
	private String entryMode;
	/**
	 * Typed like eachPeriodFee, so a batch value of "000123" comes back as 123, and code that
	 * needs the original width must pad it itself.
	 */
	@JSONField(name = "Batch_No")
	private BigInteger batchNo;
	@JSONField(name = "RRN")
	private String rrn;
	@JSONField(name = "Card_Type")
	private String cardType;
	@JSONField(name = "CUP_Indicator")
	private String  cupIndicator;
	@JSONField(name = "Card_No_Vehicle")
	private String cardNoVehicle;
	@JSONField(name = "Reference_No")
	private String referenceNo;
	/**
	 * Stored as text, so callers must compare it as a string; nothing here turns it into a
	 * boolean.
	 */
	@JSONField(name = "Transaction_Finished")
	private String transactionFinished;

	public String getEcrResponseCode() {
		return ecrResponseCode;
	}

	public void setEcrResponseCode(String ecrResponseCode) {
		this.ecrResponseCode = ecrResponseCode;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getReceiptNo() {
		return receiptNo;
	}

	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getTransAmount() {
		return transAmount;
	}

	public void setTransAmount(String transAmount) {
		this.transAmount = transAmount;
	}

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

	public String getApprovalNo() {
		return approvalNo;
	}

	public void setApprovalNo(String approvalNo) {
		this.approvalNo = approvalNo;
	}

	public String getEdcTerminalId() {
		return edcTerminalId;
	}

	public void setEdcTerminalId(String edcTerminalId) {
		this.edcTerminalId = edcTerminalId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public BigInteger getEachPeriodFee() {
		return eachPeriodFee;
	}

	public void setEachPeriodFee(BigInteger eachPeriodFee) {
		this.eachPeriodFee = eachPeriodFee;
	}

	public String getEntryMode() {
		return entryMode;
	}

	public void setEntryMode(String entryMode) {
		this.entryMode = entryMode;
	}

	public BigInteger getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(BigInteger batchNo) {
		this.batchNo = batchNo;
	}

	public String getRrn() {
		return rrn;
	}

	public void setRrn(String rrn) {
		this.rrn = rrn;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCupIndicator() {
		return cupIndicator;
	}

	public void setCupIndicator(String cupIndicator) {
		this.cupIndicator = cupIndicator;
	}

	public String getCardNoVehicle() {
		return cardNoVehicle;
	}

	public void setCardNoVehicle(String cardNoVehicle) {
		this.cardNoVehicle = cardNoVehicle;
	}

	public String getReferenceNo() {
		return referenceNo;
	}

	public void setReferenceNo(String referenceNo) {
		this.referenceNo = referenceNo;
	}

	public String getTransactionFinished() {
		return transactionFinished;
	}

	public void setTransactionFinished(String transactionFinished) {
		this.transactionFinished = transactionFinished;
	}
}
