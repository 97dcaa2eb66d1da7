/*
 * Fixed credentials, base address and interface paths for the tlinx service; the path names match
 * those in TwtlinxConfigs.
 */
package com.bririren.epbqrpay.twtlinx;

public interface TestParams {

	String OPEN_ID = "YOUR_OPEN_ID";
	String OPEN_KEY = "YOUR_OPEN_KEY";
	String OPEN_URL = "https://api.tlinx.com.tw/mct1/";
	String PAYLIST = "paylist";
	String ORDERLIST = "order";
	String ORDERVIEW = "order/view";
	String PAYORDER = "payorder";
	String QUERYPAYSTATUS = "paystatus";
	String PAYREFUND = "payrefund";

}
