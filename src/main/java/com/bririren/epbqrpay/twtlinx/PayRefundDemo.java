/*
 * Requests a refund of refundAmount against an earlier order, identified by outNo, under a
 * separate refund number, and settles the result from the direct reply or by polling the original
 * order's status. The request is built, encrypted, signed and posted through TLinx2Util in the
 * same sequence a payment uses. The reply's errcode and signature are checked, and its data is
 * decrypted to read a status. Waiting or unmatched statuses, and exceptions during the request,
 * lead to up to six status queries 6 seconds apart; the returned map carries msgId "OK" on success
 * or a failure code and message.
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

public class PayRefundDemo {

	private static final Log LOG = LogFactory.getLog(PayRefundDemo.class);
	/**
	 * The do-while increments i before testing i <= 5, so i runs from 1 through 6, giving up to
	 * six queries.
	 */
	private static final int TRY_MAX_TIMES = 5;//重試次數上限
	
	/**
	 * Demo that refunds 1 unit of order "TEST00000111" under refund number "TEST00000112".
	 */
	public static void main(String[] args) {

		String outNo = "TEST00000111";
		String refundOutNo = "TEST00000112";
		String refundOrdName = "退款測試";
		Integer refundAmount = 1;//int32
		String remark=null;
		// The demo passes the configured shop password through TLinxSHA.SHA1 before sending it as
		// shop_pass.
		String shopPass = TLinxSHA.SHA1(TwtlinxConfigs.shopPass);
		
		payRefund(outNo, refundOutNo, refundOrdName, refundAmount, remark, shopPass);

	}
	
	public static Map<String, Object> payRefund(String outNo, String refundOutNo, String refundOrdName, Integer refundAmount, String remark, String shopPass) {

		Map<String, Object> returnMapping = new HashMap<String, Object>();

		try {
			boolean refundEnquiry = false;
			String timestamp = new Date().getTime() / 1000 + "";
			
			try {
				
				//AES需要的明文
				final TreeMap<String, String> postmap = new TreeMap<>();
				postmap.put("open_id", TwtlinxConfigs.openId);
				postmap.put("timestamp", timestamp);

				// Every value in this map is text, so the amount is converted to a string before
				// it goes in; a null remark is still stored as an entry.
				final TreeMap<String, String> datamap = new TreeMap<>();
				datamap.put("out_no", outNo);
				datamap.put("refund_out_no", refundOutNo);	
				datamap.put("refund_ord_name", refundOrdName);
				datamap.put("refund_amount", refundAmount + "");
				datamap.put("remark", remark);
				datamap.put("shop_pass", shopPass);
				
				//获取AES加密密文并放入请求包中
				TLinx2Util.handleEncrypt(datamap, postmap);
				//获取SHA拼接密文 并 将data与sign放入请求包中
				TLinx2Util.handleSign(postmap);
				//请求获取返回包
				String rspStr = TLinx2Util.handlePost(postmap,TwtlinxConfigs.PAYREFUND);
				
				System.out.println("post rspStr："+rspStr);
				
				JSONObject respObject = JSONObject.parseObject(rspStr);
				// A numeric or string 0 both become "0"; a missing errcode becomes "null" and
				// returns as an error.
				String errCode = respObject.get("errcode") + "";
				String msg = (String) respObject.get("msg");
				if(!"0".equals(errCode)){
					returnMapping.put("msgId", errCode);
					returnMapping.put("msg", msg);
					TwtlinxpayApi.setResponse(msg);
					return returnMapping;
				}
				
				Object dataStr = respObject.get("data");
				// Unlike the payment flow, a reply without data ends the call at once with "No
				// response" and makes no status queries.
				if (!rspStr.isEmpty() && dataStr != null) {
					boolean sign = TLinx2Util.verifySign(respObject);
					if (sign) {
						String respData = TLinxAESCoder.decrypt(dataStr.toString(), TwtlinxConfigs.openKey);
			
						JSONObject jsonObject = JSONObject.parseObject(respData);
						CLog.fLogToFile("twtlinx", "payRefund-jsonObject：" + jsonObject.toString());
						
						// In this direct reply, status 1 reports the refund as done and 4 reports
						// it as cancelled; 2, 9 and any other value fall through to polling, and a
						// missing status throws into the catch below, which also polls.
						int status = jsonObject.getInteger("status");
						/*
						 * 交易状态：
						 *   1:交易完成
						 *   2:等待付款/退款中
						 *   4:订单取消/退款完成
						 *   9:等待输入支付密码
						 *   其他:查单确认
						 */
						if(TwtlinxConstants.STATUS_SUCCESS == status){//交易完成
							returnMapping.put("msgId", "OK");
							returnMapping.put("msg", "");
							TwtlinxpayApi.setResponse("Success");
							return returnMapping;
						} else if(TwtlinxConstants.STATUS_CANCELLED == status){//交易取消或者退款
							returnMapping.put("msgId", "Failed");
							returnMapping.put("msg", "Refund Cancelled");
							TwtlinxpayApi.setResponse("Refund Cancelled");
							return returnMapping;
						} else if(TwtlinxConstants.STATUS_WAITING_PAY == status){//等待退款
							refundEnquiry = true;
							TwtlinxpayApi.setResponse("Waiting for refund");
						} else if(TwtlinxConstants.STATUS_WAITING_ENTER_PASSWORD == status){//等待输入支付密码
							refundEnquiry = true;
							TwtlinxpayApi.setResponse("Waiting for enter password");
						} else {
							refundEnquiry = true;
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
					refundEnquiry = true;
					returnMapping.put("msgId", "Failed");
					returnMapping.put("msg", "No response");
					TwtlinxpayApi.setResponse("No response");
					return returnMapping;
				}
				
			} catch (Exception e) {
				// Exceptions during the request lead to polling rather than an immediate failure.
				LOG.error("Failed to payOrder", e);
				refundEnquiry = true;
			}
			
			String lastMsgId = "";
			String lastMsg = "";
			if(refundEnquiry){
				//查单以确定交易状态
				int i = 0;
				// Each pass sleeps 6 seconds before querying, so the first check comes 6 seconds
				// after the refund request.
				do{
					i++;
					Thread.sleep(6000);
					
					CLog.fLogToFile("twtlinx", "exec QueryRefundStatus:"+i);
					TwtlinxpayApi.setResponse("exec QueryRefundStatus("+i+")");
					// Polls by the original outNo, not by refundOutNo.
					Map<String, Object> queryPayStatusMapping = QueryPayStatusDemo.queryPayStatus("", outNo);
					
					if("OK".equals(queryPayStatusMapping.get("msgId"))){
						int queryStatus = (Integer) queryPayStatusMapping.get("status");
						// The query reads the original order: 4 means its refund is complete, while 1
						// means it is still paid, so the refund has not completed yet.
						if(TwtlinxConstants.STATUS_CANCELLED == queryStatus){//退款完成
							returnMapping.put("msgId", "OK");
							returnMapping.put("msg", "");
							TwtlinxpayApi.setResponse("Success");
							return returnMapping;
						} else if(TwtlinxConstants.STATUS_SUCCESS == queryStatus || TwtlinxConstants.STATUS_WAITING_PAY == queryStatus){//原交易仍為已付款 或 等待退款
							TwtlinxpayApi.setResponse("Waiting for refund");
							CLog.fLogToFile("twtlinx", "Waiting for refund");
						} else if(TwtlinxConstants.STATUS_WAITING_ENTER_PASSWORD == queryStatus){//等待输入支付密码
							// Status 9 keeps waiting; a status not matched in this chain gets no
							// progress update and the loop simply continues.
							TwtlinxpayApi.setResponse("Waiting for enter password");
							CLog.fLogToFile("twtlinx", "Waiting for enter password");
						} 
					}else{
						// A failed query does not stop the loop; only the last failure's msgId and
						// msg reach the final result.
						CLog.fLogToFile("twtlinx", (String) queryPayStatusMapping.get("msg"));
						lastMsgId = (String) queryPayStatusMapping.get("msgId");
						lastMsg = (String) queryPayStatusMapping.get("msg");
					}
				}while(i <= TRY_MAX_TIMES);
			}
			
			// If no completed refund is seen after six queries, the last query failure is reported
			// if any, otherwise "timeout".
			if(lastMsgId != null && lastMsgId.length() != 0){
				returnMapping.put("msgId", lastMsgId);
				returnMapping.put("msg", lastMsg);
			}else{
				returnMapping.put("msgId", "timeout");
				returnMapping.put("msg", "Timeout");
			}
			
		} catch (Exception ex) {
			// Catches an interrupted sleep or a failed cast of the query status and reports
			// "unhandle exception" with the exception's message.
			LOG.error("Failed to payOrder", ex);
			returnMapping.put("msgId", "unhandle exception");
			returnMapping.put("msg", ex.getMessage());
		}
		
		return returnMapping;
		
	}

}
