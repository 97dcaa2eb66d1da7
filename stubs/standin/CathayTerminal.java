/*
 * Stand-in for the Cathay card terminal, which cannot be had here. Like the terminal, it watches
 * the host's launch folder for in.dat, takes it away and answers in out.dat with a record in the
 * same fixed-width layout: type, host, installments, amount and date echoed; receipt, masked
 * card, approval and reference numbers filled; response code 0000, or 0001, 0002 or 0003 for an
 * amount whose cents are 01, 02 or 03.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=standin.CathayTerminal -Dexec.args="<launch folder>"
 */
package standin;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CathayTerminal {

    private static int receiptNo = 0;

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : System.getProperty("user.dir"));
        System.out.println("Cathay terminal stand-in watching " + folder.getAbsolutePath());
        while (true) {
            File in = new File(folder, "in.dat");
            // Leave the host a moment to finish writing before the file is taken.
            if (in.exists() && System.currentTimeMillis() - in.lastModified() > 500) {
                answer(folder);
            }
            Thread.sleep(200);
        }
    }

    /**
     * Answers the in.dat in the folder, if there is one; true when it did.
     */
    public static synchronized boolean answer(File folder) throws Exception {
        File in = new File(folder, "in.dat");
        if (!in.exists()) {
            return false;
        }
        StringBuilder record = new StringBuilder(new String(Files.readAllBytes(in.toPath()), Charset.defaultCharset()));
        Files.delete(in.toPath());
        String type = record.substring(0, 2);
        String amount = record.substring(33, 45);
        String code = "0000";
        if (amount.endsWith("01") || amount.endsWith("02") || amount.endsWith("03")) {
            code = "00" + amount.substring(10);
        }
        if (!"30".equals(type) && !"02".equals(type)) {
            // A void or refund keeps the receipt and reference of the sale it names.
            receiptNo++;
            put(record, 4, String.format("%06d", receiptNo));
            put(record, 90, String.format("%-12s", "R" + new SimpleDateFormat("yyMMdd").format(new Date())
                    + String.format("%05d", receiptNo)));
        }
        put(record, 10, "4311-95**-****-1234");
        put(record, 57, String.format("%-9s", "0000".equals(code) ? "A" + String.format("%05d", receiptNo) : ""));
        put(record, 66, String.format("%12s", Long.parseLong(amount.trim().isEmpty() ? "0" : amount.trim())));
        put(record, 78, code);
        put(record, 82, "TERM0001");
        Files.write(new File(folder, "out.dat").toPath(), record.toString().getBytes(Charset.defaultCharset()));
        return true;
    }

    private static void put(StringBuilder record, int offset, String value) {
        record.replace(offset, offset + value.length(), value);
    }
}
