/*
 * Holds one payment request as plain strings and maps each field to a snake_case JSON key through
 * its JSONField name. fastjson therefore reads and writes org_id, trans_amount and the rest even
 * if a Java name changes, and no field is checked or converted here.
 */
package com.bririren.epbqrpay.twtaishin;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The request JSON that the host passes to TwTaishinPayView.showDialog.
 */
public class TwtaishinRequestData {

	@JSONField(name = "org_id")
	private String orgId;
	@JSONField(name = "loc_id")
	private String locId;
	@JSONField(name = "shop_id")
	private String shopId;
	@JSONField(name = "pos_no")
	private String posNo;
	@JSONField(name = "doc_id")
	private String docId;
	@JSONField(name = "type")
	private String type;
	/**
	 * Kept as text, with no parsing or scale check in this class, so the amount reaches its reader
	 * exactly as the JSON gave it, or null when the key is absent.
	 */
	@JSONField(name = "trans_amount")
	private String transAmount;
	@JSONField(name = "installment_no")
	private String installmentNo;
	@JSONField(name = "remark")
	private String remark;

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getLocId() {
		return locId;
	}

	public void setLocId(String locId) {
		this.locId = locId;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getPosNo() {
		return posNo;
	}

	public void setPosNo(String posNo) {
		this.posNo = posNo;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTransAmount() {
		return transAmount;
	}

	public void setTransAmount(String transAmount) {
		this.transAmount = transAmount;
	}

	public String getInstallmentNo() {
		return installmentNo;
	}

	public void setInstallmentNo(String installmentNo) {
		this.installmentNo = installmentNo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
