/*
 * Runs one cancel request from the command line. It builds a fixed CancelRequest, passes it to
 * TransExecuteService.executor, which returns a CancelResponse, and prints that response as JSON.
 */
package com.bririren.epbqrpay.jlpay.trans;

import com.alibaba.fastjson.JSON;
import com.bririren.epbqrpay.jlpay.request.CancelRequest;
import com.bririren.epbqrpay.jlpay.response.CancelResponse;
import com.bririren.epbqrpay.jlpay.service.TransExecuteService;

public class CancelService {
	
	public static void main(String[] args) {
		CancelRequest req = componentRequestData();
		CancelResponse ret = TransExecuteService.executor(req, CancelResponse.class);
		System.out.println("返回参数=========>" + JSON.toJSON(ret));
	}
	
	private static CancelRequest componentRequestData(){
		CancelRequest req = new CancelRequest();
		req.setMchId("YOUR_MCH_ID");
		req.setOrgCode("YOUR_ORG_CODE");
		req.setNonceStr("123456789");
		req.setPayType("alipay");
		req.setOutTradeNo("20190420210736861");
		// The cancel carries its own order number in outTradeNo and names the earlier order
		// through oriOutTradeNo; here the two differ only in their last digit.
		req.setOriOutTradeNo("20190420210736860");
		req.setTotalFee("100");
		req.setMchCreateIp("172.20.6.21");
		req.setVersion("V1.0.1");
		req.setCharset("UTF-8");
		req.setSignType("RSA256");
		req.setLongitude("113.571558");
		req.setLatitude("22.144889");
		return req;
	}

}
