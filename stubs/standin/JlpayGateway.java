/*
 * Stand-in for the jialian scan-to-pay gateway, which cannot be reached from here: HTTP on
 * loopback. It verifies each request's SHA256withRSA signature with the org public key, keeps the
 * orders in memory and signs its answers with its own private key (test pairs in
 * stubs/jlpay-keys.properties). The last digit of the auth code chooses how a barcode pay goes:
 * 1 pending until the first query, 2 pending for good, 3 failed, anything else paid at once.
 * It never calls a notify URL. GET / answers the caller's address, as the public-IP check does.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=standin.JlpayGateway -Dexec.args="80"
 * (port 80 is where Epbqrpay.main and the public-IP check look, through stubs/hosts).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class JlpayGateway {

    private final String orgPublicKey;
    private final String privateKey;
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private long transactionId = 4200000000L;

    private JlpayGateway(String orgPublicKey, String privateKey) {
        this.orgPublicKey = orgPublicKey;
        this.privateKey = privateKey;
    }

    public static Properties keys() throws IOException {
        Properties keys = new Properties();
        try (FileInputStream in = new FileInputStream("stubs/jlpay-keys.properties")) {
            keys.load(in);
        }
        return keys;
    }

    public static HttpServer start(int port) throws IOException {
        Properties keys = keys();
        JlpayGateway gateway = new JlpayGateway(keys.getProperty("org.publickey"), keys.getProperty("jlpay.privatekey"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", gateway::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("jialian gateway stand-in on http://localhost:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        if (!path.startsWith("/api/pay/")) {
            answer = exchange.getRemoteAddress().getAddress().getHostAddress() + "\n";
        } else {
            JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject response = verify(request) ? answer(path.substring(9), request) : error("SIGN_ERROR", "Bad signature");
            response.put("sign", sign(response));
            answer = response.toJSONString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String api, JSONObject request) {
        String outTradeNo = request.getString("outTradeNo");
        JSONObject order = orders.get(outTradeNo);
        switch (api) {
            case "micropayasyn", "micropay", "qrcodepay", "officialpay" -> {
                String authCode = request.getString("authCode");
                char mode = authCode == null || authCode.isEmpty() ? '1' : authCode.charAt(authCode.length() - 1);
                order = newOrder(request, mode == '1' || mode == '2' || authCode == null ? "1" : mode == '3' ? "3" : "2");
                order.put("mode", authCode == null ? "2" : String.valueOf(mode));
                orders.put(outTradeNo, order);
                return copy(order);
            }
            case "query", "chnquery" -> {
                if (order == null) {
                    return error("ORDER_NOT_EXIST", "Order not found");
                }
                if ("1".equals(order.getString("status")) && "1".equals(order.getString("mode"))) {
                    order.put("status", "2");
                }
                return copy(order);
            }
            case "cancel", "refund" -> {
                JSONObject original = orders.get(request.getString("oriOutTradeNo"));
                boolean cancel = "cancel".equals(api);
                if (original == null || !(cancel ? "12" : "2").contains(original.getString("status"))
                        || Long.parseLong(request.getString("totalFee")) > Long.parseLong(original.getString("totalFee"))) {
                    return error(cancel ? "CANCEL_REFUSED" : "REFUND_REFUSED", "The original order cannot be " + api + "led");
                }
                original.put("status", cancel ? "4" : "5");
                order = newOrder(request, cancel ? "4" : "5");
                orders.put(outTradeNo, order);
                JSONObject response = copy(order);
                response.put("status", "2");
                return response;
            }
            default -> {
                return error("UNKNOWN_API", "Unknown function " + api);
            }
        }
    }

    private JSONObject newOrder(JSONObject request, String status) {
        JSONObject order = new JSONObject();
        order.put("retCode", "00");
        order.put("retMsg", "3".equals(status) ? "Trade failed" : "success");
        order.put("status", status);
        order.put("mchId", request.getString("mchId"));
        order.put("transactionId", String.valueOf(++transactionId));
        order.put("outTradeNo", request.getString("outTradeNo"));
        order.put("totalFee", request.getString("totalFee"));
        order.put("orderTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        return order;
    }

    private static JSONObject copy(JSONObject order) {
        JSONObject response = new JSONObject(new TreeMap<>(order));
        response.remove("mode");
        return response;
    }

    private static JSONObject error(String code, String message) {
        JSONObject response = new JSONObject();
        response.put("retCode", code);
        response.put("retMsg", message);
        return response;
    }

    private static String signText(JSONObject json) {
        StringBuilder text = new StringBuilder();
        new TreeMap<>(json).forEach((key, value) -> {
            if (!"sign".equals(key) && value != null && !value.toString().isEmpty()) {
                text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(value);
            }
        });
        return text.toString();
    }

    private String sign(JSONObject json) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
            signature.update(signText(json).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private boolean verify(JSONObject json) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(orgPublicKey))));
            signature.update(signText(json).getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(json.getString("sign")));
        } catch (Exception ex) {
            return false;
        }
    }
}
