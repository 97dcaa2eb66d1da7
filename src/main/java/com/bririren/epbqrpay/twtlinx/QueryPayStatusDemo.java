/*
 * Looks up one payment's status through the tlinx service and returns the outcome as a map instead
 * of throwing. Both order numbers go into the encrypted data. The request is signed and posted. A
 * nonzero errcode is returned at once and also passed to the response listener. A verified reply
 * is decrypted and its status, order number, payment tag, amount and add time are copied into the
 * map.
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

//查詢支付狀況
public class QueryPayStatusDemo {

	private static final Log LOG = LogFactory.getLog(QueryPayStatusDemo.class);

	/**
	 * Every path returns a map with msgId and msg; only msgId "OK" adds status and the four
	 * optional fields.
	 */
	public static Map<String, Object> queryPayStatus(String ordNo, String outNo) {

		String timeStamp = (new Date().getTime() / 1000) + "";

		Map<String, Object> returnMapping = new HashMap<String, Object>();

		try {
			/*
			 * --------------------1.建立與組織請求參數--------------------
			 */

			TreeMap<String, String> postmap = new TreeMap<String, String>();
			postmap.put("open_id", TwtlinxConfigs.openId);
			postmap.put("timestamp", timeStamp);
			TreeMap<String, String> datamap = new TreeMap<String, String>();
			datamap.put("out_no", outNo);

			// ord_no is sent even when empty, as main does with "".
			datamap.put("ord_no", ordNo);

			/*
			 * --------------------2.資料加密以及返回請求報文--------------------
			 */
			// 計算data內資料AES加密
			TLinx2Util.handleEncrypt(datamap, postmap);
			// 生成sign簽名訊息
			TLinx2Util.handleSign(postmap);
			// 依序排列組合請求資訊並post至tlinx後台
			String rspStr = TLinx2Util.handlePost(postmap, TwtlinxConfigs.QUERYPAYSTATUS);

			/*
			 * --------------------3.POST完成後解析返回值--------------------
			 */
			System.out.println("post rspStr：" + rspStr);

			// 判斷post回來程式有無收到data資訊
			JSONObject respObject = JSONObject.parseObject(rspStr);

			// Concatenation turns a numeric 0 into "0"; a missing errcode becomes "null" and is
			// treated as an error.
			String errCode = respObject.get("errcode") + "";
			String msg = (String) respObject.get("msg");

			if (!"0".equals(errCode)) {
				returnMapping.put("msgId", errCode);
				returnMapping.put("msg", msg);
				// Only this error path notifies the listener registered on TwtlinxpayApi.
				TwtlinxpayApi.setResponse(msg);
				return returnMapping;
			}
			Object dataStr = respObject.get("data");

			// 若沒有收到信號回傳訊息與null比對已確認
			if (rspStr.isEmpty() || dataStr == null) {
				System.out.println("No response");
				returnMapping.put("msgId", "NoDataFound");
				returnMapping.put("msg", "No Data Found");
				return returnMapping;
			} else if (TLinx2Util.verifySign(respObject)) {

				String respData = TLinxAESCoder.decrypt(dataStr.toString(), TwtlinxConfigs.openKey);
				CLog.fLogToFile("twtlinx", "respObject(encrypt):" + respObject.toString());
				JSONObject jsonObject = JSONObject.parseObject(respData);
				CLog.fLogToFile("twtlinx", "queryPayStatus-jsonObject：" + jsonObject.toString());
				// Unboxing a missing status throws NullPointerException, which ends in the
				// UnhandleException result.
				int status = jsonObject.getInteger("status");
				// Absent optional fields are stored as null values, not left out of the map.
				String returnOutNo = jsonObject.containsKey("out_no") ? jsonObject.getString("out_no") : null;
				String returnPmtTag = jsonObject.containsKey("pmt_tag") ? jsonObject.getString("pmt_tag") : null;
				String returnTradeAmount = jsonObject.containsKey("trade_amount") ? jsonObject.getString("trade_amount") : null;
				String returnOrdAddTime = jsonObject.containsKey("ord_add_time") ? jsonObject.getString("ord_add_time") : null;

				returnMapping.put("msgId", "OK");
				returnMapping.put("msg", "");
				returnMapping.put("status", status);
				returnMapping.put("out_no", returnOutNo);
				returnMapping.put("pmt_tag", returnPmtTag);
				returnMapping.put("trade_amount", returnTradeAmount);
				returnMapping.put("ord_add_time", returnOrdAddTime);

			} else {
				System.out.println("Failed verify sign");
				returnMapping.put("msgId", "FailedVerifySign");
				returnMapping.put("msg", "Failed to verify sign");
			}

		} catch (Exception ex) {
			// Any failure, including parse, decrypt or post errors, becomes msgId
			// "UnhandleException".
			LOG.error("Failed to QueryPayStatusDemo", ex);
			returnMapping.put("msgId", "UnhandleException");
			returnMapping.put("msg", "Unhand Exception");
		}
		return returnMapping;
	}

	public static void main(String[] args) {
		QueryPayStatusDemo c = new QueryPayStatusDemo();

		String ordNo = "";
		String outNo = "TEST00000111";
		c.queryPayStatus(ordNo, outNo);

	}
}
