/*
 * Stand-in for the TLinx open API, which cannot be reached from here: HTTP on loopback. It checks
 * open_id and the sign of each form post, decrypts its data with the open key and keeps the
 * orders in memory. It answers {errcode, msg, data (encrypted), timestamp, sign}; errcode is not
 * 0 for a bad sign, an unknown order or a refused refund. The last character of the auth code
 * chooses how a payorder goes: 2 or 9 pending until queried, 4 cancelled, anything else paid.
 * The shop password it takes for refunds is 123456. A refund whose number ends in 2 is answered
 * pending (status 2) and completes 8 s later: until then a status query still finds the order
 * paid (1), then refunded (4).
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=standin.TlinxOpenApi -Dexec.args="8083 YOUR_OPEN_ID YOUR_OPEN_KEY"
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TlinxOpenApi {

    private final String openId;
    private final String openKey;
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** When each pending refund completes, by the order's out_no. */
    private final Map<String, Long> refundsDue = new ConcurrentHashMap<>();
    private int ordNo = 9000;

    private TlinxOpenApi(String openId, String openKey) {
        this.openId = openId;
        this.openKey = openKey;
    }

    public static HttpServer start(int port, String openId, String openKey) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new TlinxOpenApi(openId, openKey)::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("TLinx open API stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new TreeMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        JSONObject answer = new JSONObject(new TreeMap<>());
        try {
            if (!openId.equals(form.get("open_id")) || !sign(form).equals(form.get("sign"))) {
                answer.put("errcode", 4001);
                answer.put("msg", "Bad open_id or sign");
            } else {
                String api = exchange.getRequestURI().getPath().replaceFirst("^.*?/(payorder|paystatus|payrefund|paylist|order/view)$", "$1");
                JSONObject data = answer(api, JSON.parseObject(aes(Cipher.DECRYPT_MODE, form.get("data"))), answer);
                if (data != null) {
                    answer.put("errcode", 0);
                    answer.put("msg", "ok");
                    answer.put("data", aes(Cipher.ENCRYPT_MODE, data.toJSONString()));
                }
            }
        } catch (Exception ex) {
            answer.put("errcode", 5000);
            answer.put("msg", "Bad request: " + ex);
        }
        answer.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        answer.put("sign", sign(answer));
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer's data, or null with errcode and msg put in the answer. */
    private synchronized JSONObject answer(String api, JSONObject data, JSONObject answer) {
        JSONObject order = orders.get(String.valueOf(data.getString("out_no")));
        switch (api) {
            case "payorder" -> {
                String authCode = String.valueOf(data.getString("auth_code"));
                char mode = authCode.charAt(authCode.length() - 1);
                order = new JSONObject(new TreeMap<>());
                order.put("ord_no", "T" + (++ordNo));
                order.put("out_no", data.getString("out_no"));
                order.put("pmt_tag", data.getString("pmt_tag"));
                order.put("trade_amount", data.getString("trade_amount"));
                order.put("ord_add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                order.put("status", mode == '2' || mode == '9' || mode == '4' ? mode - '0' : 1);
                orders.put(data.getString("out_no"), order);
                return order;
            }
            case "paystatus", "order/view" -> {
                if (order == null) {
                    return error(answer, 4004, "Order not found");
                }
                if (order.getIntValue("status") == 2 || order.getIntValue("status") == 9) {
                    order.put("status", 1);
                }
                Long due = refundsDue.get(order.getString("out_no"));
                if (due != null && System.currentTimeMillis() >= due) {
                    refundsDue.remove(order.getString("out_no"));
                    order.put("status", 4);
                }
                return order;
            }
            case "payrefund" -> {
                if (order == null || order.getIntValue("status") != 1) {
                    return error(answer, 4004, "Order not found or not paid");
                }
                if (!sha1("123456").equals(data.getString("shop_pass"))) {
                    return error(answer, 4003, "Wrong shop password");
                }
                if (data.getIntValue("refund_amount") > order.getIntValue("trade_amount")) {
                    return error(answer, 4005, "Refund amount exceeds the order");
                }
                boolean pending = String.valueOf(data.getString("refund_out_no")).endsWith("2");
                if (pending) {
                    refundsDue.put(order.getString("out_no"), System.currentTimeMillis() + 8000);
                } else {
                    order.put("status", 4);
                }
                JSONObject refund = new JSONObject(new TreeMap<>(order));
                refund.put("refund_out_no", data.getString("refund_out_no"));
                refund.put("refund_amount", data.getString("refund_amount"));
                refund.put("status", pending ? 2 : 1);
                return refund;
            }
            case "paylist" -> {
                JSONObject list = new JSONObject();
                JSONArray types = new JSONArray();
                for (String tag : new String[]{"Linepay", "ZerocardTW", "Fulapay"}) {
                    types.add(new JSONObject(Map.of("pmt_tag", tag, "pmt_type", "1")));
                }
                list.put("list", types);
                return list;
            }
            default -> {
                return error(answer, 4000, "Unknown interface " + api);
            }
        }
    }

    private static JSONObject error(JSONObject answer, int code, String msg) {
        answer.put("errcode", code);
        answer.put("msg", msg);
        return null;
    }

    private String sign(Map<String, ?> fields) {
        StringBuilder text = new StringBuilder();
        new TreeMap<String, Object>(fields).forEach((key, value) -> {
            if (!"sign".equals(key) && value != null) {
                text.append(key).append('=').append(value).append('&');
            }
        });
        return sha1(text.append("open_key=").append(openKey).toString());
    }

    private static String sha1(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private String aes(int mode, String text) throws Exception {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(openKey.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return HexFormat.of().formatHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(HexFormat.of().parseHex(text)), StandardCharsets.UTF_8);
    }
}
