/*
 * Builds the JSON request strings sent to a card payment terminal and parses its JSON replies.
 * Each builder puts a POS_Request object, holding a Trans_Type code and the fields that type
 * needs, under fixed PackageName and DestinationClass values and returns the result as a string.
 * Amounts are sent as whole numbers of hundredths. fastjson maps replies onto
 * TwtaishinResponseInfo or TwtaishinRequestData, and getErrMsg turns a reply code into a short
 * text. All public methods are static and touch no fields.
 */
package com.bririren.epbqrpay.twtaishin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.Socket;
import java.util.Date;

public class TwtaishinApi {
	//==== RESPONSE KEY
	public final static String RESPONSE_OK = "0000";
	/**
	 * getErrMsg maps this code to "Call Bank", and maps RESPONSE_OK's "0000" to "Approved".
	 */
	public final static String RESPONSE_RECALL = "0002";
	
	//==== TRANSE TYPE
	public static final String TRANS_TYPE_SALES ="11";//一般交易 
	/**
	 * No builder fixes this code; getRecallRequestData sends whatever transType it is given.
	 */
	public static final String TRANS_TYPE_RECALL = "03";//重印帳單
	public static final String TRANS_TYPE_INSTALLMENT = "04";//分期(固定期數)交易 
	public static final String TRANS_TYPE_CASHREBATE = "05";//分期(現金回饋)交易 
	
	/**
	 * The three refund codes 12, 22 and 32 are the only ones getRefundRequestData accepts, and 22
	 * and 32 also carry a Reference_No.
	 */
	public static final String TRANS_TYPE_REFUND ="12";//一般交易退貨 
	public static final String TRANS_TYPE_REFUND_CASHREBATE ="22";//現金回饋交易退貨 
	public static final String TRANS_TYPE_REFUND_INSTALLMENT ="32";//分期(固定期數)交易退貨 
	/**
	 * getVoidRequestData, getSettlementRequestData and getReprintRequestData put 30, 50 and 63
	 * themselves and take no type from the caller.
	 */
	public static final String TRANS_TYPE_VOID ="30";//取消 (取消交易);僅限同一批次 
	public static final String TRANS_TYPE_SETTLEMENT ="50";//關帳(關帳步驟本 AP 執行不作要求)
	public static final String TRANS_TYPE_REPRINT ="63";//重印最後一筆帳單
	
	//==== MESSAGE KEY
	private static final String POS_REQUEST="POS_REQUEST";
	@SuppressWarnings("unused")
	private static final String EDC_RESPONSE="EDC_RESPONSE";
	
	//==== PUBLIC PROPERTIES
	//--交易種類代碼
	private static final String PROPERTIES_TRANS_TYPE="Trans_Type";
	//--刷卡卡號;目前只呼叫只取卡別的 API
	private static final String PROPERTIES_CARD_NO="Card_No";
	//--目前只呼叫只取卡別的 API
	private static final String PROPERTIES_HOST_ID="Host_ID";
	//--原交易發票號碼/整戶調帳號碼 
	private static final String PROPERTIES_RECEIPT_NO="Receipt_No";
	//--原交易審核號碼 
	private static final String PROPERTIES_APPROVAL_NO="Approval_No";
	// ECR 錯誤代碼 0000 = 成功 0001 = 非預期情況 0002 = 請 Call 發卡銀行 0003 = 交易逾時未回應 0004= 
	// EDC Fallback 0005 = EDC 自行處理 0006 = 交易失敗需循線 0007 = 交易手動取消 0008 = NFC 交易失敗
	private static final String PROPERTIES_ECR_RESPONSE_CODE="ECR_Response_Code";
	//--未來需要時才會提供
	private static final String PROPERTIES_ECR_TERMINAL_ID="EDC_Terminal_ID";
	//台幣金額;小數 2 位補 0 沒有小數點 
	private static final String PROPERTIES_TRANS_AMOUNT="Trans_Amount";
	//交易日期 YYYYMMDD 
	private static final String PROPERTIES_TRANS_DATE="Trans_Date";
	//--交易時間  HHMMSS
	private static final String PROPERTIES_TRANS_TIME="Trans_Time";
	//--未來需要時才會提供
	private static final String PROPERTIES_STORE_ID="Store_ID";
	//--未來需要時才會提供
	private static final String PROPERTIES_ORDER_NO="Order_No";
	// 1=一般卡;其他=銀聯卡;可於「交易明細彙總報
	// 表」頁尾應付發卡
	// 銀行外加列印
	private static final String PROPERTIES_CARD_TYPE="Card_Type";
	//--未來需要時才會提供 
	private static final String PROPERTIES_REFRENCE_NO="Reference_No";
	
	//==== SOCKET
	private Socket socket = null;
	private PrintWriter out;
	private BufferedInputStream in;
	private static  String  ipAddr;
	private static  int ipPort;
	@SuppressWarnings("unused")
	private boolean isSecure = false;
	
	//==== API START ============
	
