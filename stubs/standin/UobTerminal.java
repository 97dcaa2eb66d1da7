/*
 * Stand-in for the UOB card terminal, which cannot be had here. It sits at the far end of a
 * pseudo-terminal pair made with socat, the near end linked as the COM2 device node:
 *
 *   socat pty,raw,echo=0,link=/dev/COM2 pty,raw,echo=0,link=/tmp/uob-terminal &
 *   mvn -q compile exec:java -Dexec.mainClass=standin.UobTerminal -Dexec.args="/tmp/uob-terminal"
 *
 * It ACKs each frame whose LRC checks (NACKs the others) and answers sale, void, logon, status and
 * last-approved requests with frames in the terminal's layout: the request's ECN and function
 * code, a response code and the fields HD (NETS) or D8 (card), 65, 40 and 02. Logon, status and
 * last-approved answers take the layout (NETS or card) of the last sale or void; a last-approved
 * answer carries the stored approval's reference in HD. A sale whose cents are 01 answers LR
 * until the POS logs on; cents 02 are declined (51). A frame too short to hold an ECN and a
 * function code is ACKed and not answered.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UobTerminal {

    private static final int STX = 0x02, ETX = 0x03, ACK = 0x06, NACK = 0x15, FS = 0x1C;

    private final Map<String, Map<String, String>> approvedByNumber = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> approvedByEcn = new ConcurrentHashMap<>();
    private boolean loggedOn = false;
    private boolean cardUnderWay = false;
    private int number = 0;

    public static Thread start(String device) {
        Thread thread = new Thread(() -> {
            try (InputStream in = new FileInputStream(device); OutputStream out = new FileOutputStream(device)) {
                new UobTerminal().serve(in, out);
            } catch (IOException ex) {
                System.out.println("UOB terminal stand-in stopped: " + ex);
            }
        }, "UOB terminal");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("UOB terminal stand-in on " + args[0]);
        start(args[0]).join();
    }

    private void serve(InputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (frame.size() == 0 && b != STX) {
                continue;   // the POS's ACK of a reply, or noise
            }
            frame.write(b);
            byte[] bytes = frame.toByteArray();
            if (bytes.length < 3 || bytes.length != 5 + bcd(bytes[1], bytes[2])) {
                continue;
            }
            frame.reset();
            int lrc = 0;
            for (int i = 1; i < bytes.length - 1; i++) {
                lrc ^= bytes[i] & 0xFF;
            }
            if (lrc != (bytes[bytes.length - 1] & 0xFF) || bytes[bytes.length - 2] != ETX) {
                out.write(NACK);
                out.flush();
                continue;
            }
            out.write(ACK);
            out.flush();
            if (bytes.length < 5 + 14) {
                continue;
            }
            out.write(answer(new String(bytes, 3, bytes.length - 5, StandardCharsets.ISO_8859_1)));
            out.flush();
        }
    }

    private synchronized byte[] answer(String message) {
        String ecn = message.substring(0, 12);
        String function = message.substring(12, 14);
        boolean card = function.startsWith("2");
        if (function.matches("20|26|30|13")) {
            cardUnderWay = card;
        }
        Map<String, String> fields = fields(message.substring(message.indexOf(FS) + 1 + (card ? 18 : 0)));
        String code = "00";
        Map<String, String> reply = new LinkedHashMap<>();
        switch (function) {
            case "80" -> loggedOn = true;
            case "55" -> { }
            case "56" -> {
                Map<String, String> last = approvedByEcn.get(ecn);
                if (last == null) {
                    code = "NA";
                } else {
                    last.forEach((id, value) -> reply.put("D8".equals(id) ? "HD" : id, value));
                }
            }
            case "30", "20" -> {
                String amount = fields.getOrDefault("40", "0");
                if (amount.endsWith("01") && !loggedOn) {
                    code = "LR";
                } else if (amount.endsWith("02")) {
                    code = "51";
                } else {
                    reply.put(card ? "D8" : "HD", fields.getOrDefault(card ? "D8" : "HD", ""));
                    reply.put("65", String.format("%06d", ++number));
                    reply.put("40", amount);
                    approvedByNumber.put(reply.get("65"), reply);
                    approvedByEcn.put(ecn, reply);
                }
            }
            case "13", "26" -> {
                Map<String, String> sale = approvedByNumber.remove(String.valueOf(fields.get("65")));
                if (sale == null || (!card && !sale.get("40").equals(fields.get("40")))) {
                    code = "NA";
                } else {
                    reply.putAll(sale);
                    approvedByEcn.put(ecn, reply);
                }
            }
            default -> code = "NA";
        }
        reply.put("02", "00".equals(code) ? "APPROVED" : "LR".equals(code) ? "PLEASE LOGON" : "DECLINED");
        StringBuilder body = new StringBuilder(ecn).append(function).append(code).append('0').append((char) FS);
        if (cardUnderWay) {
            body.append("600000000011").append(function).append(code).append('0').append((char) FS);
        }
        reply.forEach((id, value) -> body.append(id).append(bcdText(value.length())).append(value).append((char) FS));
        String data = bcdText(body.length()) + body + (char) ETX;
        int lrc = 0;
        for (char c : data.toCharArray()) {
            lrc ^= c;
        }
        return ((char) STX + data + (char) lrc).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Fields: a two-character id, a two-byte BCD length, the value and FS. */
    private static Map<String, String> fields(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        int i = 0;
        while (i + 4 <= text.length()) {
            int length = bcd((byte) text.charAt(i + 2), (byte) text.charAt(i + 3));
            fields.put(text.substring(i, i + 2), text.substring(i + 4, Math.min(text.length(), i + 4 + length)));
            i += 5 + length;
        }
        return fields;
    }

    private static int bcd(byte high, byte low) {
        return Integer.parseInt(String.format("%02x%02x", high & 0xFF, low & 0xFF));
    }

    private static String bcdText(int length) {
        return "" + (char) Integer.parseInt(String.valueOf(length / 100), 16) + (char) Integer.parseInt(String.valueOf(length % 100), 16);
    }
}
