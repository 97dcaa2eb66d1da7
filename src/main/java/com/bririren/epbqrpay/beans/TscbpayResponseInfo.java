/*
 * Holds seven transaction values as a flat object that fastjson writes to or reads from JSON. Its
 * capitalized keys match the XML element names used in TscbpayBean.Data.
 */
package com.bririren.epbqrpay.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class TscbpayResponseInfo {
	
	/**
	 * The name attributes override the field names, so the JSON key is MerchantTradeNo rather than
	 * merchantTradeNo. All values stay strings, unparsed.
	 */
	@JSONField(name = "MerchantTradeNo")
	private String merchantTradeNo;

    @JSONField(name = "BarCode1")
	private String barCode1;
	
	@JSONField(name = "TradeAmount")
	private String tradeAmount;
	
	@JSONField(name = "PaymentType")
	private String paymentType;
	
	@JSONField(name = "ServiceTradeNo")
	private String serviceTradeNo;
	
	@JSONField(name = "TradeType")
	private String tradeType;

	/**
	 * Unlike TscbpayBean, this class is not Serializable, and its only binding comes from the
	 * fastjson annotations.
	 */
	@JSONField(name = "InvoiceNo")
	private String invoiceNo;


	public String getMerchantTradeNo() {
		return merchantTradeNo;
	}

	public void setMerchantTradeNo(String merchantTradeNo) {
		this.merchantTradeNo = merchantTradeNo;
	}

	public String getBarCode1() {
		return barCode1;
	}

	public void setBarCode1(String barCode1) {
		this.barCode1 = barCode1;
	}

	public String getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(String tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getServiceTradeNo() {
		return serviceTradeNo;
	}

	public void setServiceTradeNo(String serviceTradeNo) {
		this.serviceTradeNo = serviceTradeNo;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}
	
}
