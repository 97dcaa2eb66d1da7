/*
 * Queries one order's details from the tlinx service and prints the reply. The order's out_no goes
 * into a data map that is encrypted with postmap, the request is signed and posted to the
 * order-view interface, and the reply's signature is checked before its data is decrypted with the
 * open key.
 */
package com.bririren.epbqrpay.twtlinx;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.TreeMap;

public class QueryOrderViewDemo {

	public void queryOrderView(String out_No) {

		String openId = TwtlinxConfigs.openId;
		String openKey = TwtlinxConfigs.openKey;
		String interfaceName = TwtlinxConfigs.ORDERVIEW;
		// Whole seconds since the epoch, so 1700000000123 ms becomes "1700000000".
		String timeStamp = (new Date().getTime() / 1000) + "";
		String rspStr;
		try {

			TreeMap<String, String> postmap = new TreeMap<String, String>();
			postmap.put("open_id", openId);
			postmap.put("timestamp", timeStamp);

			TreeMap<String, String> datamap = new TreeMap<String, String>();
			datamap.put("out_no", out_No);

			// Encryption, signing and posting run in this order on the same postmap.
			TLinx2Util.handleEncrypt(datamap, postmap);

			TLinx2Util.handleSign(postmap);

			rspStr = TLinx2Util.handlePost(postmap, interfaceName);

			System.out.println("====post回應字串= " + rspStr);

			JSONObject respObject = JSONObject.parseObject(rspStr);
			System.out.println("====回應錯誤碼:" + respObject.get("errcode"));
			System.out.println("====回應錯誤提示:" + respObject.get("msg"));

			Object dataStr = respObject.get("data");
			// No data means nothing is decrypted; otherwise the signature must pass first.
			if (rspStr.isEmpty() || dataStr == null) {
				System.out.println("==========沒有返回data資訊==========");
			} else if (TLinx2Util.verifySign(respObject)) {
				String respData = TLinxAESCoder.decrypt(dataStr.toString(), openKey);

				System.out.println("==================回應data內容= " + respData);

			} else {
				System.out.println("==========驗簽失敗==========");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {

		QueryOrderViewDemo qD = new QueryOrderViewDemo();

		String out_no = "TEST00000111";
		qD.queryOrderView(out_no);
	}
}