	//01.一般交易 、分期(固定期數)交易 、 分期(現金回饋)交易
	public static String getSalesRequestData(String orgId,
		    String locId, 
		    String shopId, 
		    String posNo,
		    String transType,
		    String docId,
		    Date docDate,
		    BigDecimal amount,
		    String payType,
		    Integer installmentNo,
		    String payRef){
		
		// Only 11, 05 and 04 pass. Any other code, such as refund 12, returns null instead of a
		// request, so callers must check for null.
		if(!TwtaishinApi.TRANS_TYPE_SALES.equals(transType)
			&& !TwtaishinApi.TRANS_TYPE_CASHREBATE.equals(transType)
			&& !TwtaishinApi.TRANS_TYPE_INSTALLMENT.equals(transType)
				){
			return null;
		}
		
		JSONObject requestDataJOB= new JSONObject();
		JSONObject posRequestJOB= new JSONObject();
		
		// Every builder sends these same two values; only the POS_Request part differs by type.
		requestDataJOB.put("PackageName", "com.cybersoft.a920");
	    requestDataJOB.put("DestinationClass", "com.cybersoft.a920.activity.MainActivity");
	    
	    posRequestJOB.put("Trans_Type", transType);
	    
	    //--分期數;分期(固定期數)交易
	    if(TwtaishinApi.TRANS_TYPE_INSTALLMENT.equals(transType)){
	    	// Installment_Period is added only for type 04, so installmentNo is ignored for 11 and
	    	// 05.
	    	posRequestJOB.put("Installment_Period", installmentNo);
	    }
	    
	    // Two implied decimals, no decimal point: 100.75 is sent as "10075". amount must not be null.
	    posRequestJOB.put("Trans_Amount", amount.movePointRight(2).toBigInteger()+"");
	    requestDataJOB.put("POS_Request", posRequestJOB);
		return requestDataJOB.toString();
	}
	
	//02.重印帳單
	public static String getRecallRequestData(String orgId,
		    String locId, 
		    String shopId, 
		    String posNo,
		    String transType,
		    String docId,
		    Date docDate,
		    BigDecimal amount,
		    String payType,
		    Integer installmentNo,
		    String payRef,
		    String approvalNo){
		
		JSONObject requestDataJOB= new JSONObject();
		JSONObject posRequestJOB= new JSONObject();
		
		requestDataJOB.put("PackageName", "com.cybersoft.a920");
	    requestDataJOB.put("DestinationClass", "com.cybersoft.a920.activity.MainActivity");
	    
	    posRequestJOB.put("Trans_Type", transType);
	    // This uses the same conversion as a sale. Digits past the second decimal are dropped, not
	    // rounded: 12.345 becomes 1234.
	    posRequestJOB.put("Trans_Amount", amount.movePointRight(2).toBigInteger()+"");
	   
	    // Approval_No is the only extra field a recall request carries, and amount must not be
	    // null here either.
	    posRequestJOB.put("Approval_No", approvalNo); 
	    requestDataJOB.put("POS_Request", posRequestJOB);
		return requestDataJOB.toString();
	}
	
	//03.一般交易退貨 ;現金回饋交易退貨 ;分期(固定期數)交易退貨 
	public static String getRefundRequestData(String orgId,
		    String locId, 
		    String shopId, 
		    String posNo,
		    String transType,
		    String docId,
		    Date docDate,
		    BigDecimal amount,
		    String receiptNo /*原交易發票號碼*/,
		    String referenceNo /*--原交易調閱編號參照發票訂單編號*/
		    ){
		
		if(!TwtaishinApi.TRANS_TYPE_REFUND.equals(transType)
				&& !TwtaishinApi.TRANS_TYPE_REFUND_CASHREBATE.equals(transType)
				&& !TwtaishinApi.TRANS_TYPE_REFUND_INSTALLMENT.equals(transType)
					){
				return null;
			}
			
			JSONObject requestDataJOB= new JSONObject();
			JSONObject posRequestJOB= new JSONObject();
			
			requestDataJOB.put("PackageName", "com.cybersoft.a920");
		    requestDataJOB.put("DestinationClass", "com.cybersoft.a920.activity.MainActivity");
		    
		    posRequestJOB.put("Trans_Type", transType);
		    posRequestJOB.put("Trans_Amount", amount.movePointRight(2).toBigInteger()+"");
		    
		    //--現金回饋交易退貨、分期(固定期數)交易退貨
		    if(TwtaishinApi.TRANS_TYPE_REFUND_CASHREBATE.equals(transType)
		    		|| TwtaishinApi.TRANS_TYPE_REFUND_INSTALLMENT.equals(transType)) {
		    	// Types 22 and 32 add the original Reference_No; a plain refund (12) sends only
		    	// Trans_Type, Trans_Amount and Receipt_No.
		    	posRequestJOB.put("Reference_No", referenceNo); 
		    }
	    
		    posRequestJOB.put("Receipt_No", receiptNo); 
	    
		    requestDataJOB.put("POS_Request", posRequestJOB);
		return requestDataJOB.toString();
	}
	
