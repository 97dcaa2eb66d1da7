/*
 * Stand-in for the TSCB payment gateway, which cannot be reached from here. It serves the three
 * GET calls that Tscbpay makes over HTTPS on loopback, with the self-signed certificate in
 * stubs/gateway.p12 (password changeit), checks each call's sign and keeps the trades in memory.
 * A bar code starting with "UNCLEAR" is paid (or refunded) but answered 22010, so that the caller
 * must query. A query finds a trade only under its own trade type: 110 for a sale, 210 for a refund.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=standin.TscbGateway -Dexec.args="8443 TOKENKEY"
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TscbGateway {

    private final String tokenKey;
    private final Map<String, Map<String, String>> trades = new ConcurrentHashMap<>();
    private int serviceTradeNo = 1000;

    private TscbGateway(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public static HttpsServer start(int port, String tokenKey) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/gateway.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        TscbGateway gateway = new TscbGateway(tokenKey);
        server.createContext("/", gateway::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        HttpsServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("TSCB gateway stand-in on https://localhost:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> data;
        int signAt = query == null ? -1 : query.lastIndexOf("&sign=");
        if (signAt < 0 || !sha256(query.substring(0, signAt) + tokenKey).equals(query.substring(signAt + 6))) {
            data = answer("10001", "Bad sign");
        } else {
            Map<String, String> params = new HashMap<>();
            for (String pair : query.substring(0, signAt).split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
            data = path.endsWith("gwMerchantApiPay.ashx") ? pay(params)
                    : path.endsWith("gwMerchantApiQuery.ashx") ? query(params)
                    : path.endsWith("gwMerchantApiRefund.ashx") ? refund(params)
                    : answer("10002", "Unknown function");
        }
        StringBuilder xml = new StringBuilder("<Response><func/><Data>");
        data.forEach((key, value) -> xml.append('<').append(key).append('>').append(value).append("</").append(key).append('>'));
        byte[] body = xml.append("</Data><sign/></Response>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Map<String, String> pay(Map<String, String> params) {
        Map<String, String> trade = answer("000", "Paid");
        trade.put("MerchantID", params.get("merchantid"));
        trade.put("MerchantTradeNo", params.get("merchanttradeno"));
        trade.put("BarCode1", params.get("barcode1"));
        trade.put("TradeAmount", params.get("amount"));
        trade.put("PaymentType", "1");
        trade.put("ServiceTradeNo", "S" + (++serviceTradeNo));
        trade.put("TradeType", "110");
        trade.put("InvoiceNo", "INV" + serviceTradeNo);
        trades.put(params.get("merchanttradeno"), trade);
        if (params.get("barcode1").startsWith("UNCLEAR")) {
            return answer("22010", "Result unclear, please query");
        }
        return trade;
    }

    private Map<String, String> query(Map<String, String> params) {
        Map<String, String> trade = trades.get(params.get("tradeno"));
        return trade == null || !trade.get("TradeType").equals(params.get("tradetype")) ? answer("20001", "Trade not found") : trade;
    }

    private synchronized Map<String, String> refund(Map<String, String> params) {
        Map<String, String> trade = trades.get(params.get("remark1"));
        if (trade == null || !trade.get("ServiceTradeNo").equals(params.get("servicetradeno"))) {
            return answer("20001", "Trade not found");
        }
        if (Integer.parseInt(params.get("amount")) > Integer.parseInt(trade.get("TradeAmount"))) {
            return answer("20002", "Refund amount exceeds the trade");
        }
        Map<String, String> refund = new HashMap<>(trade);
        refund.putAll(answer("000", "Refunded"));
        refund.put("MerchantTradeNo", params.get("merchanttradeno"));
        refund.put("TradeAmount", params.get("amount"));
        refund.put("TradeType", "210");
        trades.put(params.get("merchanttradeno"), refund);
        if (params.get("barcode1").startsWith("UNCLEAR")) {
            return answer("22010", "Result unclear, please query");
        }
        return refund;
    }

    private static Map<String, String> answer(String code, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("RtnCode", code);
        data.put("RtnMsg", message);
        return data;
    }

    private static String sha256(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
