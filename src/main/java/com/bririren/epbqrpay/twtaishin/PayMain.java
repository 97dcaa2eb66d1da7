package com.bririren.epbqrpay.twtaishin;

import com.alibaba.fastjson.JSONObject;

public class PayMain {
	public static void main(String[] args) throws Exception {
		// The connection settings are put in system properties before the dialog opens. Values
		// given on the command line (-DTWTAISHINIPADDR=..., -DTWTAISHINIPORT=...) win.
		System.setProperty("TWTAISHINIPADDR", System.getProperty("TWTAISHINIPADDR", "192.168.51.111"));
		System.setProperty("TWTAISHINIPORT", System.getProperty("TWTAISHINIPORT", "1234"));

		JSONObject requestJsonBody = new JSONObject();
		requestJsonBody.put("org_id", "04");
		requestJsonBody.put("loc_id", "03");
		requestJsonBody.put("user_id", "Admin");
		requestJsonBody.put("doc_id", "NO.001");
		requestJsonBody.put("type", "11");// 11,04,05,12,22,30,50,63
		requestJsonBody.put("epb_trans_type", "A");
		requestJsonBody.put("trans_amount", "100");
		requestJsonBody.put("remark", "Test api");
		// "433_02" has no '-', so getInstallmentNo returns "1" here.
		requestJsonBody.put("installment_no", TwtaishinApi.getInstallmentNo("433_02"));

		TwTaishinPayView.showDialog(requestJsonBody.toJSONString());
	}
}
