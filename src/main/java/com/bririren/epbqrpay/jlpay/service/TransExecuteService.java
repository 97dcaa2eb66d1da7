/*
 * executor turns the request bean into a JSONObject, adds the sign computed over it, and posts it
 * through the shared HttpClientService. It returns an answer only when the status is HTTP 200 and
 * the answer's own fields verify. getSignText serves both sign and verify, so both directions use
 * the same key order and filtering. The private key, base URL and public key are read from system
 * properties on every call. Signing, transport, status and signature failures surface as
 * IllegalStateException, while an error inside verify is logged and counted as not verified.
 */
package com.bririren.epbqrpay.jlpay.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bririren.epbqrpay.jlpay.request.CancelRequest;
import com.bririren.epbqrpay.jlpay.request.MicroPayAsynRequest;
import com.bririren.epbqrpay.jlpay.request.MicroPayRequest;
import com.bririren.epbqrpay.jlpay.request.OfficialAccPayRequest;
import com.bririren.epbqrpay.jlpay.request.OrderChnQueryRequest;
import com.bririren.epbqrpay.jlpay.request.QrcodePayRequest;
import com.bririren.epbqrpay.jlpay.request.RefundRequest;
import com.bririren.epbqrpay.jlpay.request.TransBaseRequest;
import com.bririren.epbqrpay.jlpay.utl.HttpClientService;
import com.bririren.epbqrpay.jlpay.utl.HttpRequestContextType;
import com.bririren.epbqrpay.jlpay.utl.HttpRequestModel;
import com.bririren.epbqrpay.jlpay.utl.HttpResult;
import com.bririren.epbqrpay.jlpay.utl.IHttpService;
import com.bririren.epbqrpay.utility.CLog;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.TreeMap;

/**
 * Sends a request to the gateway: the request's fields as JSON, signed with the org private key
 * (SHA256withRSA over the sorted non-empty fields, "key=value" joined by "&"), and returns the
 * answer once its signature verifies with the jialian public key.
 */
public class TransExecuteService {

    /**
     * One instance shared by all calls; HttpClientService holds no state and creates and closes a
     * client per request.
     */
    private static final IHttpService HTTP_SERVICE = new HttpClientService();

    public static <T> T executor(TransBaseRequest request, Class<T> responseClass) {
        // The JSONObject form lets sign be added as one more key and lets getSignText walk the
        // fields.
        JSONObject json = (JSONObject) JSON.toJSON(request);
        // The signature is computed before sign is added, and getSignText skips a "sign" key
        // anyway, so the value never covers itself.
        json.put("sign", sign(json, System.getProperty("qrcode.org.privatekey")));
        // A MicroPayRequest, for example, goes to the base URL followed by /api/pay/micropay.
        String url = System.getProperty("qrcode.jlpay.tradeUrl") + "/api/pay/" + getApi(request);
        CLog.fLogToFile(CLog.FILE_JIALIAN, url + " request:" + json.toJSONString());
        HttpResult result = HTTP_SERVICE.execute(new HttpRequestModel(url, HttpRequestContextType.JSON, json.toJSONString()));
        CLog.fLogToFile(CLog.FILE_JIALIAN, result.getStatusCode() + " response:" + result.getResult());
        // Any status other than 200, e.g. 201, throws before the body is parsed, so an error body
        // is seen only in the log.
        if (result.getStatusCode() != 200) {
            throw new IllegalStateException("The gateway answered HTTP " + result.getStatusCode());
        }
        JSONObject answer = JSON.parseObject(result.getResult());
        // The answer is checked against its own sign field over text built the same way, so an
        // unsigned or altered answer is rejected before it is mapped.
        if (!verify(answer, System.getProperty("qrocde.jlpay.publickey"))) {
            throw new IllegalStateException("The gateway's signature does not verify");
        }
        // Keys without a matching property, sign among them, are ignored here.
        return answer.toJavaObject(responseClass);
    }

    /**
     * Subclasses are tested before their parents: MicroPayAsynRequest before MicroPayRequest, both
     * of them and OfficialAccPayRequest before QrcodePayRequest, and CancelRequest before
     * RefundRequest. Reordering sends requests to the wrong path. Anything else, such as a plain
     * OrderQueryRequest or TradeRequest, goes to "query".
     */
    private static String getApi(TransBaseRequest request) {
        if (request instanceof MicroPayAsynRequest) {
            return "micropayasyn";
        } else if (request instanceof MicroPayRequest) {
            return "micropay";
        } else if (request instanceof OfficialAccPayRequest) {
            return "officialpay";
        } else if (request instanceof QrcodePayRequest) {
            return "qrcodepay";
        } else if (request instanceof CancelRequest) {
            return "cancel";
        } else if (request instanceof RefundRequest) {
            return "refund";
        } else if (request instanceof OrderChnQueryRequest) {
            return "chnquery";
        }
        return "query";
    }

    /**
     * The text that is signed: the sorted fields other than sign with a value, "key=value"
     * joined by "&".
     */
    private static String getSignText(JSONObject json) {
        StringBuilder text = new StringBuilder();
        // The TreeMap sorts keys in case-sensitive String order, so uppercase sorts before
        // lowercase. For example, {totalFee:"100", mchId:"m1", remark:"", sign:"x"} becomes
        // "mchId=m1&totalFee=100".
        new TreeMap<>(json).forEach((key, value) -> {
            if (!"sign".equals(key) && value != null && !value.toString().isEmpty()) {
                // The separator is added only once text is non-empty, so there is no leading "&"
                // even when the first sorted keys are skipped.
                text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(value);
            }
        });
        return text.toString();
    }

    /**
     * The key is Base64 of a PKCS#8 RSA key; the MIME decoder ignores line breaks, so a key split
     * across lines still decodes. Any failure, including a missing key, is rethrown with its
     * cause.
     */
    private static String sign(JSONObject json, String privateKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey))));
            signature.update(getSignText(json).getBytes(StandardCharsets.UTF_8));
            // Standard Base64, not the URL-safe alphabet.
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception ex) {
            throw new IllegalStateException("Failed to sign the request", ex);
        }
    }

    /**
     * The public key is Base64 of an X.509 key. This method never throws: a bad key, a missing
     * property or a malformed sign value is logged and read as not verified.
     */
    private static boolean verify(JSONObject json, String publicKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey))));
            signature.update(getSignText(json).getBytes(StandardCharsets.UTF_8));
            // The sign value is decoded with the basic decoder, unlike the keys, so a sign
            // containing line breaks counts as not verified.
            return json.getString("sign") != null && signature.verify(Base64.getDecoder().decode(json.getString("sign")));
        } catch (Exception ex) {
            CLog.fLogToFile(CLog.FILE_JIALIAN, "Failed to verify the answer:" + ex);
            return false;
        }
    }
}
