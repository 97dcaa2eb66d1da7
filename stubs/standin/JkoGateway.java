/*
 * Stand-in for the JKO payment gateway, which cannot be reached from here. It serves the pay,
 * cancel and refund posts that JkoTransExecuteService sends, over HTTP on loopback, checks the
 * DIGEST header (HMAC-SHA256 of the body with the secret key) and keeps the trades in memory.
 * The last three characters of the card token choose the answer to a pay: "801" asks for a
 * cancel, a code from the gateway's error list (802, 901-951) is answered as such, anything else
 * is paid with a redeem of a tenth of the amount.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=standin.JkoGateway -Dexec.args="8081 SECRETKEY"
 */
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class JkoGateway {

    private static final String ERROR_CODES = " 802 901 902 903 904 905 906 907 908 909 910 911 912 913 914 915 916 917"
            + " 918 919 920 921 922 923 924 925 926 927 928 929 931 940 941 951 ";

    private final String secretKey;
    /** Trades by merchant trade number: the pay request, its status and trade number. */
    private final Map<String, JSONObject> trades = new ConcurrentHashMap<>();
    private int tradeNo = 5000;

    private JkoGateway(String secretKey) {
        this.secretKey = secretKey;
    }

    public static HttpServer start(int port, String secretKey) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new JkoGateway(secretKey)::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("JKO gateway stand-in on http://localhost:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject answer;
        if (!hmac(body).equals(exchange.getRequestHeaders().getFirst("DIGEST"))) {
            answer = status("901", "Digest does not match");
        } else {
            JSONObject request = JSONObject.parseObject(body);
            String path = exchange.getRequestURI().getPath();
            answer = path.endsWith("/pay") ? pay(request)
                    : path.endsWith("/cancel") ? cancel(request)
                    : path.endsWith("/refund") ? refund(request) : status("902", "Unknown function");
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject pay(JSONObject request) {
        String token = request.getString("cardToke");
        String code = token.substring(token.length() - 3);
        request.put("tradeNo", "JKO" + (++tradeNo));
        if ("801".equals(code)) {
            request.put("status", "pending");
            trades.put(request.getString("merchantTradeNo"), request);
            return status("801", "Timeout, please cancel");
        }
        if (ERROR_CODES.contains(" " + code + " ")) {
            return status(code, "Refused");
        }
        request.put("status", "paid");
        trades.put(request.getString("merchantTradeNo"), request);
        return redeem(status("000", "Paid"), request.getString("tradeNo"), request.getIntValue("tradeAmount"));
    }

    private synchronized JSONObject cancel(JSONObject request) {
        JSONObject trade = trades.get(request.getString("merchantTradeNo"));
        if (trade == null || "cancelled".equals(trade.getString("status"))) {
            return status("903", "Trade not found");
        }
        trade.put("status", "cancelled");
        return status("000", "Cancelled");
    }

    private synchronized JSONObject refund(JSONObject request) {
        JSONObject trade = trades.values().stream()
                .filter(t -> t.getString("tradeNo").equals(request.getString("tradeNo"))).findFirst().orElse(null);
        if (trade == null || !"paid".equals(trade.getString("status"))) {
            return status("903", "Trade not found");
        }
        if (request.getIntValue("tradeAmount") > trade.getIntValue("tradeAmount")) {
            return status("904", "Refund amount exceeds the trade");
        }
        trade.put("status", "refunded");
        return redeem(status("000", "Refunded"), trade.getString("tradeNo"), request.getIntValue("tradeAmount"));
    }

    private static JSONObject redeem(JSONObject answer, String tradeNo, int amount) {
        answer.put("tradeNo", tradeNo);
        answer.put("redeemName", "JKO coin");
        answer.put("redeemAmount", String.valueOf(-amount / 10));
        return answer;
    }

    private static JSONObject status(String code, String desc) {
        JSONObject answer = new JSONObject();
        answer.put("statusCode", code);
        answer.put("statusDesc", desc);
        return answer;
    }

    private String hmac(String body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
