/*
 * Maps an XML document whose root element is Response onto Java objects through JAXB, and back
 * again. The root holds a func string, a sign string and one nested Data element. Data carries
 * merchant, barcode, amount, date, return-code and discount values as plain text. The outer class
 * binds its fields directly, while Data binds only annotated members, so accessors never add extra
 * elements. Both classes are Serializable, so a filled bean can also pass through Java
 * serialization as one object graph.
 */
package com.bririren.epbqrpay.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Field access means JAXB reads and writes the private fields without calling the getters or
 * setters. Any non-static, non-transient field added here is bound even without an annotation, and
 * then takes its own name as the element name.
 */
@XmlRootElement(name = "Response")
@XmlAccessorType(XmlAccessType.FIELD)
public class TscbpayBean implements Serializable{

	/**
	 * This is a fixed serialization id, so adding or removing fields does not change it. Older
	 * serialized forms still match by id.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * JAXB needs a no-argument constructor to create the root object when unmarshalling. Field
     * initializers, such as the one for data, still run through it.
     */
    public TscbpayBean(){
    }

    /**
     * Element names are matched case-sensitively, so func and sign stay lower-case while Data is
     * capitalized, exactly as written in the name attributes.
     */
    @XmlElement(name = "func")
	private String func; //交易類型

    /**
     * This starts as an empty Data, so a caller building the bean can call getData() and fill
     * fields without creating a Data first. Calling setData(null) makes it null, and getData()
     * then returns null.
     */
    @XmlElement(name = "Data")
	private Data data = new Data();

    /**
     * This is bound as a sibling of func and Data. Nothing in these classes computes or checks it;
     * it is carried exactly as given.
     */
    @XmlElement(name = "sign")
	private String sign;

