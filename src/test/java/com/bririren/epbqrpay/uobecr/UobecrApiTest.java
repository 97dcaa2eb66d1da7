package com.bririren.epbqrpay.uobecr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import com.bririren.epbqrpay.SwingDriver;
import standin.UobTerminal;

/**
 * Runs the views against the terminal stand-in at the far end of a socat pseudo-terminal pair
 * whose near end is linked as /dev/COM2.
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UobecrApiTest {

    static Process socat;

    @BeforeAll
    static void startTerminal() throws Exception {
        File terminal = new File(Files.createTempDirectory("uob").toFile(), "terminal");
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/COM2", "pty,raw,echo=0,link=" + terminal).start();
        for (int i = 0; i < 50 && !(new File("/dev/COM2").exists() && terminal.exists()); i++) {
            Thread.sleep(100);
        }
        UobTerminal.start(terminal.getPath());
    }

    @AfterAll
    static void stopTerminal() throws Exception {
        socat.destroy();
        socat.waitFor();
    }

    @Test
    @Order(1)
    void netsPayThenRefundItAndRefuseAnotherAmount() {
        Map<String, Object> paid = UobecrpayCall.callPay(true, "D1", new Date(), new BigDecimal("12.50"));
        assertEquals("OK", paid.get("msgId"));
        assertEquals("000000001250", paid.get("40"));
        assertTrue(paid.containsKey("HD"));
        assertTrue(paid.containsKey("65"));
        String sale = (String) paid.get("responseData");

        Map<String, Object> refused = UobecrApi.uobecrRefund(true, "R1", new Date(), new BigDecimal("-13.00"), sale);
        assertEquals("Fail", refused.get("msgId"));
        assertTrue(((String) refused.get("msg")).startsWith("Invalid refund amount"));

        Map<String, Object> refunded = UobecrpayCall.callRefund(true, "R1", new Date(), new BigDecimal("-12.50"), sale);
        assertEquals("OK", refunded.get("msgId"));
        assertEquals("13", refunded.get("FUNCTION_CODE"));
        assertEquals(paid.get("HD"), refunded.get("HD"));
    }

    @Test
    @Order(2)
    void cardPay() throws Exception {
        Map<String, Object> paid = SwingDriver.onEventThread(() -> UobecrApi.uobecrPay(false, "D2", new Date(), new BigDecimal("20")));
        assertEquals("OK", paid.get("msgId"));
        assertEquals("20", paid.get("FUNCTION_CODE"));
        assertTrue(paid.containsKey("D8"));
        assertTrue(paid.containsKey("65"));
    }

    @Test
    @Order(3)
    void logonRequiredThenTheRequestIsResent() throws Exception {
        Map<String, Object> paid = SwingDriver.onEventThread(() -> UobecrApi.uobecrPay(true, "D3", new Date(), new BigDecimal("10.01")));
        assertEquals("OK", paid.get("msgId"));
        assertEquals("000000001001", paid.get("40"));
    }

    @Test
    @Order(4)
    void cardLogonRequiredThenTheSaleIsResent() throws Exception {
        stopTerminal();
        startTerminal();
        Map<String, Object> paid = SwingDriver.onEventThread(() -> UobecrApi.uobecrPay(false, "D5", new Date(), new BigDecimal("10.01")));
        assertEquals("OK", paid.get("msgId"));
        assertEquals("20", paid.get("FUNCTION_CODE"));
        assertEquals("000000001001", paid.get("40"));
    }

    @Test
    @Order(5)
    void testViewSendsANetsSaleAndReadsTheReply() throws Exception {
        File log = new File("log/uobecr/uobecr" + new java.text.SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
        long replies = Files.readAllLines(log.toPath()).stream().filter(l -> l.startsWith("received:")).count();
        com.bririren.epbqrpay.SwingDriver.clickInTurn("Nets");
        java.util.concurrent.Future<Map<String, Object>> view = java.util.concurrent.Executors.newSingleThreadExecutor().submit(UobecrpayCall::callTestView);
        for (int i = 0; i < 100 && Files.readAllLines(log.toPath()).stream().filter(l -> l.startsWith("received:")).count() == replies; i++) {
            Thread.sleep(100);
        }
        assertEquals(replies + 1, Files.readAllLines(log.toPath()).stream().filter(l -> l.startsWith("received:")).count());
        com.bririren.epbqrpay.SwingDriver.clickInTurn("Cancel");
        assertEquals(Map.of(), view.get());
    }

    @Test
    @Order(6)
    void noPortIsReportedAsAnError() throws Exception {
        stopTerminal();
        assertFalse(new File("/dev/COM2").exists());
        Map<String, Object> result = SwingDriver.onEventThread(() -> UobecrApi.uobecrPay(true, "D4", new Date(), new BigDecimal("5")));
        assertEquals("Serial port COM2 is not open", result.get("msgId"));
    }

    @Test
    void responsesOfTheTwoSamplesParse() {
        Map<String, String> comTest = UobecrUtils.getResponse(false, com.bririren.epbqrpay.utility.UtilityTest.SAMPLE_FRAME);
        assertEquals("20", comTest.get("FUNCTION_CODE"));
        assertEquals("00", comTest.get("RESPONSE_CODE"));
        assertEquals("000004", comTest.get("65"));
        assertEquals("241121152335", comTest.get("ECN"));
        String main = "02046232343132303431363031303632303030301C36303030303030303030313132303030301C30320040202020202020202020202020415050524F56414C20202020202020202020202020203631393738331C443000694652414752414E434520464F4F44535455464620504C00323035202620323037204E45572042524944474520524453494E4741504F524528534750292030353934333000001C303300063234313230341C303400063135353235361C303100063631393738331C363500063030343538381C3136000835313534363036391C443100153030303030313035303234333434331C44320010564953410020202020201C333000163435333130322A2A2A2A2A2A303339371C33310004323930361C353000063030303037391C443300123030303031313030343933301C4434000231341C39410007A00000000310101C39420016564953412044454249542043485100001C39430001401C39440008391C6ACFC275394A1C39450005008000E0001C39460002E8001C4435002620202020202020202020202020202020202020202020202020201C393700063030343933301C39380010436869702020202020001C4E300001301C4E310004303030301C4E330004303030301C0367";
        Map<String, String> response = UobecrUtils.getResponse(false, main);
        assertEquals("004588", response.get("65"));
        assertEquals("VISA\u0000     ", response.get("D2"));
        // A 1C byte within the last four bytes of a value (9D) is not a separator, in either
        // layout; the NETS one lacks the second part of the card header.
        String card = main.replace("1C39440008391C6ACFC275394A1C", "1C394400086ACFC275391C394A1C");
        String nets = card.replaceFirst("36303030303030303030313132303030301C", "");
        for (String frame : new String[] {nets, card}) {
            response = UobecrUtils.getResponse(frame == nets, frame);
            assertEquals("00", response.get("RESPONSE_CODE"));
            assertEquals(8, response.get("9D").length());
            assertEquals(5, response.get("9E").length());
        }
    }
}
