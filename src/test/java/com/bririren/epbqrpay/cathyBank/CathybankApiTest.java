/*
 * Drives CathybankApi through a CathayTerminal helper in a temporary launch directory. Each pay is
 * confirmed in its dialog by SwingDriver, which is started first because the pay call waits on
 * that dialog. The request file in.dat is checked at fixed offsets. CathayTerminal.answer writes
 * the reply that cathybankResponse then reads.
 */
package com.bririren.epbqrpay.cathyBank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bririren.epbqrpay.SwingDriver;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.CathayTerminal;

class CathybankApiTest {

    @TempDir
    static File launchPath;

    @BeforeAll
    static void settings() {
        // Every test shares this one temporary directory, so an in.dat left by one test may still
        // be present in the next.
        System.setProperty("epb.launchPath", launchPath.getPath());
        System.setProperty("ECR_API_MAC_CMD", "CMD");
        System.setProperty("ECR_PMID", "PM01");
    }

    static String inDat() throws Exception {
        return Files.readString(new File(launchPath, "in.dat").toPath());
    }

    static Map<String, Object> payAndAnswer(String amount) throws Exception {
        SwingDriver.clickInTurn("OK");
        Map<String, Object> paid = CathybankApi.pay("01", "L1", "S1", "P1", "A", "D1", new Date(), new BigDecimal(amount), "", "");
        assertEquals("OK", paid.get("msgId"));
        assertTrue(CathayTerminal.answer(launchPath));
        return CathybankApi.cathybankResponse();
    }

    @Test
    void payThroughTheDialogThenVoidAndRefundTheSale() throws Exception {
        SwingDriver.clickInTurn("OK");
        Map<String, Object> paid = CathybankApi.pay("01", "L1", "S1", "P1", "A", "D1", new Date(), new BigDecimal("100"), "", "");
        assertEquals("OK", paid.get("msgId"));
        String request = inDat();
        // The request is a fixed-width 600-character record. Example: 100 becomes 10000 cents,
        // written as 000000010000 at offset 33.
        assertEquals(600, request.length());
        assertEquals("0101", request.substring(0, 4));
        assertEquals("0 00", request.substring(29, 33));
        assertEquals("000000010000", request.substring(33, 45));

        assertTrue(CathayTerminal.answer(launchPath));
        Map<String, Object> answered = CathybankApi.cathybankResponse();
        assertEquals("OK", answered.get("msgId"));
        String sale = (String) answered.get("responseData");

        assertEquals("OK", CathybankApi.voidPay("01", "L1", "S1", "P1", "D2", new Date(), new BigDecimal("100"), sale).get("msgId"));
        String voided = inDat();
        // The void request carries characters 4 to 9 of the sale reply after its own code 3001,
        // and it copies the sale's field at 90 to 101.
        assertEquals("3001" + sale.substring(4, 10), voided.substring(0, 10));
        assertEquals(sale.substring(90, 102), voided.substring(90, 102));

        assertEquals("OK", CathybankApi.refund("01", "L1", "S1", "P1", "02", "D3", new Date(), new BigDecimal("40"), sale).get("msgId"));
        String refund = inDat();
        assertEquals("0201" + sale.substring(4, 10), refund.substring(0, 10));
        // 40 becomes 4000 cents, padded to twelve digits.
        assertEquals("000000004000", refund.substring(33, 45));
        assertEquals(sale.substring(90, 102), refund.substring(90, 102));
    }

    @Test
    void terminalTimeoutIsReportedWithItsCode() throws Exception {
        // For this amount the test expects answer code 0003 and the text Timeout, with no
        // responseData.
        Map<String, Object> answered = payAndAnswer("100.03");
        assertEquals("0003", answered.get("msgId"));
        assertEquals("Timeout", answered.get("msg"));
        assertFalse(answered.containsKey("responseData"));
    }

    @Test
    void cancelledDialogFailsThePay() {
        SwingDriver.clickInTurn("Cancel");
        Map<String, Object> paid = CathybankApi.pay("01", "L1", "S1", "P1", "A", "D1", new Date(), new BigDecimal("5"), "", "");
        assertEquals("Failed to pay", paid.get("msg"));
    }

    @Test
    void settlementAndTheNullShortCut() throws Exception {
        assertEquals("OK", CathybankApi.settlement("01", "L1", "S1", "P1").get("msgId"));
        assertEquals("31", inDat().substring(0, 2));
        // The file is deleted first so the final check can show that a void with document NULL and
        // a refund of sale NULL both return OK without writing in.dat.
        new File(launchPath, "in.dat").delete();
        assertEquals("OK", CathybankApi.voidPay("01", "L1", "S1", "P1", "NULL", new Date(), BigDecimal.ONE, "").get("msgId"));
        assertEquals("OK", CathybankApi.refund("01", "L1", "S1", "P1", "02", "D1", new Date(), BigDecimal.ONE, "NULL").get("msgId"));
        assertFalse(new File(launchPath, "in.dat").exists());
    }
}