	public String getFunc() {
		return func;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * This returns the held object itself, so setters called on the result change what this bean
	 * marshals.
	 */
	public Data getData() {
		return data;
	}

	/**
	 * This replaces the whole nested block. Passing null drops the Data element from marshalled
	 * output, because JAXB omits null elements that are not nillable.
	 */
	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * The class is declared static so JAXB and Java serialization can create it without an
	 * enclosing TscbpayBean. It must be Serializable, or serializing the outer bean fails with
	 * NotSerializableException. The root annotation lets Data be marshalled on its own as a Data
	 * document; when nested, its element name comes from the data field. Because access is NONE, a
	 * new field here without an XmlElement annotation is left out of the XML.
	 */
	@XmlRootElement(name = "Data")
	@XmlAccessorType(XmlAccessType.NONE)
	public static class Data implements Serializable {

		/**
		 * The nested class has its own fixed id, because Java serialization checks each class's id
		 * separately.
		 */
		private static final long serialVersionUID = 1L;

    	
		/**
		 * Every value in Data is a String, so numbers, dates and codes pass through exactly as
		 * text. This class does no parsing, trimming or range checking, and a field left null is
		 * omitted from marshalled output.
		 */
		@XmlElement(name = "MerchantID")
		private String merchantID;

		@XmlElement(name = "StoreID")
		private String storeID;

		@XmlElement(name = "MerchantTradeNo")
		private String merchantTradeNo;

		@XmlElement(name = "TID")
		private String tid;

		@XmlElement(name = "Settlement")
		private String settlement;

		@XmlElement(name = "WalletProvider")
		private String walletProvider;

		/**
		 * The five barcode slots are separate numbered elements rather than a list, so each must
		 * be set or read individually. Unset slots produce no element.
		 */
		@XmlElement(name = "BarCode1")
		private String barCode1;

		@XmlElement(name = "BarCode2")
		private String barCode2;

		@XmlElement(name = "BarCode3")
		private String barCode3;

		@XmlElement(name = "BarCode4")
		private String barCode4;

		@XmlElement(name = "BarCode5")
		private String barCode5;

		/**
		 * The amount is text, so its format, such as a decimal point or leading zeros, is whatever
		 * the caller or the incoming XML supplies. Any arithmetic on it needs an explicit parse
		 * first.
		 */
		@XmlElement(name = "TradeAmount")
		private String tradeAmount;

		@XmlElement(name = "PaymentType")
		private String paymentType;

		@XmlElement(name = "ServiceTradeNo")
		private String serviceTradeNo;

		/**
		 * Date and time arrive as separate string elements, for both the service side and the
		 * merchant side. They are not combined or validated here.
		 */
		@XmlElement(name = "ServiceTradeDate")
		private String serviceTradeDate;

		@XmlElement(name = "ServiceTradeTime")
		private String serviceTradeTime;

		@XmlElement(name = "MerchantTradeDate")
		private String merchantTradeDate;

		@XmlElement(name = "MerchantTradeTime")
		private String merchantTradeTime;

		@XmlElement(name = "TradeType")
		private String tradeType;

		@XmlElement(name = "ServiceInfo1")
		private String serviceInfo1;

		@XmlElement(name = "ServiceInfo2")
		private String serviceInfo2;

		@XmlElement(name = "ServiceInfo3")
		private String serviceInfo3;

		@XmlElement(name = "Remark1")
		private String remark1;

		@XmlElement(name = "Remark2")
		private String remark2;

		@XmlElement(name = "Remark3")
		private String remark3;

		/**
		 * RtnCode and RtnMsg, like the two RtnPOSActionCode fields below, are stored exactly as
		 * received. This class does not interpret them as success or failure.
		 */
		@XmlElement(name = "RtnCode")
		private String rtnCode;

		@XmlElement(name = "RtnMsg")
		private String rtnMsg;

		@XmlElement(name = "RtnPOSActionCode")
		private String rtnPOSActionCode;

		@XmlElement(name = "RtnPOSActionCodeMsg")
		private String rtnPOSActionCodeMsg;

		/**
		 * AvailableAmount and TradeAmountLimit are independent strings. Nothing here compares
		 * TradeAmount against them.
		 */
		@XmlElement(name = "AvailableAmount")
		private String availableAmount;

		@XmlElement(name = "TradeAmountLimit")
		private String tradeAmountLimit;

		@XmlElement(name = "InvoiceNo")
		private String invoiceNo;

		@XmlElement(name = "MemberCardId")
		private String memberCardId;

		@XmlElement(name = "MemberCardType")
		private String memberCardType;

		@XmlElement(name = "CarrierID")
		private String carrierID;

		/**
		 * The balance-account and funding amounts sit beside TradeAmount, but this class enforces
		 * no sum or consistency between them.
		 */
		@XmlElement(name = "BalanceAcctTradeAmount")
		private String balanceAcctTradeAmount;

		@XmlElement(name = "FundingTradeAmount")
		private String fundingTradeAmount;

		@XmlElement(name = "FundingTradeType")
		private String fundingTradeType;

		@XmlElement(name = "FundingTradeSource")
		private String fundingTradeSource;

		@XmlElement(name = "MerchantDiscountCode")
		private String merchantDiscountCode;

		@XmlElement(name = "MerchantDiscountAmount")
		private String merchantDiscountAmount;

		@XmlElement(name = "WalletDiscountCode")
		private String walletDiscountCode;

		@XmlElement(name = "WalletDiscountAmount")
		private String walletDiscountAmount;

		@XmlElement(name = "WalletBonisPoint")
		private String walletBonisPoint;

		@XmlElement(name = "WalletBonisPointAmount")
		private String walletBonisPointAmount;

		@XmlElement(name = "OrderExtraInfo1")
		private String orderExtraInfo1;

		@XmlElement(name = "OrderExtraInfo2")
		private String orderExtraInfo2;

		@XmlElement(name = "OrderExtraInfo3")
		private String orderExtraInfo3;

		/**
		 * This is held as a String rather than a boolean, so whatever text the XML carries is kept
		 * verbatim. An absent element leaves it null rather than false.
		 */
		@XmlElement(name = "IsRepeatAction")
		private String isRepeatAction;

		/**
		 * The getters and setters in Data are plain accessors. With NONE access they play no part
		 * in binding, so renaming one does not change the XML, while changing an element name
		 * attribute does.
		 */
		public String getMerchantID() {
			return merchantID;
		}

		public void setMerchantID(String merchantID) {
			this.merchantID = merchantID;
		}

		public String getStoreID() {
			return storeID;
		}

		public void setStoreID(String storeID) {
			this.storeID = storeID;
		}

		public String getMerchantTradeNo() {
			return merchantTradeNo;
		}

		public void setMerchantTradeNo(String merchantTradeNo) {
			this.merchantTradeNo = merchantTradeNo;
		}

		public String getTid() {
			return tid;
		}

		public void setTid(String tid) {
			this.tid = tid;
		}

		public String getSettlement() {
			return settlement;
		}

		public void setSettlement(String settlement) {
			this.settlement = settlement;
		}

		public String getWalletProvider() {
			return walletProvider;
		}

		public void setWalletProvider(String walletProvider) {
			this.walletProvider = walletProvider;
		}

		public String getBarCode1() {
			return barCode1;
		}

		public void setBarCode1(String barCode1) {
			this.barCode1 = barCode1;
		}

		public String getBarCode2() {
			return barCode2;
		}

		public void setBarCode2(String barCode2) {
			this.barCode2 = barCode2;
		}

		public String getBarCode3() {
			return barCode3;
		}

		public void setBarCode3(String barCode3) {
			this.barCode3 = barCode3;
		}

		public String getBarCode4() {
			return barCode4;
		}

		public void setBarCode4(String barCode4) {
			this.barCode4 = barCode4;
		}

		public String getBarCode5() {
			return barCode5;
		}

		public void setBarCode5(String barCode5) {
			this.barCode5 = barCode5;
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

		public String getServiceTradeDate() {
			return serviceTradeDate;
		}

		public void setServiceTradeDate(String serviceTradeDate) {
			this.serviceTradeDate = serviceTradeDate;
		}

		public String getServiceTradeTime() {
			return serviceTradeTime;
		}

		public void setServiceTradeTime(String serviceTradeTime) {
			this.serviceTradeTime = serviceTradeTime;
		}

		public String getMerchantTradeDate() {
			return merchantTradeDate;
		}

		public void setMerchantTradeDate(String merchantTradeDate) {
			this.merchantTradeDate = merchantTradeDate;
		}

		public String getMerchantTradeTime() {
			return merchantTradeTime;
		}

		public void setMerchantTradeTime(String merchantTradeTime) {
			this.merchantTradeTime = merchantTradeTime;
		}

		public String getTradeType() {
			return tradeType;
		}

		public void setTradeType(String tradeType) {
			this.tradeType = tradeType;
		}

		public String getServiceInfo1() {
			return serviceInfo1;
		}

		public void setServiceInfo1(String serviceInfo1) {
			this.serviceInfo1 = serviceInfo1;
		}

		public String getServiceInfo2() {
			return serviceInfo2;
		}

		public void setServiceInfo2(String serviceInfo2) {
			this.serviceInfo2 = serviceInfo2;
		}

		public String getServiceInfo3() {
			return serviceInfo3;
		}

		public void setServiceInfo3(String serviceInfo3) {
			this.serviceInfo3 = serviceInfo3;
		}

		public String getRemark1() {
			return remark1;
		}

		public void setRemark1(String remark1) {
			this.remark1 = remark1;
		}

		public String getRemark2() {
			return remark2;
		}

		public void setRemark2(String remark2) {
			this.remark2 = remark2;
		}

		public String getRemark3() {
			return remark3;
		}

		public void setRemark3(String remark3) {
			this.remark3 = remark3;
		}

		public String getRtnCode() {
			return rtnCode;
		}

		public void setRtnCode(String rtnCode) {
			this.rtnCode = rtnCode;
		}

		public String getRtnMsg() {
			return rtnMsg;
		}

		public void setRtnMsg(String rtnMsg) {
			this.rtnMsg = rtnMsg;
		}

		public String getRtnPOSActionCode() {
			return rtnPOSActionCode;
		}

		public void setRtnPOSActionCode(String rtnPOSActionCode) {
			this.rtnPOSActionCode = rtnPOSActionCode;
		}

		public String getRtnPOSActionCodeMsg() {
			return rtnPOSActionCodeMsg;
		}

		public void setRtnPOSActionCodeMsg(String rtnPOSActionCodeMsg) {
			this.rtnPOSActionCodeMsg = rtnPOSActionCodeMsg;
		}

		public String getAvailableAmount() {
			return availableAmount;
		}

		public void setAvailableAmount(String availableAmount) {
			this.availableAmount = availableAmount;
		}

		public String getTradeAmountLimit() {
			return tradeAmountLimit;
		}

		public void setTradeAmountLimit(String tradeAmountLimit) {
			this.tradeAmountLimit = tradeAmountLimit;
		}

		public String getInvoiceNo() {
			return invoiceNo;
		}

		public void setInvoiceNo(String invoiceNo) {
			this.invoiceNo = invoiceNo;
		}

		public String getMemberCardId() {
			return memberCardId;
		}

		public void setMemberCardId(String memberCardId) {
			this.memberCardId = memberCardId;
		}

		public String getMemberCardType() {
			return memberCardType;
		}

		public void setMemberCardType(String memberCardType) {
			this.memberCardType = memberCardType;
		}

		public String getCarrierID() {
			return carrierID;
		}

		public void setCarrierID(String carrierID) {
			this.carrierID = carrierID;
		}

		public String getBalanceAcctTradeAmount() {
			return balanceAcctTradeAmount;
		}

		public void setBalanceAcctTradeAmount(String balanceAcctTradeAmount) {
			this.balanceAcctTradeAmount = balanceAcctTradeAmount;
		}

		public String getFundingTradeAmount() {
			return fundingTradeAmount;
		}

		public void setFundingTradeAmount(String fundingTradeAmount) {
			this.fundingTradeAmount = fundingTradeAmount;
		}

		public String getFundingTradeType() {
			return fundingTradeType;
		}

		public void setFundingTradeType(String fundingTradeType) {
			this.fundingTradeType = fundingTradeType;
		}

		public String getFundingTradeSource() {
			return fundingTradeSource;
		}

		public void setFundingTradeSource(String fundingTradeSource) {
			this.fundingTradeSource = fundingTradeSource;
		}

		public String getMerchantDiscountCode() {
			return merchantDiscountCode;
		}

		public void setMerchantDiscountCode(String merchantDiscountCode) {
			this.merchantDiscountCode = merchantDiscountCode;
		}

		public String getMerchantDiscountAmount() {
			return merchantDiscountAmount;
		}

		public void setMerchantDiscountAmount(String merchantDiscountAmount) {
			this.merchantDiscountAmount = merchantDiscountAmount;
		}

		public String getWalletDiscountCode() {
			return walletDiscountCode;
		}

		public void setWalletDiscountCode(String walletDiscountCode) {
			this.walletDiscountCode = walletDiscountCode;
		}

		public String getWalletDiscountAmount() {
			return walletDiscountAmount;
		}

		public void setWalletDiscountAmount(String walletDiscountAmount) {
			this.walletDiscountAmount = walletDiscountAmount;
		}

		public String getWalletBonisPoint() {
			return walletBonisPoint;
		}

		public void setWalletBonisPoint(String walletBonisPoint) {
			this.walletBonisPoint = walletBonisPoint;
		}

		public String getWalletBonisPointAmount() {
			return walletBonisPointAmount;
		}

		public void setWalletBonisPointAmount(String walletBonisPointAmount) {
			this.walletBonisPointAmount = walletBonisPointAmount;
		}

		public String getOrderExtraInfo1() {
			return orderExtraInfo1;
		}

		public void setOrderExtraInfo1(String orderExtraInfo1) {
			this.orderExtraInfo1 = orderExtraInfo1;
		}

		public String getOrderExtraInfo2() {
			return orderExtraInfo2;
		}

		public void setOrderExtraInfo2(String orderExtraInfo2) {
			this.orderExtraInfo2 = orderExtraInfo2;
		}

		public String getOrderExtraInfo3() {
			return orderExtraInfo3;
		}

		public void setOrderExtraInfo3(String orderExtraInfo3) {
			this.orderExtraInfo3 = orderExtraInfo3;
		}

		/**
		 * This returns the raw text. Callers comparing it to a flag value must handle null when
		 * the element was absent.
		 */
		public String getIsRepeatAction() {
			return isRepeatAction;
		}

		public void setIsRepeatAction(String isRepeatAction) {
			this.isRepeatAction = isRepeatAction;
		}

	}
}
