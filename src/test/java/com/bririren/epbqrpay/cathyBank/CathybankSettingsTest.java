package com.bririren.epbqrpay.cathyBank;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import org.junit.jupiter.api.Test;

/** Runs in a JVM of its own (surefire forks per class), where the ECR settings were never set. */
class CathybankSettingsTest {

    @Test
    void requestsAreRefusedWithoutTheEcrSettings() {
        Map<String, Object> result = CathybankApi.settlement("01", "L1", "S1", "P1");
        assertEquals("Fail", result.get("msgId"));
        assertEquals("Failed to settlement", result.get("msg"));
    }
}
