/*
 * Checks four helpers of the payment library with JUnit 5: JSON conversion of a request bean, the
 * length limits applied when a payment API log entity is built, hex conversion and the XOR check
 * value of a stored terminal reply, and daily log files. The tests share only the reply frame
 * constant. The log test writes under the working directory and then removes what it wrote.
 */
package com.bririren.epbqrpay.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bririren.epbqrpay.beans.RequestData;
import com.bririren.pst.entity.PosPayApiLog;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.jupiter.api.Test;

public class UtilityTest {

    /** The terminal's sample reply kept in ComTest: STX, data up to ETX, then its LRC D6. */
    public static final String SAMPLE_FRAME = "02043132343131323131353233333532303030301C36303030303030303030313132303030301C30320040202020202020202020202020415050524F56414C20202020202020202020202020203637363233321C443000694652414752414E434520464F4F44535455464620505445424C4B2031323720504C414E544154494F4E20435245532342312D313100000000000000000000000000000000001C303300063234313132311C303400063135323335331C303100063637363233321C363500063030303030341C3136000835313534383333381C443100153030303030313035303635303231391C44320010564953410020202020201C333000163430313633362A2A2A2A2A2A313030391C33310004323830371C353000063030303030311C443300123030303031313030303030361C4434000231341C39410007A00000000310101C39420016000000000000000000000000000000001C39430001001C394400083C0B36BB7F5B458F1C3945000500000000001C3946000200001C393700063030303030361C39380010504159574156452020201C4E300001301C4E310004303030301C4E330004303030301C03D6";

    @Test
    void jsonConverterRoundTrip() throws Exception {
        RequestData requestData = new RequestData();
        requestData.setDocId("dno001");
        requestData.setAmount(1000);
        requestData.setCurrId("CNY");
        // Serialising and parsing back in one expression checks that docId, amount and currId
        // survive toJson followed by fromJson.
        RequestData bean = JsonConverter.fromJson(JsonConverter.toJson(requestData), RequestData.class);
        assertEquals("dno001", bean.getDocId());
        assertEquals(1000, bean.getAmount());
        assertEquals("CNY", bean.getCurrId());
    }

    @Test
    void posPayApiLogCutsLongDataAndKeepsNull() {
        // With 501 and 1001 characters, the request text comes back as 500 characters and the
        // returned data as 1000, so overlong text is cut, not rejected.
        PosPayApiLog log = CFunction.createPosPayApiLog('J', "D1", 'A', 'B', BigDecimal.TEN,
                "r".repeat(501), "000", "ok", "d".repeat(1001), "", "u1");
        assertEquals(500, log.getRequestData().length());
        assertEquals(1000, log.getReturnData().length());
        // Exactly 500 and 1000 characters stay whole, so both limits are inclusive.
        log = CFunction.createPosPayApiLog('J', "D1", 'A', 'B', BigDecimal.TEN,
                "r".repeat(500), "000", "ok", "d".repeat(1000), "", "u1");
        assertEquals(500, log.getRequestData().length());
        assertEquals(1000, log.getReturnData().length());
        // Null request and returned data stay null rather than becoming empty text.
        log = CFunction.createPosPayApiLog('J', "D1", 'A', 'B', BigDecimal.TEN, null, "000", "ok", null, "", "u1");
        assertNull(log.getRequestData());
        assertNull(log.getReturnData());
    }

    @Test
    void hexRoundTripAndXorOfTheSampleFrame() {
        String frame = EpbqrpayUtils.hexStringToString(SAMPLE_FRAME);
        // Hex text goes to characters and back; the upper-case comparison makes the check pass
        // whichever letter case stringToHex emits.
        assertEquals(SAMPLE_FRAME, EpbqrpayUtils.stringToHex(frame).toUpperCase());
        // Dropping two hex digits at each end removes the STX byte and the trailing check byte,
        // leaving the data up to ETX that the check value covers.
        String data = SAMPLE_FRAME.substring(2, SAMPLE_FRAME.length() - 2);
        assertEquals("D6", EpbqrpayUtils.getCheckXOR(data));
    }

    @Test
    void logGoesToTheDailyFileOfItsType() throws Exception {
        CLog.fLogToFile("utiltest", "hello log");
        // The expected file is log/utiltest/utiltest plus today's eight-digit yyyyMMdd stamp plus
        // .log, under user.dir.
        File file = new File(System.getProperty("user.dir"), "log/utiltest/utiltest"
                + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
        assertTrue(Files.readString(file.toPath(), StandardCharsets.UTF_8).contains("hello log"));
        // The file goes first because File.delete removes a directory only when it is empty.
        file.delete();
        file.getParentFile().delete();
    }
}
