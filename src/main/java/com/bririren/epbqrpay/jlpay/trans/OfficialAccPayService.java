/*
 * Runs one payment request from the command line. It builds a fixed OfficialAccPayRequest, passes
 * it to TransExecuteService.executor, which returns an OfficialAccPayResponse, and prints that
 * response as JSON.
 */
package com.bririren.epbqrpay.jlpay.trans;

import com.alibaba.fastjson.JSON;
import com.bririren.epbqrpay.jlpay.request.OfficialAccPayRequest;
import com.bririren.epbqrpay.jlpay.response.OfficialAccPayResponse;
import com.bririren.epbqrpay.jlpay.service.TransExecuteService;

public class OfficialAccPayService {
	
	public static void main(String[] args) {
		OfficialAccPayRequest req = componentRequestData();
		OfficialAccPayResponse ret = TransExecuteService.executor(req, OfficialAccPayResponse.class);
		System.out.println("返回参数=========>" + JSON.toJSON(ret));
	}

	private static OfficialAccPayRequest componentRequestData(){
		OfficialAccPayRequest req = new OfficialAccPayRequest();
		req.setMchId("YOUR_MCH_ID");
		req.setOrgCode("YOUR_ORG_CODE");
		req.setNonceStr("123456789");
		req.setPayType("alipay");
		req.setOutTradeNo("20190413111836309");
		req.setTotalFee("1");
		req.setBody("京东生鲜");
		req.setTermNo("800056");
		req.setDeviceInfo("800056");
		req.setMchCreateIp("172.20.6.21");
		// notifyUrl, openId and subAppid are all given empty text here, so this sample supplies no
		// notify address, open id or sub app id.
		req.setNotifyUrl("");
		req.setAttach("生鱼片");
		req.setOpenId("");
		req.setSubAppid("");
		req.setVersion("V1.0.1");
		req.setCharset("UTF-8");
		req.setSignType("RSA256");
		req.setRemark("正品");
		req.setLongitude("113.571558");
		req.setLatitude("22.144889");
		req.setOpUserId("1001");
		req.setOpShopId("1001");
		// All values are hard-coded literals, so every run sends the same order number and amount.
		return req;
	}
}
