/*
 * Builds the open API's form envelope, posts it, and checks replies. A caller puts the plain
 * fields in a map, calls handleEncrypt to add the encrypted data field, and then calls handleSign.
 * handleSign must come last because the sign covers every other valued field, data included.
 * handlePost form-posts the map to the configured URL plus the interface name and returns the
 * body. verifySign recomputes the same sign over a parsed reply.
 */
package com.bririren.epbqrpay.twtlinx;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bririren.epbqrpay.utility.CLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * The open API's envelope: data encrypted with the open key, and a sign over the sorted fields.
 */
public class TLinx2Util {

	private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	public static void handleEncrypt(Map<String, ?> datamap, Map<String, String> postmap) throws Exception {
		postmap.put("data", TLinxAESCoder.encrypt(JSON.toJSONString(datamap), TwtlinxConfigs.openKey));
	}

	public static void handleSign(Map<String, String> postmap) {
		postmap.put("sign", getSign(postmap));
	}

	public static String handlePost(Map<String, String> postmap, String interfaceName) throws Exception {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : postmap.entrySet()) {
			form.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		HttpPost post = new HttpPost(TwtlinxConfigs.openUrl + interfaceName);
		post.setEntity(new UrlEncodedFormEntity(form, StandardCharsets.UTF_8));
		CLog.fLogToFile(CLog.FILE_TWTLINX, "post " + interfaceName + ":" + postmap);
		// Try-with-resources closes both the response and the client once the body is read. A
		// non-2xx status is not thrown; its body comes back as text like any other.
		try (CloseableHttpClient client = HttpClients.createDefault();
			 CloseableHttpResponse response = client.execute(post)) {
			return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
		}
	}

	public static boolean verifySign(JSONObject respObject) {
		// A reply without sign fails. Otherwise the sign is recomputed over all of the reply's
		// other non-null fields, so any field the reply adds takes part too.
		return respObject.getString("sign") != null && respObject.getString("sign").equals(getSign(respObject));
	}

	public static String unicodeToCn(String text) {
		Matcher matcher = UNICODE.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(result, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
		}
		return matcher.appendTail(result).toString();
	}

	/**
	 * SHA-1 of the sorted fields other than sign that have a value, "key=value" joined by "&",
	 * followed by "&open_key=" and the open key.
	 */
	private static String getSign(Map<String, ?> fields) {
		StringBuilder text = new StringBuilder();
		// The TreeMap sorts keys in natural String order, so the sign does not depend on the
		// caller's map order; {b=2, a=1, sign=x} gives "a=1&b=2&open_key=" plus the key.
		for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(fields).entrySet()) {
			if (!"sign".equals(entry.getKey()) && entry.getValue() != null) {
				text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
		}
		return TLinxSHA.SHA1(text.append("open_key=").append(TwtlinxConfigs.openKey).toString());
	}
}