	//04.取消 (取消交易);僅限同一批次
	public static String getVoidRequestData(String orgId,
		    String locId, 
		    String shopId, 
		    String posNo,
		    String docId,
		    Date docDate,
		    BigDecimal amount,
		    String receiptNo /*原交易發票號碼*/	    )
	{
		JSONObject requestDataJOB= new JSONObject();
		JSONObject posRequestJOB= new JSONObject();
		
		requestDataJOB.put("PackageName", "com.cybersoft.a920");
	    requestDataJOB.put("DestinationClass", "com.cybersoft.a920.activity.MainActivity");
	    
	    // The type is always 30 and no amount is sent, so receiptNo alone identifies the original
	    // transaction.
	    posRequestJOB.put("Trans_Type", TwtaishinApi.TRANS_TYPE_VOID);
	    posRequestJOB.put("Receipt_No", receiptNo); 
	    requestDataJOB.put("POS_Request", posRequestJOB);
		return requestDataJOB.toString();
	}
	
	//05.關帳(關帳步驟本 AP 執行不作要求)
	public static String getSettlementRequestData(String orgId,
		    String locId, 
		    String shopId, 
		    String posNo){
		JSONObject requestDataJOB= new JSONObject();
		JSONObject posRequestJOB= new JSONObject();
		
		requestDataJOB.put("PackageName", "com.cybersoft.a920");
	    requestDataJOB.put("DestinationClass", "com.cybersoft.a920.activity.MainActivity");
	    
	    // A settlement request carries nothing but its type.
	    posRequestJOB.put("Trans_Type", TwtaishinApi.TRANS_TYPE_SETTLEMENT);
	    requestDataJOB.put("POS_Request", posRequestJOB);
		return requestDataJOB.toString();	
	}
	
	//06.重印最後一筆帳單
	public static String getReprintRequestData(String orgId,
		    String locId, 
		    String shopId, 
		    String posNo,
		    String docId,
		    Date docDate,
		    String receiptNo /*原交易發票號碼*/){
		
		JSONObject requestDataJOB= new JSONObject();
		JSONObject posRequestJOB= new JSONObject();
		
		requestDataJOB.put("PackageName", "com.cybersoft.a920");
	    requestDataJOB.put("DestinationClass", "com.cybersoft.a920.activity.MainActivity");
	    
	    // A reprint sends type 63 with the receipt number of the bill to print.
	    posRequestJOB.put("Trans_Type", TwtaishinApi.TRANS_TYPE_REPRINT);
	    posRequestJOB.put("Receipt_No", receiptNo); 
	    requestDataJOB.put("POS_Request", posRequestJOB);
		return requestDataJOB.toString();	
	}
	
	public static TwtaishinResponseInfo  getTwtaishinResponseInfo(String responseStr){


		// fastjson maps the reply's JSON keys onto TwtaishinResponseInfo's properties.
		return getResponse(responseStr);
	}
	
	//Transaction Request Data
	public static TwtaishinRequestData getTwtaishinRequestData(String responseStr) {
		return getRequestData(responseStr);
	}
	
	/**
	 * Returns the text after the first dash, or "1" when there is no dash or the value is null or
	 * empty. For example, "433-06-2" gives "06-2", and "433_02" (an underscore, not a dash) gives
	 * "1".
	 */
	public static String getInstallmentNo(String value) {
		if(value==null || value.length()==0) return "1";
		if(value.contains("-")) {
			int position = value.indexOf("-");
			return value.substring(position+1,value.length());
		}else {
			return "1";
		}
	}

	/**
	 * Looks the code up in a fixed chain; 0005, null and any code not listed fall through to
	 * "Unhandle Exception".
	 */
	public static String getErrMsg(String code) {
		if("0000".equals(code)) {
			return "Approved";
		}else if("0001".equals(code)) {
			return "Error";
		}
		else if("0002".equals(code)) {
			return "Call Bank";
		}
		else if("0003".equals(code)) {
			return "Timeout";
		}
		else if("0004".equals(code)) {
			return "Fall Back";
		}
		else if("0006".equals(code)) {
			return "Approved Fail";
		}
		else if("0007".equals(code)) {
			return "Amount Error";
		}
		else if("0008".equals(code)) {
			return "CONTACTLESS Error";
		}else {
			return "Unhandle Exception";
		}
	}
	
	/**
	 * fastjson always builds a TwtaishinResponseInfo here. The type parameter only lets the result
	 * be returned without a cast at the call site, and the cast is unchecked.
	 */
	private static <T extends TwtaishinResponseInfo> T getResponse(String responseStr) {
		return (T) JSON.parseObject(responseStr, TwtaishinResponseInfo.class);
	}
	
	private static <T extends TwtaishinRequestData> T getRequestData(String responseStr) {
		return (T) JSON.parseObject(responseStr, TwtaishinRequestData.class);
	}
	
	//==== API END ============
	
	//==== TEST BEG ============
	public static void main(String[] args) {
		
		// The value has an underscore rather than a dash, so this prints 1.
		String value = "433_01";
		System.out.println(getInstallmentNo(value));

	}
	//==== TEST END ============
}
