/*
 * Entry point for payments and refunds. Each call turns its arguments into a parameter map with a
 * transaction type: 'A' for pay, 'E' for refund. Amounts are converted to whole hundredths. The
 * map is handed to TwtlinxpayView.showDialog, and that dialog's map is returned. Errors are caught
 * and returned as msgId "Failed" with the exception text. A single static listener can be
 * registered to receive error messages from the payment status query.
 */
package com.bririren.epbqrpay.twtlinx;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TwtlinxpayApi {

	private static final SimpleDateFormat YYMMDDDATETIMEFORMAT = new SimpleDateFormat("yyMMddHHmmss");
	private static final SimpleDateFormat HHMMSSDATETIMEFORMAT = new SimpleDateFormat("HHmmss");
	private static final Log LOG = LogFactory.getLog(TwtlinxpayApi.class);

	static {
		// The first use of TwtlinxConfigs already runs init from its own static block, so this
		// reads the file a second time.
		TwtlinxConfigs.init();
	}

	public static Map<String, Object> pay(
			boolean boolInstallment,
			String shopId,
			String posNo,
			String docId,
			Date docDate,
			int masNo,
			String pmId,
			String authCode,
			String installment,
			BigDecimal payMoney) {

		Map<String, Object> returnMapping = new HashMap<String, Object>();
		try {

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("TRANS_TYPE", 'A');
			params.put("DOC_ID", docId);
			params.put("MAS_NO", masNo);
			params.put("PM_ID", pmId);
			params.put("PM_NAME", "");
			params.put("AUTH_CODE", (authCode == null ? "" : authCode));
			// Money becomes whole hundredths, rounded up: 10.005 gives 1000.5, then 1001.
			params.put("PAY_MONEY", payMoney.multiply(new BigDecimal(100)).setScale(0, RoundingMode.UP));

			// The selection dialog can replace PM_ID and add INSTALLMENT_NO. A reply without
			// CANCELLED counts as cancelled.
			if (boolInstallment) {

				Map<String, Object> installmentMapping = TwtlinxpaySelectView.showDialog(payMoney);

				String cancelled = installmentMapping.containsKey("CANCELLED") ? (String) installmentMapping.get("CANCELLED") : "Y";
				String installmentPm = installmentMapping.containsKey("PM_ID") ? (String) installmentMapping.get("PM_ID") : null;
				String installmentNo = installmentMapping.containsKey("INSTALLMENT_NO") ? (String) installmentMapping.get("INSTALLMENT_NO") : null;
				// Cancellation is checked before either installment value, so a cancelled dialog
				// never reports an empty field.
				if ("Y".equals(cancelled)) {
					returnMapping.put("msgId", "Cancelled");
					returnMapping.put("msg", "Cancelled by user");
					return returnMapping;
				}
				if (installmentPm == null || installmentPm.trim().length() == 0) {
					returnMapping.put("msgId", "Failed");
					returnMapping.put("msg", "installment payment mehod is empty.");
					return returnMapping;
				}
				if (installmentNo == null || installmentNo.trim().length() == 0) {
					returnMapping.put("msgId", "Failed");
					returnMapping.put("msg", "installment NO is empty.");
					return returnMapping;
				}
				params.put("PM_ID", installmentPm);
				params.put("PM_NAME", "");
				params.put("INSTALLMENT_NO", installmentNo);

			}

			return TwtlinxpayView.showDialog(params);

		} catch (Throwable th) {
			LOG.error("Failed to pay", th);
			returnMapping.put("msgId", "Failed");
			returnMapping.put("msg", th.toString());
		}

		return returnMapping;
	}

	/**
	 * responseData is an earlier reply's JSON, from which the original out_no and pmt_tag are
	 * read. A null or unparseable value ends in the "Failed" result.
	 */
	public static Map<String, Object> refund(
			String shopId,
			String posNo,
			String docId,
			Date docDate,
			int masNo,
			BigDecimal refundMoney, String responseData
	) {

		Map<String, Object> mapping = new HashMap<String, Object>();
		try {

			JSONObject jsonObject = JSONObject.parseObject(responseData);
			String oriOutNo = jsonObject.getString("out_no");
			String pmId = jsonObject.getString("pmt_tag");

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("TRANS_TYPE", 'E');
			// DOC_ID carries the original order number, while the new document id becomes
			// REFUND_OUT_NO.
			params.put("DOC_ID", oriOutNo);
			params.put("REFUND_OUT_NO", docId);
			params.put("PM_ID", pmId);
			params.put("PM_NAME", "");
			params.put("SHOP_PASS", TwtlinxConfigs.shopPass);
			// abs makes the sign irrelevant: -10.50 and 10.50 both send 1050.
			params.put("REFUND_MONEY", refundMoney.abs().multiply(new BigDecimal(100)).setScale(0, RoundingMode.UP));

			return TwtlinxpayView.showDialog(params);
		} catch (Throwable th) {
			LOG.error("Failed to refund", th);
			mapping.put("msgId", "Failed");
			mapping.put("msg", th.toString());
		}
		return mapping;
	}

	/**
	 * Only one listener is held; each set replaces the last, and null turns notifications off.
	 */
	private static TwtlinxResponseListener _responseListener;

	public static void setResponseListener(final TwtlinxResponseListener statusListener) {
		_responseListener = statusListener;
	}

	/**
	 * Does nothing when no listener is set.
	 */
	public static void setResponse(String response) {
		if (_responseListener != null) {
			_responseListener.receivedMessage(response);
		}
	}

	public static void main(final String[] arguments) {
	}
}
