/*
 * Runs one payment request from the command line. It builds a fixed MicroPayRequest and passes it
 * to TransExecuteService.executor, which returns a MicroPayResponse. The result is printed as JSON
 * and also written under the "jialian" name through CLog.fLogToFile.
 */
package com.bririren.epbqrpay.jlpay.trans;

import com.alibaba.fastjson.JSON;
import com.bririren.epbqrpay.jlpay.request.MicroPayRequest;
import com.bririren.epbqrpay.jlpay.response.MicroPayResponse;
import com.bririren.epbqrpay.jlpay.service.TransExecuteService;
import com.bririren.epbqrpay.utility.CLog;

public class MicroPayService {
	
	public static void main(String[] args) {
		MicroPayRequest req = componentRequestData();
		MicroPayResponse ret = TransExecuteService.executor(req, MicroPayResponse.class);
		System.out.println("返回参数=========>" + JSON.toJSON(ret));
		// The response is converted to JSON a second time here, so the console line and the log
		// line carry the same text.
		CLog.fLogToFile("jialian", "MicroPayService 返回参数=========>" + JSON.toJSON(ret));
	}
	
	private static MicroPayRequest componentRequestData(){
		MicroPayRequest req = new MicroPayRequest();
		req.setMchId("YOUR_MCH_ID");
		req.setOrgCode("YOUR_ORG_CODE");
		req.setNonceStr("123456789");
		req.setPayType("alipay");
		// Because outTradeNo is a fixed literal, every run sends the same order number.
		req.setOutTradeNo("20190729110736001");
		// The fee is passed as the text "1", not as a number.
		req.setTotalFee("1");
		req.setBody("京东生鲜");
		req.setTermNo("800056");
		req.setDeviceInfo("800056");
		req.setMchCreateIp("172.20.6.21");
		req.setAuthCode("283797001936304706");
		req.setAttach("生鱼片");
		req.setVersion("V1.0.1");
		req.setCharset("UTF-8");
		req.setSignType("RSA256");
		req.setRemark("正品");
		req.setLongitude("113.571558");
		req.setLatitude("22.144889");
		req.setOpUserId("1001");
		req.setOpShopId("1001");
		return req;
	}

}
