/*
 * executor picks the path from the request's runtime class and serialises the request once with
 * fastjson. That same string is both the posted body and the input of digest, so the header
 * matches the bytes sent. The base URL and the key are read from system properties on each call.
 * The answer is parsed into the caller's class, and a failure to connect, read or parse is logged
 * and turned into a new empty instance.
 */
package com.bririren.epbqrpay.jkopay;

import com.alibaba.fastjson.JSON;
import com.bririren.epbqrpay.utility.CLog;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Posts a request to the gateway as JSON, with the HMAC-SHA256 of the body made with the secret
 * key in the DIGEST header, and reads the answer.
 */
public class JkoTransExecuteService {

    public static final String DIGEST_HEADER = "DIGEST";

    /**
     * A transport failure comes back as an empty response, whose status is null.
     */
    public static <T> T executor(JkoRequest request, Class<T> responseClass) throws Exception {
        // JkoCancelRequest extends JkoPayRequest, so the cancel test must come first; any other
        // request, e.g. a JkoRefundRequest, goes to "refund".
        String api = request instanceof JkoCancelRequest ? "cancel"
                : request instanceof JkoPayRequest ? "pay" : "refund";
        String body = JSON.toJSONString(request);
        // A slash is put between the base and the path, so base X gives X/pay for a pay request.
        HttpPost post = new HttpPost(System.getProperty(JkoTransContants.tradeUrl) + "/" + api);
        // 30 s to connect and 60 s of inactivity between data packets.
        post.setConfig(RequestConfig.custom().setConnectTimeout(30000).setSocketTimeout(60000).build());
        post.setEntity(new StringEntity(body, ContentType.APPLICATION_JSON));
        // Computed before the try, so a missing secret key makes executor throw instead of
        // returning an empty response.
        post.addHeader(DIGEST_HEADER, digest(body, System.getProperty(JkoTransContants.secretKey)));
        CLog.fLogToFile(CLog.FILE_JKO, api + " request:" + body);
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            String result = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            CLog.fLogToFile(CLog.FILE_JKO, api + " response:" + result);
            return JSON.parseObject(result, responseClass);
        } catch (Exception ex) {
            CLog.fLogToFile(CLog.FILE_JKO, api + " failed:" + ex);
            // responseClass needs an accessible no-argument constructor, or this throws out of
            // executor.
            return responseClass.getDeclaredConstructor().newInstance();
        }
    }

    /**
     * Hex.encodeHexString writes lowercase hex of the 32-byte HMAC-SHA256, so the header value is
     * 64 characters long.
     */
    public static String digest(String body, String secretKey) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Hex.encodeHexString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
    }
}
