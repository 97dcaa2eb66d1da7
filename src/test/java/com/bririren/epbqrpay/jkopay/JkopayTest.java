/*
 * Tests the JKO payment client end to end against a local HTTP gateway, started once for the class
 * on a free port and shared by all tests. Each test pays with its own document id and varies the
 * card token to get a different gateway answer. It checks the result map's msgId and msg and the
 * PosPayApiLog list under Jkopay.PAYLOG. The client settings are static, so the one test that
 * points them elsewhere restores them in a finally block.
 */
package com.bririren.epbqrpay.jkopay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bririren.pst.entity.PosPayApiLog;
import com.sun.net.httpserver.HttpServer;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.JkoGateway;

class JkopayTest {

    static HttpServer gateway;

    @BeforeAll
    static void startGateway() throws Exception {
        // Port 0 lets the OS pick any free port, and the next line reads that port back from the
        // server address. The secret "SECRET" must match the one that setUrl passes to the client.
        gateway = JkoGateway.start(0, "SECRET");
        setUrl("http://localhost:" + gateway.getAddress().getPort());
    }

    /**
     * Every client setting goes through here, and only the URL changes between calls, so the
     * secret, merchant and store values stay the same in every test.
     */
    static void setUrl(String url) {
        JkoTransContants.setJkopayProperty(url, "SECRET", "M001", "S001", "Store", "1");
    }

    @AfterAll
    static void stopGateway() {
        gateway.stop(0);
    }

    @SuppressWarnings("unchecked")
    static List<PosPayApiLog> log(Map<String, Object> result) {
        // The result map holds the log as a plain Object, so the cast is unchecked. A wrong entry
        // type would only fail later, when an element is read.
        return (List<PosPayApiLog>) result.get(Jkopay.PAYLOG);
    }

    @Test
    void payThenRefund() {
        Map<String, Object> paid = Jkopay.jkoPay("D001", "22C333334444455555", 100, "Admin", new Date());
        assertEquals("OK", paid.get("msgId"));
        assertEquals("10", paid.get("redeemAmount"));
        assertEquals(1, log(paid).size());
        assertEquals('A', log(paid).get(0).getStatus());

        // The refund reuses the tradeNo from the payment, with the same token and amount, and the
        // test expects that tradeNo echoed back.
        Map<String, Object> refunded = Jkopay.jkoRefund("R001", (String) paid.get("tradeNo"), "22C333334444455555", 100, "Admin", new Date());
        assertEquals("OK", refunded.get("msgId"));
        assertEquals(paid.get("tradeNo"), refunded.get("tradeNo"));
        assertEquals('B', log(refunded).get(0).getStatus());
    }

    @Test
    void payAnswered801IsCancelled() {
        // A token ending in 801 makes the client follow the failed pay with a second call. That
        // gives two log entries, with api methods 'A' then 'E', and a message saying the cancel
        // succeeded.
        Map<String, Object> result = Jkopay.jkoPay("D002", "22C333334444455801", 100, "Admin", new Date());
        assertEquals("Fail", result.get("msgId"));
        assertEquals("Failed to pay and Cancelled OK", result.get("msg"));
        assertEquals('A', log(result).get(0).getApiMethod());
        assertEquals('E', log(result).get(1).getApiMethod());
    }

    @Test
    void payRefusedWithAListedCodeIsNotCancelled() {
        // With 905, the gateway code comes back unchanged as msgId, and the single log entry shows
        // no cancel call was made.
        Map<String, Object> result = Jkopay.jkoPay("D003", "22C333334444455905", 100, "Admin", new Date());
        assertEquals("905", result.get("msgId"));
        assertEquals(1, log(result).size());
    }

    @Test
    void unreachableGatewayIsReportedAsNoNetwork() {
        // Nothing normally listens on localhost port 1, so the connection is refused. The finally
        // block restores the URL because the settings are shared by every test.
        setUrl("http://localhost:1");
        try {
            Map<String, Object> result = Jkopay.jkoPay("D004", "22C333334444455555", 100, "Admin", new Date());
            assertEquals("Fail", result.get("msgId"));
            assertEquals("No network connection", result.get("msg"));
        } finally {
            setUrl("http://localhost:" + gateway.getAddress().getPort());
        }
    }

    @Test
    void cardTokenMustBe18CharactersStartingWith22() {
        // The token is accepted at 18 characters beginning with "22". Each rejected case breaks
        // one rule: the prefix "23", 17 characters, or null.
        assertTrue(Jkopay.boolJkopayCardToke("22C333334444455555"));
        assertFalse(Jkopay.boolJkopayCardToke("23C333334444455555"));
        assertFalse(Jkopay.boolJkopayCardToke("22C33333444445555"));
        assertFalse(Jkopay.boolJkopayCardToke(null));
    }
}
