/*
 * Sends one payment order to the TLinx service and settles its outcome, first from the direct
 * reply and then, when that is unclear, by polling the order-status query. The request fields go
 * into a sorted map, which TLinx2Util encrypts into the post map; that map is then signed and
 * posted. The reply's errcode, signature and decrypted status decide whether to return at once or
 * to poll. Progress text is published through TwtlinxpayApi.setResponse at each stage, and the
 * returned map carries msgId "OK" with a JSON "response" string on success, or a failure code and
 * message otherwise.
 */
package com.bririren.epbqrpay.twtlinx;

import com.alibaba.fastjson.JSONObject;
import com.bririren.epbqrpay.utility.CLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PayOrderDemo {

	private static final Log LOG = LogFactory.getLog(PayOrderDemo.class);
	/**
	 * Because the do-while increments i before testing i <= 5, i runs from 1 through 6, so up to
	 * six status queries are made, each after a 6-second pause, about 36 seconds in all.
	 */
	private static final int TRY_MAX_TIMES = 5;//重試次數上限
	
	/**
	 * Places a 100-unit demo order; because installment is null, the request goes out with pmt_tag
	 * "Autoselect" rather than "Linepay".
	 */
	public static void main(String[] args) {

		String outNo = "TEST00000111";
		String pmtTag = "Linepay";
		String pmtName = null;
		String ordName = "自定義訂單名稱";
		Integer originalAmount = 100;//int32
		Integer discountAmount = 0;
		Integer ignoreAmount = 0;
		Integer tradeAmount = 100;
		String tradeAccount=null;
		String tradeNo=null;
		String tradeResult=null;
		String remark=null;
		String authCode = null;
		String tag = "附加數據";
		String installment=null;
		String jumpUrl=null;
		String notifyUrl=null;
		
		payOrder(outNo, pmtTag, pmtName, ordName, originalAmount, discountAmount, ignoreAmount, tradeAmount, tradeAccount, tradeNo, tradeResult, remark, authCode, tag, installment, jumpUrl, notifyUrl);

	}
	
	/**
	 * Every return path puts msgId and msg into the map; only the two success paths add
	 * "response".
	 */
	public static Map<String, Object> payOrder(String outNo, String pmtTag, String pmtName, String ordName, Integer originalAmount, 
			Integer discountAmount, Integer ignoreAmount, Integer tradeAmount, String tradeAccount, String tradeNo, String tradeResult,
			String remark, String authCode, String tag, String installment, String jumpUrl, String notifyUrl) {

		Map<String, Object> returnMapping = new HashMap<String, Object>();

		try {
			boolean payEnquiry = false;
			// Whole seconds since the epoch, as text, computed once for this single request.
			String timestamp = new Date().getTime() / 1000 + "";
			
			try {
				
				TwtlinxpayApi.setResponse("Paying......");
				
				//AES需要的明文
				final TreeMap<String, String> postmap = new TreeMap<>();
				// TreeMap iterates its keys in sorted order whatever the insertion order, so both
				// maps come out in the same key order on every call.
				postmap.put("open_id", TwtlinxConfigs.openId);
				postmap.put("timestamp", timestamp);

				final TreeMap<String, Object> datamap = new TreeMap<>();
				datamap.put("out_no", outNo);	
				// The requested payment tag is sent only for an installment value that is
				// non-empty and neither "0" nor "1"; for example, "3" keeps pmtTag, while null,
				// "", "0" or "1" send "Autoselect".
				if(installment != null && installment.length() != 0 && !"0".equals(installment) && !"1".equals(installment)){
					datamap.put("pmt_tag", pmtTag);
				}else{
					datamap.put("pmt_tag", "Autoselect");
				}
				// Null arguments are still stored as entries with null values, which TreeMap
				// accepts; it refuses only null keys.
				datamap.put("pmt_name", pmtName);
				datamap.put("ord_name", ordName);
				datamap.put("original_amount", originalAmount + "");
				datamap.put("discount_amount", discountAmount + "");
				datamap.put("ignore_amount", ignoreAmount + "");
				datamap.put("trade_amount", tradeAmount + "");
				datamap.put("trade_account", tradeAccount);
				datamap.put("trade_no", tradeNo);
				datamap.put("trade_result", tradeResult);
				datamap.put("remark", remark);
				datamap.put("tag", tag);
				datamap.put("auth_code", authCode);
				// Unlike the other optional fields, installment is left out entirely when it is
				// null or empty.
				if(installment != null && installment.length() != 0){
					datamap.put("installment", installment);
				}
				
				//获取AES加密密文并放入请求包中
				TLinx2Util.handleEncrypt(datamap, postmap);
				//获取SHA拼接密文 并 将data与sign放入请求包中
				TLinx2Util.handleSign(postmap);
				//请求获取返回包
				String rspStr = TLinx2Util.handlePost(postmap,TwtlinxConfigs.PAYORDER);

				JSONObject respObject = JSONObject.parseObject(rspStr);
				CLog.fLogToFile("twtlinx", "respObject:" + respObject.toString());
				
				// Concatenating with "" turns a numeric 0 and a string "0" into the same text; a
				// missing errcode becomes "null", which takes the error return below with msgId
				// "null".
				String errCode = respObject.get("errcode") + "";
				String msg = (String) respObject.get("msg");
				
				if(!"0".equals(errCode)){
					returnMapping.put("msgId", errCode);
					returnMapping.put("msg", msg);
					TwtlinxpayApi.setResponse(msg);
					return returnMapping;
				}
				
				Object dataStr = respObject.get("data");
				// A reply without a data field is not reported as a failure; it switches to
				// polling, so the order's state is settled by query.
				if (!rspStr.isEmpty() && dataStr != null) {
					// The signature is checked on the raw reply before decryption; a failed check
					// returns at once and never polls.
					boolean sign = TLinx2Util.verifySign(respObject);
					if (sign) {
						String respData = TLinxAESCoder.decrypt(dataStr.toString(), TwtlinxConfigs.openKey);
						CLog.fLogToFile("twtlinx", "respObject(encrypt):" + respObject.toString());
			
						JSONObject jsonObject = JSONObject.parseObject(respData);
						CLog.fLogToFile("twtlinx", "payOrder-jsonObject：" + jsonObject.toString());
						
						// getInteger yields null when status is absent, and unboxing that to int
						// throws; the catch below then turns the throw into polling.
						int status = jsonObject.getInteger("status");
						/*
						 * 交易状态：
						 *   1:交易完成
						 *   2:等待付款/退款中
						 *   4:订单取消/退款完成
						 *   9:等待输入支付密码
						 *   其他:查单确认
						 */
						System.out.println("status:"+status);
						if(TwtlinxConstants.STATUS_SUCCESS == status){//交易完成
							String returnOutNo = jsonObject.getString("out_no");
							String returnPmtTag = jsonObject.getString("pmt_tag");
							String returnTradeAmount = jsonObject.getString("trade_amount");
							String returnOrdAddTime = jsonObject.getString("ord_add_time");
							
							JSONObject returnObject = new JSONObject();
							returnObject.put("out_no", returnOutNo);
							returnObject.put("pmt_tag", returnPmtTag);
							returnObject.put("trade_amount", returnTradeAmount);
							returnObject.put("ord_add_time", returnOrdAddTime);
							
							returnMapping.put("msgId", "OK");
							returnMapping.put("msg", "");
							returnMapping.put("response", returnObject.toJSONString());
							TwtlinxpayApi.setResponse("Success");
							return returnMapping;
						} else if(TwtlinxConstants.STATUS_CANCELLED == status){//交易取消或者退款
							returnMapping.put("msgId", "Failed");
							returnMapping.put("msg", "Pay Cancelled");
							TwtlinxpayApi.setResponse("Pay Cancelled");
							return returnMapping;
						} else if(TwtlinxConstants.STATUS_WAITING_PAY == status){//等待付款
							payEnquiry = true;
							TwtlinxpayApi.setResponse("Waiting for pay");
						} else if(TwtlinxConstants.STATUS_WAITING_ENTER_PASSWORD == status){//等待输入支付密码
							payEnquiry = true;
							TwtlinxpayApi.setResponse("Waiting for enter password");
						} else {
							// Any status not matched above also leads to polling, without changing
							// the progress text.
							payEnquiry = true;
						}
					}else {
						System.out.println("Failed verify sign");
						returnMapping.put("msgId", "Failed");
						returnMapping.put("msg", "Failed to verify sign");
						TwtlinxpayApi.setResponse("Failed to verify sign");
						return returnMapping;
					}
				} else {
					System.out.println("No response");
					payEnquiry = true;
				}
				
			} catch (Exception e) {
				// Any exception in the request block, whether from posting, parsing or decryption,
				// switches to polling instead of reporting failure.
				LOG.error("Failed to payOrder", e);
				payEnquiry = true;
			}
			
			// These hold only the most recent failed query; each failure overwrites them, and a
			// later successful query that still shows waiting does not clear them.
			String lastMsgId = "";
			String lastMsg = "";
			// Every path in the block above either returns or sets payEnquiry, so this loop always
			// runs once execution reaches here.
			if(payEnquiry){
				//查单以确定交易状态
				int i = 0;
				do{
					i++;
					// The pause comes before each query, so even the first check happens 6 seconds
					// after the order.
					Thread.sleep(6000);
					
					CLog.fLogToFile("twtlinx", "exec QueryPayStatus:"+i);
					TwtlinxpayApi.setResponse("exec QueryPayStatus("+i+")");
					Map<String, Object> queryPayStatusMapping = QueryPayStatusDemo.queryPayStatus("", outNo);
					
					if("OK".equals(queryPayStatusMapping.get("msgId"))){
						// Expects a successful query map to hold "status" as an Integer; a missing
						// or differently typed value throws out to the outer catch, which reports
						// "unhandle exception".
						int queryStatus = (Integer) queryPayStatusMapping.get("status");
						if(TwtlinxConstants.STATUS_SUCCESS == queryStatus){//交易完成
							String returnOutNo = null;
							// Each field is copied only if the query returned it, so a missing one
							// appears as null in the response JSON.
							if(queryPayStatusMapping.containsKey("out_no")){
								returnOutNo = (String) queryPayStatusMapping.get("out_no");
							}
							String returnPmtTag = null;
							if(queryPayStatusMapping.containsKey("pmt_tag")){
								returnPmtTag = (String) queryPayStatusMapping.get("pmt_tag");
							}
							String returnTradeAmount = null;
							if(queryPayStatusMapping.containsKey("trade_amount")){
								returnTradeAmount = (String) queryPayStatusMapping.get("trade_amount");
							}
							String returnOrdAddTime = null;
							if(queryPayStatusMapping.containsKey("ord_add_time")){
								returnOrdAddTime = (String) queryPayStatusMapping.get("ord_add_time");
							}
							JSONObject returnObject = new JSONObject();
							returnObject.put("out_no", returnOutNo);
							returnObject.put("pmt_tag", returnPmtTag);
							returnObject.put("trade_amount", returnTradeAmount);
							returnObject.put("ord_add_time", returnOrdAddTime);
							
							returnMapping.put("msgId", "OK");
							returnMapping.put("msg", "");
							returnMapping.put("response", returnObject.toJSONString());
							TwtlinxpayApi.setResponse("Success");
							return returnMapping;
						} else if(TwtlinxConstants.STATUS_CANCELLED == queryStatus){//交易取消或者退款
							returnMapping.put("msgId", "Failed");
							returnMapping.put("msg", "Pay Cancelled");
							TwtlinxpayApi.setResponse("Pay Cancelled");
							return returnMapping;
						} else if(TwtlinxConstants.STATUS_WAITING_PAY == queryStatus){//等待付款
							TwtlinxpayApi.setResponse("Waiting for pay");
							CLog.fLogToFile("twtlinx", "Waiting for pay");
						} else if(TwtlinxConstants.STATUS_WAITING_ENTER_PASSWORD == queryStatus){//等待输入支付密码
							TwtlinxpayApi.setResponse("Waiting for enter password");
							CLog.fLogToFile("twtlinx", "Waiting for enter password");
						} 
					}else{
						CLog.fLogToFile("twtlinx", (String) queryPayStatusMapping.get("msg"));
						lastMsgId = (String) queryPayStatusMapping.get("msgId");
						lastMsg = (String) queryPayStatusMapping.get("msg");
					}
				}while(i <= TRY_MAX_TIMES);
			}
			
			// After six queries with no final status, the last query failure is reported if there
			// was one; otherwise the result is "timeout".
			if(lastMsgId != null && lastMsgId.length() != 0){
				returnMapping.put("msgId", lastMsgId);
				returnMapping.put("msg", lastMsg);
			}else{
				returnMapping.put("msgId", "timeout");
				returnMapping.put("msg", "Timeout");
			}
			
		} catch (Exception ex) {
			// Reached through an interrupted sleep or a failed cast during polling; getMessage()
			// may return null, which is then stored as msg.
			LOG.error("Failed to payOrder", ex);
			returnMapping.put("msgId", "unhandle exception");
			returnMapping.put("msg", ex.getMessage());
		}
		
		return returnMapping;
		
	}

}
