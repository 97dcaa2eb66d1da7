/*
 * Stand-in for the Taishin card terminal, which cannot be had here: a TCP server on loopback. It
 * reads each frame the POS sends (STX, request JSON, ETX, LRC, CR LF, in the platform charset),
 * checks the LRC and answers {"A920_Response": {...}} framed as STX, JSON, ETX, LRC. Amounts come
 * and go with two implied decimals ("10075" is 100.75). A sale whose whole amount ends in 2 needs
 * a call to the bank (0002) and one ending in 1 fails (0001); a recall
 * (03) is approved only with an approval code; refunds and voids must name the receipt of a sale it approved.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=standin.TaishinTerminal -Dexec.args="9100"
 */
package standin;

import com.alibaba.fastjson.JSONObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaishinTerminal {

    private static final char STX = 0x02;
    private static final char ETX = 0x03;

    /** Approved sales by receipt number. */
    private final Map<String, JSONObject> sales = new ConcurrentHashMap<>();
    private int receiptNo = 0;

    public static ServerSocket start(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        TaishinTerminal terminal = new TaishinTerminal();
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread session = new Thread(() -> terminal.serve(socket));
                    session.setDaemon(true);
                    session.start();
                } catch (IOException ex) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        ServerSocket server = start(Integer.parseInt(args[0]));
        System.out.println("Taishin terminal stand-in on " + server.getLocalSocketAddress());
        Thread.currentThread().join();
    }

    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                line.write(b);
                byte[] bytes = line.toByteArray();
                if (bytes.length >= 2 && bytes[bytes.length - 2] == '\r' && bytes[bytes.length - 1] == '\n') {
                    String frame = new String(bytes, 0, bytes.length - 2, Charset.defaultCharset());
                    line.reset();
                    out.write(frame(answer(frame).toJSONString()));
                    out.flush();
                }
            }
        } catch (IOException ex) {
            System.out.println("Taishin terminal stand-in: " + ex);
        }
    }

    public static byte[] frame(String json) {
        String data = json + ETX;
        return (STX + data + (char) lrc(data)).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static int lrc(String data) {
        int lrc = 0;
        for (char c : data.toCharArray()) {
            lrc ^= c & 0xFF;
        }
        return lrc;
    }

    private synchronized JSONObject answer(String frame) {
        int etx = frame.indexOf(ETX);
        JSONObject response = new JSONObject();
        if (frame.isEmpty() || frame.charAt(0) != STX || etx < 0 || etx + 1 >= frame.length()
                || lrc(frame.substring(1, etx + 1)) != (frame.charAt(etx + 1) & 0xFF)) {
            response.put("ECR_Response_Code", "0001");
            return wrap(response);
        }
        JSONObject request = JSONObject.parseObject(frame.substring(1, etx)).getJSONObject("POS_Request");
        String type = request.getString("Trans_Type");
        String amount = request.getString("Trans_Amount");
        String whole = amount == null ? "" : amount.substring(0, Math.max(0, amount.length() - 2));
        String code = "0000";
        JSONObject sale = sales.get(String.valueOf(request.getString("Receipt_No")));
        switch (type) {
            case "11", "04", "05" -> code = whole.endsWith("2") ? "0002" : whole.endsWith("1") ? "0001" : "0000";
            case "03" -> code = request.getString("Approval_No") == null || request.getString("Approval_No").isEmpty() ? "0001" : "0000";
            case "12", "22", "32", "30" -> code = sale != null ? "0000" : "0001";
            case "50", "63" -> code = "0000";
            default -> code = "0001";
        }
        response.put("ECR_Response_Code", code);
        response.put("Trans_Type", type);
        if ("0000".equals(code) && !"50".equals(type)) {
            Date now = new Date();
            String receipt = sale != null ? sale.getString("Receipt_No") : String.format("%06d", ++receiptNo);
            response.put("Receipt_No", receipt);
            response.put("Card_No", "4311-95**-****-1234");
            response.put("Trans_Amount", amount);
            response.put("Trans_Date", new SimpleDateFormat("yyyyMMdd").format(now));
            response.put("Trans_Time", new SimpleDateFormat("HHmmss").format(now));
            response.put("Approval_No", "03".equals(type) ? request.getString("Approval_No") : "A" + receipt);
            response.put("Reference_No", sale != null ? sale.getString("Reference_No") : "REF" + receipt);
            if (sale == null && !"63".equals(type)) {
                sales.put(receipt, response);
            }
        }
        return wrap(response);
    }

    private static JSONObject wrap(JSONObject response) {
        JSONObject answer = new JSONObject();
        answer.put("A920_Response", response);
        return answer;
    }
}
