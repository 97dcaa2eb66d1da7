/*
 * Tests the JL pay client against a local HTTP gateway whose keys come from JlpayGateway.keys().
 * The client signs requests with the org private key and verifies answers with the jlpay public
 * key. The auth code's last digits choose what the gateway does: pay at once, stay pending until
 * the first channel query, or stay pending for good. Results are read from msgId and msg, from the
 * PosPayApiLog list under PAYLOG, and from queryStatus or chnQueryStatus for a document. The
 * signature test swaps the verifying key and restores it in a finally block, because the settings
 * are shared.
 */
package com.bririren.epbqrpay.jlpay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bririren.epbqrpay.jlpay.contants.TransContants;
import com.bririren.pst.entity.PosPayApiLog;
import com.sun.net.httpserver.HttpServer;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JRPrintText;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.JlpayGateway;

class EpbqrpayTest {

    static HttpServer gateway;
    static Properties keys;
    static String url;

    @BeforeAll
    static void startGateway() throws Exception {
        // Port 0 lets the OS pick a free port, and the URL is built from the port it gives back.
        gateway = JlpayGateway.start(0);
        keys = JlpayGateway.keys();
        url = "http://localhost:" + gateway.getAddress().getPort();
        // The arguments are URL, private key for signing, and public key for checking answers.
        // Swapping the two keys would make every answer fail verification.
        TransContants.setJlpayProperty(url, keys.getProperty("org.privatekey"), keys.getProperty("jlpay.publickey"));
        System.setProperty("epb.launchPath", "target");
    }

    @AfterAll
    static void stopGateway() {
        gateway.stop(0);
    }

    static Map<String, Object> pay(String docId, String authCode) {
        // Every payment uses the same merchant, org, Alipay type and amount of 12.34. Only the
        // document id and auth code differ.
        return Epbqrpay.pay("M001", "ORG1", "S1", "T1", "127.0.0.1", docId, Epbqrpay.PAYTYPE_ALIPAY,
                new BigDecimal("12.34"), authCode, "Goods", "Admin");
    }

    @SuppressWarnings("unchecked")
    static List<PosPayApiLog> log(Map<String, Object> result) {
        return (List<PosPayApiLog>) result.get(Epbqrpay.PAYLOG);
    }

    @Test
    void paidAtOnceThenRefunded() {
        Map<String, Object> paid = pay("D001", "283797001936304700");
        assertEquals("OK", paid.get("msgId"));
        assertEquals(1, log(paid).size());
        assertEquals('A', log(paid).get(0).getStatus());
        // The amount is sent in cents: 12.34 × 100 = 1234, as a quoted string.
        assertTrue(log(paid).get(0).getRequestData().contains("\"totalFee\":\"1234\""));

        // The refund passes a negative amount and names the paid document D001 as the one being
        // refunded.
        Map<String, Object> refunded = Epbqrpay.refund("M001", "ORG1", "127.0.0.1", "R001", "D001",
                Epbqrpay.PAYTYPE_ALIPAY, new BigDecimal("-12.34"), "Admin");
        assertEquals("OK", refunded.get("msgId"));
        assertEquals('B', log(refunded).get(0).getStatus());
        assertEquals('B', log(refunded).get(0).getApiMethod());
        assertEquals("5", Epbqrpay.queryStatus("M001", "ORG1", "D001").getStatus());

        // D999 was never paid, so the refund fails with "FAIL". It is still logged with api method
        // 'B'.
        Map<String, Object> unknown = Epbqrpay.refund("M001", "ORG1", "127.0.0.1", "R002", "D999",
                Epbqrpay.PAYTYPE_ALIPAY, new BigDecimal("-12.34"), "Admin");
        assertEquals("FAIL", unknown.get("msgId"));
        assertEquals('B', log(unknown).get(0).getApiMethod());
    }

    @Test
    void pendingIsPaidOnTheFirstChannelQuery() {
        Map<String, Object> paid = pay("D002", "283797001936304701");
        assertEquals("OK", paid.get("msgId"));
        assertEquals("2", Epbqrpay.chnQueryStatus("M001", "ORG1", "D002").getStatus());
    }

    @Test
    void pendingForGoodIsCancelled() {
        // An auth code ending in 702 never leaves pending, so pay gives up and cancels. The
        // message reports failure followed by a successful cancel, and the stored status becomes
        // "4".
        Map<String, Object> result = pay("D003", "283797001936304702");
        assertEquals("FAIL", result.get("msgId"));
        assertEquals("交易失败-成功(撤销)", result.get("msg"));
        assertEquals("4", Epbqrpay.queryStatus("M001", "ORG1", "D003").getStatus());
    }

    @Test
    void answerWhoseSignatureDoesNotVerifyFails() {
        // Answers are now checked against the org's own public key instead of the jlpay one, so no
        // answer verifies and the error message mentions the signature.
        TransContants.setJlpayProperty(url, keys.getProperty("org.privatekey"), keys.getProperty("org.publickey"));
        try {
            Map<String, Object> result = pay("D004", "283797001936304700");
            assertEquals("FAIL", result.get("msgId"));
            assertTrue(((String) result.get("msg")).contains("signature"));
        } finally {
            TransContants.setJlpayProperty(url, keys.getProperty("org.privatekey"), keys.getProperty("jlpay.publickey"));
        }
    }

    @Test
    void receiptFillsOnePageWithItsParameters() throws Exception {
        // The compiled report is filled with just two parameters and a null connection. It must
        // still produce one page whose text shows the total as "12.34".
        JasperPrint print = JasperFillManager.fillReport("target/report/JLQRRECEIPT.jasper",
                new java.util.HashMap<>(Map.of("P_MCH_ID", "M001", "P_TOTAL_FEE", new BigDecimal("12.34"))), (java.sql.Connection) null);
        assertEquals(1, print.getPages().size());
        assertTrue(print.getPages().get(0).getElements().stream()
                .anyMatch(e -> e instanceof JRPrintText && "12.34".equals(((JRPrintText) e).getFullText())));
    }
}
