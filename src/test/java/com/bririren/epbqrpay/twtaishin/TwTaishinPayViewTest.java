/*
 * Tests the Taishin ECR dialog and its socket helpers against a local TCP terminal, which the code
 * finds through the TWTAISHINIPADDR and TWTAISHINIPORT system properties. show builds the JSON
 * request, queues the button clicks, then opens the modal dialog, which returns the result map
 * when it closes. Other tests use SocketClient, TwtaishinCall and TwtaishinApi directly, without
 * the dialog. Each test runs on its own thread and is failed after 60 seconds, so a dialog left
 * waiting for a click cannot hang the build.
 */
package com.bririren.epbqrpay.twtaishin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.bririren.epbqrpay.SwingDriver;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import standin.TaishinTerminal;

/**
 * In SEPARATE_THREAD mode the test body runs off the JUnit thread, so the timeout can fail a test
 * that is blocked in a modal dialog.
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class TwTaishinPayViewTest {

    static ServerSocket terminal;

    @BeforeAll
    static void startTerminal() throws Exception {
        // Port 0 lets the OS pick a free port, which is then published in the port property.
        terminal = TaishinTerminal.start(0);
        System.setProperty("TWTAISHINIPADDR", "127.0.0.1");
        System.setProperty("TWTAISHINIPORT", String.valueOf(terminal.getLocalPort()));
    }

    @AfterAll
    static void stopTerminal() throws Exception {
        terminal.close();
    }

    /**
     * For a refund or void, remark carries the responseData of the earlier sale. steps are the
     * labels of the buttons to click, in order.
     */
    static Map<String, Object> show(String type, String amount, String remark, String... steps) {
        JSONObject request = new JSONObject();
        request.put("org_id", "04");
        request.put("loc_id", "03");
        request.put("doc_id", "NO.001");
        request.put("type", type);
        request.put("trans_amount", amount);
        request.put("remark", remark);
        request.put("installment_no", "1");
        // The clicks must be queued before showDialog, because showDialog blocks until the dialog
        // is closed.
        SwingDriver.clickInTurn(steps);
        return TwTaishinPayView.showDialog(request.toJSONString());
    }

    @Test
    void saleThenRefundAndVoidOfIt() {
        Map<String, Object> sale = show("11", "100", "", "Send");
        assertEquals("OK", sale.get("msgId"));
        String responseData = (String) sale.get("responseData");
        JSONObject saleData = JSONObject.parseObject(responseData);
        assertEquals("11", saleData.getString("Trans_Type"));
        // The amount is sent in cents: "100" becomes 100 × 100 = "10000".
        assertEquals("10000", saleData.getString("Trans_Amount"));
        assertNotNull(saleData.getString("Receipt_No"));
        assertNotNull(saleData.getString("Reference_No"));

        // Both the refund and the void pass the sale's responseData as remark. The refund's
        // Receipt_No matches the sale's.
        Map<String, Object> refund = show("12", "100", responseData, "Send");
        assertEquals("OK", refund.get("msgId"));
        JSONObject refundData = JSONObject.parseObject((String) refund.get("responseData"));
        assertEquals("12", refundData.getString("Trans_Type"));
        assertEquals(saleData.getString("Receipt_No"), refundData.getString("Receipt_No"));

        Map<String, Object> voided = show("30", "100", responseData, "Send");
        assertEquals("OK", voided.get("msgId"));
        assertEquals("30", JSONObject.parseObject((String) voided.get("responseData")).getString("Trans_Type"));
    }

    @Test
    void cashRebateSaleWithCentsThenItsRefund() {
        Map<String, Object> sale = show("05", "1000.75", "", "Send");
        assertEquals("OK", sale.get("msgId"));
        JSONObject saleData = JSONObject.parseObject((String) sale.get("responseData"));
        assertEquals("05", saleData.getString("Trans_Type"));
        // Cents survive the conversion: 1000.75 × 100 = 100075.
        assertEquals("100075", saleData.getString("Trans_Amount"));

        Map<String, Object> refund = show("12", "1000.75", (String) sale.get("responseData"), "Send");
        JSONObject refundData = JSONObject.parseObject((String) refund.get("responseData"));
        // A refund request of type "12" for a type "05" sale comes back as Trans_Type "22".
        assertEquals("22", refundData.getString("Trans_Type"));
        assertEquals("100075", refundData.getString("Trans_Amount"));
    }

    @Test
    void listenerEndsWhenTheConnectionIsGone() throws Exception {
        // Two rounds run on one loopback listener. First the far end closes, then the listener's
        // own socket closes. Each must end the listener thread within 5 seconds.
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            for (boolean peerCloses : new boolean[] {true, false}) {
                Socket socket = new Socket(peer.getInetAddress(), peer.getLocalPort());
                Socket far = peer.accept();
                // The interface gives SocketClient only its socket. Its other callbacks do
                // nothing, and exit is never scheduled, so only the closed connection can stop the
                // thread.
                Thread listener = new Thread(new SocketClient(new IUserInterface() {
                    public void responseReceived(String response) {
                    }

                    public boolean getExitScheduled() {
                        return false;
                    }

                    public void appendnoNewLine(String msg) {
                    }

                    public void error(String msg) {
                    }

                    public Socket getSocket() {
                        return socket;
                    }
                }));
                listener.start();
                // The pause lets the listener block in its read before the close happens, so the
                // test covers a close during a read.
                Thread.sleep(300);
                (peerCloses ? far : socket).close();
                listener.join(5000);
                assertFalse(listener.isAlive(), peerCloses ? "peer closed" : "socket closed");
                // In the peer-closes round this closes far a second time, which Socket.close
                // allows without error.
                far.close();
            }
        }
    }

    @Test
    void settlement() {
        assertEquals("OK", show("50", "0", "", "Send").get("msgId"));
    }

    @Test
    void failureEnablesSendAgainThenBypass() {
        // The amount 101 makes the terminal fail. The second Send retries, and Bypass then ends
        // the dialog with OK and {"Bypass":"Y"} in place of terminal data.
        Map<String, Object> result = show("11", "101", "", "Send", "Send", "Bypass");
        assertEquals("OK", result.get("msgId"));
        assertEquals("{\"Bypass\":\"Y\"}", result.get("responseData"));
    }

    @Test
    void callBankAsksForTheApprovalCodeAndRecalls() {
        // The terminal approves a recall only when the approval code reached it.
        Map<String, Object> result = show("11", "102", "", "Send", "=778899", "OK");
        assertEquals("OK", result.get("msgId"));
        // After the approval code 778899 is entered and confirmed, the recalled sale comes back
        // with Trans_Type "03".
        assertEquals("03", JSONObject.parseObject((String) result.get("responseData")).getString("Trans_Type"));
    }

    @Test
    void callReadsOneReply() throws Exception {
        try (Socket socket = new Socket("127.0.0.1", terminal.getLocalPort())) {
            OutputStream out = socket.getOutputStream();
            String settlement = TwtaishinApi.getSettlementRequestData("04", "03", "S1", "P1");
            // The request is wrapped by TaishinTerminal.frame and ends with CRLF before it is
            // sent.
            byte[] frame = TaishinTerminal.frame(settlement);
            out.write(frame);
            out.write("\r\n".getBytes());
            out.flush();
            // call reads exactly one reply from the stream and returns it as text, here containing
            // ECR_Response_Code "0000".
            String reply = TwtaishinCall.call(socket, new BufferedInputStream(socket.getInputStream()), null);
            assertTrue(reply.contains("\"ECR_Response_Code\":\"0000\""));
        }
        // When available() throws "Connection reset", call returns null instead of passing the
        // exception on, even with an unconnected Socket.
        BufferedInputStream lost = new BufferedInputStream(InputStream.nullInputStream()) {
            @Override
            public int available() throws IOException {
                throw new IOException("Connection reset");
            }
        };
        assertNull(TwtaishinCall.call(new Socket(), lost, null));
    }

    @Test
    void installmentNoAndErrorMessages() {
        // The installment number is everything after the first '-', so "a-b-c" gives "b-c". With
        // no '-' or with null the result is "1".
        assertEquals("3", TwtaishinApi.getInstallmentNo("433-3"));
        assertEquals("b-c", TwtaishinApi.getInstallmentNo("a-b-c"));
        assertEquals("1", TwtaishinApi.getInstallmentNo("433_02"));
        assertEquals("1", TwtaishinApi.getInstallmentNo(null));
        assertEquals("Call Bank", TwtaishinApi.getErrMsg("0002"));
        assertEquals("Unhandle Exception", TwtaishinApi.getErrMsg("0005"));
    }
}
