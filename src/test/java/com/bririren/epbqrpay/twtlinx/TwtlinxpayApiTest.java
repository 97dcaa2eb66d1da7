/*
 * Tests the Tlinx pay API against a local HTTP open API started with the open id and key from
 * TwtlinxConfigs, so both sides sign and encrypt alike. pay and refund run on the Swing event
 * thread through SwingDriver, because they may open dialogs, and any clicks are queued before the
 * call. Results hold msgId and responseData, the order as JSON. Auth codes and document ids choose
 * paths such as an immediate pay, a pending pay or a pending refund, and the last test checks the
 * signing helpers directly.
 */
package com.bririren.epbqrpay.twtlinx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.bririren.epbqrpay.SwingDriver;
import com.sun.net.httpserver.HttpServer;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import standin.TlinxOpenApi;

@Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class TwtlinxpayApiTest {

    static HttpServer api;

    @BeforeAll
    static void startApi() throws Exception {
        // TwtlinxpayApi loads the settings file again when its class loads: load it first.
        TwtlinxpayApi.setResponseListener(null);
        // The server is given the client's own openId and openKey, so requests signed and
        // encrypted by the client verify and decrypt on the server side.
        api = TlinxOpenApi.start(0, TwtlinxConfigs.openId, TwtlinxConfigs.openKey);
        // openUrl is a static field set directly. The trailing "/" is needed because paths are
        // appended to it.
        TwtlinxConfigs.openUrl = "http://localhost:" + api.getAddress().getPort() + "/";
    }

    @AfterAll
    static void stopApi() {
        api.stop(0);
    }

    static Map<String, Object> pay(boolean installment, String docId, String authCode) throws Exception {
        // Every payment is for 10 with the same shop and POS. Only the installment flag, document
        // id and auth code vary.
        return SwingDriver.onEventThread(() -> TwtlinxpayApi.pay(installment, "SHOP001", "POS001", docId, new Date(), 2, "", authCode, "0", new BigDecimal(10)));
    }

    @Test
    void payThenRefund() throws Exception {
        Map<String, Object> paid = pay(false, "D001", "Linepay");
        assertEquals("OK", paid.get("msgId"));
        JSONObject response = JSONObject.parseObject((String) paid.get("responseData"));
        assertEquals("D001", response.getString("out_no"));
        assertEquals("Autoselect", response.getString("pmt_tag"));
        // The amount is sent in cents: 10 × 100 = "1000".
        assertEquals("1000", response.getString("trade_amount"));
        assertNotNull(response.getString("ord_add_time"));

        // The refund amount is negative, and the order is identified by the payment's
        // responseData, not by a document id.
        Map<String, Object> refunded = SwingDriver.onEventThread(() -> TwtlinxpayApi.refund("SHOP001", "POS001", "R001",
                new Date(), 2, new BigDecimal(-10), (String) paid.get("responseData")));
        assertEquals("OK", refunded.get("msgId"));
    }

    @Test
    void pendingRefundIsOkOnlyOnceTheOrderIsRefunded() throws Exception {
        Map<String, Object> paid = pay(false, "D005", "Linepay");
        Map<String, Object> refunded = SwingDriver.onEventThread(() -> TwtlinxpayApi.refund("SHOP001", "POS001", "R0052",
                new Date(), 2, new BigDecimal(-10), (String) paid.get("responseData")));
        assertEquals("OK", refunded.get("msgId"));
        // The refund reports OK, and the status query then returns the Integer 4 for the order.
        assertEquals(4, QueryPayStatusDemo.queryPayStatus("", "D005").get("status"));
    }

    @Test
    void pendingPayIsSettledByThePayStatusQueryAndClosingTheWindowDoesNotCancelIt() throws Exception {
        // After 2 seconds, this thread sends WINDOW_CLOSING to every open window on the event
        // thread. The pending pay must still end with OK and the same out_no, so closing the
        // window does not cancel it.
        Thread closer = new Thread(() -> {
            try {
                Thread.sleep(2000);
                for (Window window : Window.getWindows()) {
                    SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
                }
            } catch (Exception ex) {
                // Wrapped so that a failed close ends this thread with an exception.
                throw new IllegalStateException(ex);
            }
        });
        closer.start();
        Map<String, Object> paid = pay(false, "D002", "283797001936304702");
        assertEquals("OK", paid.get("msgId"));
        assertEquals("D002", JSONObject.parseObject((String) paid.get("responseData")).getString("out_no"));
    }

    @Test
    void installmentsChosenInTheDialogThenCancelled() throws Exception {
        // Clicking OK in the installment dialog sets pmt_tag to PM_ZEROCARDTW. Clicking Cancel
        // there ends pay with msgId "Cancelled".
        SwingDriver.clickInTurn("OK");
        Map<String, Object> paid = pay(true, "D003", "Linepay");
        assertEquals("OK", paid.get("msgId"));
        assertEquals(TwtlinxConstants.PM_ZEROCARDTW, JSONObject.parseObject((String) paid.get("responseData")).getString("pmt_tag"));

        SwingDriver.clickInTurn("Cancel");
        assertEquals("Cancelled", pay(true, "D004", "Linepay").get("msgId"));
    }

    @Test
    void errcodeOfAnUnknownOrder() {
        // For an unknown order, msgId is the gateway errcode "4004" and msg is its text.
        Map<String, Object> result = QueryPayStatusDemo.queryPayStatus("", "NOPE");
        assertEquals("4004", result.get("msgId"));
        assertEquals("Order not found", result.get("msg"));
    }

    @Test
    void signOfATamperedAnswerDoesNotVerify() throws Exception {
        // This builds a PAYLIST request by hand: open_id, a fixed timestamp, encrypted data, then
        // a sign over them all. The answer's sign verifies and its data decrypts with openKey.
        // Changing msg breaks verification, which shows msg is covered by the sign.
        TreeMap<String, String> postmap = new TreeMap<>();
        postmap.put("open_id", TwtlinxConfigs.openId);
        postmap.put("timestamp", "1700000000");
        TLinx2Util.handleEncrypt(new TreeMap<>(Map.of("pmt_type", "0,1,2,3")), postmap);
        TLinx2Util.handleSign(postmap);
        JSONObject answer = JSONObject.parseObject(TLinx2Util.handlePost(postmap, TwtlinxConfigs.PAYLIST));
        assertTrue(TLinx2Util.verifySign(answer));
        assertTrue(TLinxAESCoder.decrypt(answer.getString("data"), TwtlinxConfigs.openKey).contains("ZerocardTW"));
        answer.put("msg", "changed");
        assertFalse(TLinx2Util.verifySign(answer));
    }
}
