/*
 * Builds signed requests for a payment gateway's pay, query and refund endpoints and turns the XML
 * replies into a result map. pay, query and refund each put their fields into a map, getPara sorts
 * and URL-encodes that map into a query string, getSHA256Str hashes the string with the token key
 * appended, and sendHttpsGet sends the string plus that hash as "sign" to the trade URL joined
 * with the endpoint name. The trade URL, merchant id and token key are read from system properties
 * on every call, so they must be set first, as main does through
 * TscbTransContants.setTscbpayProperty. An unclear or failed pay or refund reply falls through to
 * query, whose map then becomes the result.
 */
package com.bririren.epbqrpay.tscbpay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bririren.epbqrpay.beans.TscbpayBean;
import com.bririren.epbqrpay.beans.TscbpayResponseInfo;
import com.bririren.epbqrpay.utility.CLog;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class Tscbpay {

    private static final Log LOG = LogFactory.getLog(Tscbpay.class);

    private static final String EMPTY = "";
    private static final String UTF8 = "UTF-8";

    /**
     * Each endpoint name is appended straight to the trade URL with no separator, so the trade URL
     * must keep its trailing slash, as the default in main has.
     */
    private static final String payApi = "gwMerchantApiPay.ashx";
    private static final String refundApi = "gwMerchantApiRefund.ashx";
    private static final String queryApi = "gwMerchantApiQuery.ashx";
    private static final String cancelApi = "gwMerchantApiPayCancel.ashx";

    /**
     * Combined, these two formats give the date and time fields, e.g. 2023-01-01 09:05:07 gives
     * "20230101" and "090507". FastDateFormat is thread-safe, so calls may run at the same time.
     */
    private static final FastDateFormat TIMEFORMAT = FastDateFormat.getInstance("HHmmss");
    private static final FastDateFormat DATEFORMAT = FastDateFormat.getInstance("yyyyMMdd");

    /**
     * Keys of every result map: MSG_ID holds OK, Fail or the gateway's own return code, and MSG
     * holds the raw reply text or an error message. INFO is filled only by the success branches of
     * pay and query, so a refund that ends in its fallback query can carry it too.
     */
    private static final String MSG_ID = "msgId";
    private static final String MSG = "msg";
    private static final String INFO = "info";

    private static final String OK = "OK";
    private static final String FAIL = "Fail";

    /**
     * Runs a pay, a query and a refund of the same amount against the gateway with placeholder
     * credentials, printing fields of each successful reply.
     */
    public static void main(String[] args) {
        List<String> list = new ArrayList<>();
        list.add("stk001");
        list.add("stk002");

        //Test Env, or the gateway URL given as the first argument
        String testUrl = args.length > 0 ? args[0] : "https://tscbweb-t.taishinbank.com.tw/TSCBIgwAPI/";
        String merchantId = "YOUR_MERCHANT_ID";
        String tokenId1= "YOUR_TOKEN_KEY_PART1";
        String tokenId2= "YOUR_TOKEN_KEY_PART2";


        String qrCode = "22J111111111111111";


        // The properties must be set before the first call because each request reads them when it
        // is built; the token key is passed as its two parts joined.
        TscbTransContants.setTscbpayProperty(testUrl, merchantId, tokenId1+tokenId2);


        Date tradeDate = new Date();
        // tradeDate is reused by the query below, so both requests carry the same date and time
        // fields.
        Map<String, Object> mapping = pay("L001", "Locname001", "P001", "D202301010002", qrCode, list, 100, "Admin", tradeDate );

        String returnJson = null;
        // pay and query report failures through the map instead of throwing, so the caller only
        // tests MSG_ID against OK.
        if ( OK.equals(mapping.get(MSG_ID)) ) {
            // When issecc, get the text of msg for process
            String msgStr = (String)mapping.get(MSG);
            TscbpayBean tscbpayBean = (TscbpayBean) XMLParser.convertXmlStrToObject(TscbpayBean.class, msgStr);
            System.out.println("getMerchantID:" + tscbpayBean.getData().getMerchantID());

            // The INFO JSON from a successful pay is what refund later parses to find the original
            // trade.
            returnJson = (String)mapping.get(INFO);
            System.out.println("returnJson:" + returnJson);
        }

        // Queries the same trade number with type A, which query turns into trade type 110.
        mapping = query("L001", "Locname001", "P001", "D202301010002", qrCode, "Admin", tradeDate, "A" );
        if ( OK.equals(mapping.get(MSG_ID)) ) {
            // When issecc, get the text of msg for process
            String msgStr = (String)mapping.get(MSG);
            TscbpayBean tscbpayBean = (TscbpayBean) XMLParser.convertXmlStrToObject(TscbpayBean.class, msgStr);
            System.out.println("query getRtnCode:" + tscbpayBean.getData().getRtnCode());
        }

        // There is nothing to refund when pay did not return OK.
        if ( returnJson == null ) {
            return;
        }
        // The refund gets its own new trade number and the current time, while the original trade
        // is identified from returnJson.
        mapping = refund("L001", "Locname001", "P001", "R202301010002", list, 100, "Admin", new Date(), returnJson );
        if ( OK.equals(mapping.get(MSG_ID)) ) {
            // When issecc, get the text of msg for process
            String msgStr = (String)mapping.get(MSG);
            TscbpayBean tscbpayBean = (TscbpayBean) XMLParser.convertXmlStrToObject(TscbpayBean.class, msgStr);
            System.out.println("refund getRtnCode:" + tscbpayBean.getData().getRtnCode());
        }

    }

    /**
     * Sends a pay request for the QR code and amount and returns the result map; createDate
     * supplies both the trade date and trade time fields. Any exception, including a null field
     * value that URLEncoder cannot encode such as an unset merchant property, is caught and
     * reported as Fail with the exception text.
     */
    public static Map<String, Object> pay(String locId, String locName, String posId, String docId,
                             String qrCode, List<String> stkList, int payAmount, String userId, Date createDate) {
        Map<String, Object> returnMapping = new HashMap<>();



        try {

            // Read on every call, so a changed property takes effect on the next request without
            // restarting anything.
            String tokenKey = System.getProperty(TscbTransContants.tokenKey);
            /** 需要進行 SHA256EncryptText加入 TokenKey一同加密 **/
            Map<String, String> mapping = new HashMap<>();
            // The amount goes out as a plain integer string, e.g. 100 becomes "100"; the empty
            // fields below are still sent and are part of the signed text.
            mapping.put("amount", payAmount+"");
            mapping.put("barcode1", qrCode);
            mapping.put("barcode2", "");
            mapping.put("barcode3", "");
            mapping.put("barcode4", "");
            mapping.put("barcode5", "");
            mapping.put("merchantid", System.getProperty(TscbTransContants.merchantID));
            mapping.put("merchanttradedate", DATEFORMAT.format(createDate));
            mapping.put("merchanttradeno", docId);
            mapping.put("merchanttradetime", TIMEFORMAT.format(createDate));
            mapping.put("orderextrainfo1", "");
            mapping.put("orderextrainfo2", "");
            mapping.put("orderextrainfo3", "");
            mapping.put("orderitem", "");
            mapping.put("remark1", "");
            mapping.put("remark2", "");
            mapping.put("remark3", "");
            mapping.put("storeid", locId);
            mapping.put("storename", locName);
            mapping.put("terminalid", posId);


            // The signed text is the sorted, encoded query string with the token key appended
            // directly, without any separator; only the hash goes into the URL, never the key
            // itself.
            String oriRequestUrlString = getPara(mapping);
            String requestUrlString = oriRequestUrlString + tokenKey;

            String encodeRequestUrlString = getSHA256Str(requestUrlString);
            System.out.println("encodeRequestUrlString:" + encodeRequestUrlString);

            /** 呼叫API連線 **/
            String fullUrl = System.getProperty(TscbTransContants.tradeUrl) + payApi + "?" + oriRequestUrlString + "&sign=" + encodeRequestUrlString;
            System.out.println("fullUrl:" + fullUrl);




            Map<String, String> retMapping = sendHttpsGet(fullUrl);

            // Only an HTTP 200 gets here; inside it the gateway's own rtnCode from the XML decides
            // whether the payment succeeded.
            if ( OK.equals(retMapping.get(MSG_ID)) ) {
                // When issecc, get the text of msg for process
                String msgStr = retMapping.get(MSG);
                TscbpayBean tscbpayBean = (TscbpayBean) XMLParser.convertXmlStrToObject(TscbpayBean.class, msgStr);

                String rtnCode = tscbpayBean.getData().getRtnCode();
                String rtnMsg = tscbpayBean.getData().getRtnMsg();

                // "000" is the only code taken as success; the raw XML is kept in MSG and a JSON
                // summary of the trade in INFO.
                if ( "000".equals(rtnCode) ) {
                    returnMapping.put(MSG_ID, OK);
                    returnMapping.put(MSG, retMapping.get(MSG));

                    JSONObject responseJOB = new JSONObject();
                    responseJOB.put("MerchantTradeNo", tscbpayBean.getData().getMerchantTradeNo() );
                    responseJOB.put("BarCode1", tscbpayBean.getData().getBarCode1() );
                    responseJOB.put("TradeAmount", tscbpayBean.getData().getTradeAmount() );
                    responseJOB.put("PaymentType", tscbpayBean.getData().getPaymentType() );
                    responseJOB.put("ServiceTradeNo", tscbpayBean.getData().getServiceTradeNo() );
                    responseJOB.put("TradeType", tscbpayBean.getData().getTradeType() );
                    responseJOB.put("InvoiceNo", tscbpayBean.getData().getInvoiceNo() );
                    returnMapping.put(INFO, responseJOB.toJSONString());
                    System.out.println("Info:" + responseJOB.toJSONString());
                } else if ( "22009".equals(rtnCode) || "22010".equals(rtnCode) || "22011".equals(rtnCode)) {
                    // For these three codes the outcome is looked up with query, using the same
                    // trade number and date and type A, and query's map replaces this one
                    // entirely.
                    returnMapping = query(locId, locName, posId, docId, qrCode, userId, createDate, "A");
                } else {
                    // Any other code is passed through as MSG_ID together with the gateway's
                    // message.
                    returnMapping.put(MSG_ID, rtnCode);
                    returnMapping.put(MSG, rtnMsg);
                }
            } else {
                // A failed HTTP call is also followed by a query, so a Fail returned from pay here
                // comes from query's own transport failure or exception.
                returnMapping = query(locId, locName, posId, docId, qrCode, userId, createDate, "A");
            }
        } catch (Throwable ex) {
            LOG.error("Failed to pay", ex);
            returnMapping.put(MSG_ID, FAIL);
            returnMapping.put(MSG, ex.toString());
        }
        return returnMapping;
    }

    /**
     * Asks the query endpoint about trade docId; transType E or J selects trade type 210 and
     * anything else, including null, selects 110. A successful reply gets the same OK, MSG and
     * INFO shape as pay, and a transport failure copies sendHttpsGet's Fail entries.
     */
    public static Map<String, Object> query(String locId, String locName, String posId, String docId,
                               String qrCode,
                               String userId, Date createDate, String transType) {


        Map<String, Object> returnMapping = new HashMap<>();

        try {

            String tokenKey = System.getProperty(TscbTransContants.tokenKey);
            /** 需要進行 SHA256EncryptText加入 TokenKey一同加密 **/
            Map<String, String> mapping = new HashMap<>();
            // querytype is always A; the transType parameter only decides tradetype.
            mapping.put("querytype", "A");
            mapping.put("tradetype", ("E".equals(transType) || "J".equals(transType))? "210":"110");
            mapping.put("barcode1", qrCode);
            mapping.put("merchantid", System.getProperty(TscbTransContants.merchantID));
            // Date then time with no separator, e.g. 2023-01-01 09:05:07 gives "20230101090507".
            mapping.put("merchantquerydatetime", DATEFORMAT.format(createDate) + TIMEFORMAT.format(createDate));
            // The trade number goes in tradeno here, where pay and refund put it in
            // merchanttradeno.
            mapping.put("tradeno", docId);
            mapping.put("merchanttradedate", DATEFORMAT.format(createDate));
            mapping.put("merchanttradetime", TIMEFORMAT.format(createDate));
            mapping.put("storeid", locId);
            mapping.put("storename", locName);
            mapping.put("terminalid", posId);


            String oriRequestUrlString = getPara(mapping);
            String requestUrlString = oriRequestUrlString + tokenKey;

            String encodeRequestUrlString = getSHA256Str(requestUrlString);
            System.out.println("encodeRequestUrlString:" + encodeRequestUrlString);

            /** 呼叫API連線 **/
            String fullUrl = System.getProperty(TscbTransContants.tradeUrl) + queryApi + "?" + oriRequestUrlString + "&sign=" + encodeRequestUrlString;
            System.out.println("fullUrl:" + fullUrl);

            Map<String, String> retMapping = sendHttpsGet(fullUrl);

            if ( OK.equals(retMapping.get(MSG_ID)) ) {
                // When issecc, get the text of msg for process
                String msgStr = retMapping.get(MSG);
                TscbpayBean tscbpayBean = (TscbpayBean) XMLParser.convertXmlStrToObject(TscbpayBean.class, msgStr);

                String rtnCode = tscbpayBean.getData().getRtnCode();
                String rtnMsg = tscbpayBean.getData().getRtnMsg();

                if ( "000".equals(rtnCode) ) {
                    returnMapping.put(MSG_ID, OK);
                    returnMapping.put(MSG, retMapping.get(MSG));

                    JSONObject responseJOB = new JSONObject();
                    responseJOB.put("MerchantTradeNo", tscbpayBean.getData().getMerchantTradeNo() );
                    responseJOB.put("BarCode1", tscbpayBean.getData().getBarCode1() );
                    responseJOB.put("TradeAmount", tscbpayBean.getData().getTradeAmount() );
                    responseJOB.put("PaymentType", tscbpayBean.getData().getPaymentType() );
                    responseJOB.put("ServiceTradeNo", tscbpayBean.getData().getServiceTradeNo() );
                    responseJOB.put("TradeType", tscbpayBean.getData().getTradeType() );
                    responseJOB.put("InvoiceNo", tscbpayBean.getData().getInvoiceNo() );
                    returnMapping.put(INFO, responseJOB.toJSONString());
                } else {
                    returnMapping.put(MSG_ID, rtnCode);
                    returnMapping.put(MSG, rtnMsg);
                }
            } else {
                // Unlike pay and refund there is no further fallback: the transport map's MSG_ID
                // and MSG are copied as they are.
                returnMapping.putAll(retMapping);
            }

        } catch (Throwable ex) {
            LOG.error("Failed to query", ex);
            returnMapping.put(MSG_ID, FAIL);
            returnMapping.put(MSG, ex.toString());
        }
        return returnMapping;
    }

    /**
     * Refunds the trade described by responseInfo, the INFO JSON from a successful pay or query,
     * taking MerchantTradeNo, ServiceTradeNo and BarCode1 from it; docId is the refund's own trade
     * number. The JSON is parsed outside any try block, so a parse error reaches the caller
     * instead of becoming a Fail map.
     */
    public static Map<String, Object> refund(String locId, String locName, String posId, String docId,
                                final List<String> stkList, int refundAmount, String userId, Date createDate, String responseInfo) {


        //From responseInfo get merchantTradeNo, serviceTradeNo and barcode1
        TscbpayResponseInfo tscbpayResponseInfo = getTscbpayResponseInfo(responseInfo);

        return refund(locId, locName, posId, docId, tscbpayResponseInfo.getMerchantTradeNo(), tscbpayResponseInfo.getServiceTradeNo(), tscbpayResponseInfo.getBarCode1(),
                   stkList, refundAmount, userId, createDate);

    }


    /**
     * Builds the refund request: the refund's own number goes in merchanttradeno, the original
     * merchant trade number in remark1 and the gateway's service trade number in servicetradeno.
     */
    private static Map<String, Object> refund(String locId, String locName, String posId, String docIdRefund,
                                final String merchantTradeNo, final String serviceTradeNo, final String qrCode,
                                final List<String> stkList, int refundAmount, String userId, Date createDate) {

        Map<String, Object> returnMapping = new HashMap<>();

        try {

            String tokenKey = System.getProperty(TscbTransContants.tokenKey);

            /** 需要進行 SHA256EncryptText加入 TokenKey一同加密 **/
            Map<String, String> mapping = new HashMap<>();
            mapping.put("merchantid", System.getProperty(TscbTransContants.merchantID));
            mapping.put("merchanttradeno", docIdRefund);
            mapping.put("barcode1", qrCode);
            mapping.put("barcode2", "");
            mapping.put("barcode3", "");
            mapping.put("barcode4", "");
            mapping.put("barcode5", "");
            // Sent as a plain integer string, the same way pay sends its amount.
            mapping.put("amount", refundAmount+"");
            mapping.put("storeid", locId);
            mapping.put("storename", locName);
            mapping.put("terminalid", posId);
            mapping.put("orderitem", "");
            mapping.put("merchanttradedate", DATEFORMAT.format(createDate));
            mapping.put("merchanttradetime", TIMEFORMAT.format(createDate));
            mapping.put("servicetradeno", serviceTradeNo);
            mapping.put("remark1", merchantTradeNo);
            mapping.put("remark2", "");
            mapping.put("remark3", "");
            mapping.put("orderextrainfo1", "");
            mapping.put("orderextrainfo2", "");
            mapping.put("orderextrainfo3", "");

            String oriRequestUrlString = getPara(mapping);
            String requestUrlString = oriRequestUrlString + tokenKey;

            String encodeRequestUrlString = getSHA256Str(requestUrlString);
            System.out.println("encodeRequestUrlString:" + encodeRequestUrlString);

            /** 呼叫API連線 **/
            String fullUrl = System.getProperty(TscbTransContants.tradeUrl) + refundApi + "?" + oriRequestUrlString + "&sign=" + encodeRequestUrlString;
            System.out.println("fullUrl:" + fullUrl);

            Map<String, String> retMapping = sendHttpsGet(fullUrl);

            if ( OK.equals(retMapping.get(MSG_ID)) ) {
                // When issecc, get the text of msg for process
                String msgStr = retMapping.get(MSG);
                TscbpayBean tscbpayBean = (TscbpayBean) XMLParser.convertXmlStrToObject(TscbpayBean.class, msgStr);

                String rtnCode = tscbpayBean.getData().getRtnCode();
                String rtnMsg = tscbpayBean.getData().getRtnMsg();

                // Success keeps only the raw XML in MSG; unlike pay, no INFO summary is built
                // here.
                if ( "000".equals(rtnCode) ) {
                    returnMapping.put(MSG_ID, OK);
                    returnMapping.put(MSG, retMapping.get(MSG));
                } else if ( "22009".equals(rtnCode) || "22010".equals(rtnCode) || "22011".equals(rtnCode)) {
                    // An unclear result is resolved by querying the refund's own trade number with
                    // type "E", which maps to trade type 210 (refund).
                    returnMapping = query(locId, locName, posId, docIdRefund, qrCode, userId, createDate, "E");
                } else {
                    returnMapping.put(MSG_ID, rtnCode);
                    returnMapping.put(MSG, rtnMsg);
                }
            } else {
                // A failed HTTP call also falls back to a type E query on the refund's own trade
                // number.
                returnMapping = query(locId, locName, posId, docIdRefund, qrCode, userId, createDate, "E");
            }
        } catch (Throwable ex) {
            LOG.error("Failed to refund", ex);
            returnMapping.put(MSG_ID, FAIL);
            returnMapping.put(MSG, ex.toString());
        }

        return returnMapping;
    }

    /**
     * Hashes the UTF-8 bytes with SHA-256 and returns 64 lowercase hex characters, two for each of
     * the 32 digest bytes; on any exception it logs and returns the empty string.
     */
    private static String getSHA256Str(String str){
        String encodeStr = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] hash = messageDigest.digest(str.getBytes("UTF-8"));
            encodeStr = Hex.encodeHexString(hash);
        } catch (Throwable ex) {
            LOG.error("Failed to getSHA256Str", ex);
        }
        return encodeStr;
    }

    /**
     * Joins the entries as key=value pairs separated by "&", with keys in ascending String order,
     * e.g. {storeid=L001, amount=100} gives "amount=100&storeid=L001". An empty map gives the
     * empty string, and the same map always gives the same text, which keeps the signature
     * reproducible.
     */
    private static String getPara(Map<String, String> mapping) {
        String parameters = "";
        Object[] array = mapping.keySet().toArray();
        Arrays.sort(array);
        for (Object key : array) {
            String value = mapping.get(key);
            // The values are URL-encoded as UTF-8 (a space becomes "+"), and the signature covers
            // this encoded form.
            parameters = "".equals(parameters) ? key + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8) : parameters + "&" + key + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8);
        }
        return parameters;
    }

    private static SSLSocketFactory getFactory(File pKeyFile, String pKeyPassword) throws Exception {
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509");

        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(keyManagerFactory.getKeyManagers(), null, new java.security.SecureRandom());
        return context.getSocketFactory();
    }

    private static class TrustAnyTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Works like sendHttpsGet but issues a POST with no body, so the parameters still travel only
     * in the URL.
     */
    private static Map<String, String> sendHttpsPost(String url) {
        CloseableHttpClient closeableHttpClient = null;
        CloseableHttpResponse response = null;
        Map<String, String> returnMapping = new HashMap<String, String>();
        try {
            CLog.fLogToFile("Tscb", "sendHttpsPost URL:" + url);

            System.setProperty("https.protocols", "TLSv1.2");
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2"); // TLS
            // default trust managers: server certificates are verified
            sslContext.init(null, null,
                    new java.security.SecureRandom());
            SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext);
            closeableHttpClient = HttpClients.custom()
                    .setSSLSocketFactory(sslsf)
                    .build();

            RequestConfig config = RequestConfig.custom().setConnectTimeout(60000).setSocketTimeout(120000).build();
            HttpPost request = new HttpPost(url);

            request.setConfig(config);
            request.addHeader("Content-Type", "application/json;charset=UTF-8");

            response = closeableHttpClient.execute(request);
            CLog.fLogToFile("Tscb", response.getStatusLine().toString());
            int statusCode = response.getStatusLine().getStatusCode();

            String result = "";
            HttpEntity entityResponse = response.getEntity();
            if (entityResponse != null) {
                result = org.apache.http.util.EntityUtils.toString(entityResponse);
                CLog.fLogToFile("Tscb", result);
            }

            if (statusCode == 200) {
                returnMapping.put(MSG_ID, OK);
                returnMapping.put(MSG, result);
            } else {
                CLog.fLogToFile("Tscb", "FAIL:Fail to call API,statusCode=" + statusCode + "\r\n" + result);
                returnMapping.put(MSG_ID, FAIL);
                returnMapping.put(MSG, "FAIL:Fail to call API,statusCode=" + statusCode + "\r\n" + result);
            }
        } catch (Throwable ex) {
            LOG.error("Failed to sendHttpsPost", ex);
            returnMapping.put(MSG_ID, FAIL);
            returnMapping.put(MSG, ex.toString());
        } finally {
            releaseCloseableHttpResponse(response);
            releaseCloseableHttpClient(closeableHttpClient);
        }
        return returnMapping;
    }

    /**
     * Sends one GET over a new TLSv1.2 client and reports the outcome: HTTP 200 gives OK with the
     * body as MSG, any other status gives Fail with the status code and body, and any exception
     * gives Fail with its text.
     */
    private static Map<String, String> sendHttpsGet(String url) {
        CloseableHttpClient closeableHttpClient = null;
        CloseableHttpResponse response = null;
        Map<String, String> returnMapping = new HashMap<String, String>();
        try {
            CLog.fLogToFile("Tscb", "sendHttpsGet URL:" + url);

            // This is a process-wide system property, so it also affects HttpsURLConnection use
            // elsewhere in the same JVM, not just this client.
            System.setProperty("https.protocols", "TLSv1.2");
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2"); // TLS
            // default trust managers: server certificates are verified
            sslContext.init(null, null,
                    new java.security.SecureRandom());
            SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext);
            closeableHttpClient = HttpClients.custom()
                    .setSSLSocketFactory(sslsf)
                    .build();

            // Waits up to 60 seconds to connect and up to 120 seconds of silence between reads.
            RequestConfig config = RequestConfig.custom().setConnectTimeout(60000).setSocketTimeout(120000).build();
            HttpGet request = new HttpGet(url);

            request.setConfig(config);
            request.addHeader("Content-Type", "application/json;charset=UTF-8");
            request.addHeader("Accept-Encoding", "gzip, deflate, br");

            response = closeableHttpClient.execute(request);
            CLog.fLogToFile("Tscb", response.getStatusLine().toString());
            int statusCode = response.getStatusLine().getStatusCode();

            String result = "";
            HttpEntity entityResponse = response.getEntity();
            if (entityResponse != null) {
                // EntityUtils decodes with the charset named in the response's Content-Type and
                // falls back to ISO-8859-1 when none is given.
                result = org.apache.http.util.EntityUtils.toString(entityResponse);
                CLog.fLogToFile("Tscb", result);
            }

            if (statusCode == 200) {
                returnMapping.put(MSG_ID, OK);
                returnMapping.put(MSG, result);
                System.out.println(result);
            } else {
                CLog.fLogToFile("Tscb", "FAIL:Fail to call API,statusCode=" + statusCode + "\r\n" + result);
                returnMapping.put(MSG_ID, FAIL);
                returnMapping.put(MSG, "FAIL:Fail to call API,statusCode=" + statusCode + "\r\n" + result);
            }
        } catch (Throwable ex) {
            LOG.error("Failed to sendHttpsGet", ex);
            returnMapping.put(MSG_ID, FAIL);
            returnMapping.put(MSG, ex.toString());
        } finally {
            // The response is closed before the client; both helpers swallow their own errors, so
            // the map built above is still returned.
            releaseCloseableHttpResponse(response);
            releaseCloseableHttpClient(closeableHttpClient);
        }
        return returnMapping;
    }

    /**
     * Null-safe close that logs instead of throwing, so it can run in finally even when execute
     * failed before any response existed.
     */
    private static void releaseCloseableHttpResponse(CloseableHttpResponse response) {
        try {
            if (response != null) {
                response.close();
            }
        } catch (Throwable ex) {
            LOG.error("Failed to releaseCloseableHttpResponse", ex);
        }
    }

    /**
     * Null-safe like the response helper, so a failure before the client was built leaves nothing
     * to close.
     */
    private static void releaseCloseableHttpClient(CloseableHttpClient closeableHttpClient) {
        try {
            if (closeableHttpClient != null) {
                closeableHttpClient.close();
            }
        } catch (Throwable ex) {
            LOG.error("Failed to releaseCloseableHttpClient", ex);
        }
    }

    /**
     * Parses the INFO JSON into TscbpayResponseInfo; the cast to T is unchecked and T is inferred
     * from the call site.
     */
    private static <T extends TscbpayResponseInfo> T getTscbpayResponseInfo(String responseInfo) {
        return (T) JSON.parseObject(responseInfo, TscbpayResponseInfo.class);
    }

}
