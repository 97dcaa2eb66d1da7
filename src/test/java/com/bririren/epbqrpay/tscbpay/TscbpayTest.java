/*
 * Tests the TSCB pay client against a local HTTPS gateway that checks the access token "TOKEN" set
 * in the client settings. A payment returns "info", a JSON string of the trade, which is passed
 * whole into refund, and "msg", the raw XML answer. Barcodes beginning with "UNCLEAR" make pay and
 * refund settle through a query. The settings sit in system properties, so the no-listener test
 * saves the trade URL first and restores it in finally.
 */
package com.bririren.epbqrpay.tscbpay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.bririren.epbqrpay.beans.TscbpayBean;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.TscbGateway;

class TscbpayTest {

    static HttpsServer gateway;

    @BeforeAll
    static void startGateway() throws Exception {
        // Port 0 lets the OS pick a free port. The token must equal the one given to
        // setTscbpayProperty on the next line.
        gateway = TscbGateway.start(0, "TOKEN");
        // The base URL ends with "/", and the client adds request paths after it.
        TscbTransContants.setTscbpayProperty("https://localhost:" + gateway.getAddress().getPort() + "/", "M001", "TOKEN");
    }

    @AfterAll
    static void stopGateway() {
        gateway.stop(0);
    }

    static Map<String, Object> pay(String docId, String barcode) {
        // Every payment uses the same location, one stock item and an amount of 100. Only the
        // document id and barcode vary.
        return Tscbpay.pay("L001", "Store 1", "P001", docId, barcode, List.of("stk001"), 100, "Admin", new Date());
    }

    @Test
    void payThenRefundFromItsInfo() {
        Map<String, Object> paid = pay("D001", "22J111");
        assertEquals("OK", paid.get("msgId"));
        // info echoes the document id as MerchantTradeNo, the barcode as BarCode1 and the amount
        // as the string "100".
        JSONObject info = JSONObject.parseObject((String) paid.get("info"));
        assertEquals("D001", info.getString("MerchantTradeNo"));
        assertEquals("22J111", info.getString("BarCode1"));
        assertEquals("100", info.getString("TradeAmount"));

        // The refund takes no trade number of its own; it finds the original trade from the
        // payment's info string.
        Map<String, Object> refunded = Tscbpay.refund("L001", "Store 1", "P001", "R001", List.of("stk001"), 100,
                "Admin", new Date(), (String) paid.get("info"));
        assertEquals("OK", refunded.get("msgId"));
        assertTrue(((String) refunded.get("msg")).contains("<RtnCode>000</RtnCode>"));
    }

    @Test
    void unclearPayAndRefundAreAnsweredByTheQueryOfTheirType() {
        Map<String, Object> paid = pay("D002", "UNCLEAR1");
        assertEquals("OK", paid.get("msgId"));
        assertEquals("D002", JSONObject.parseObject((String) paid.get("info")).getString("MerchantTradeNo"));

        Map<String, Object> refunded = Tscbpay.refund("L001", "Store 1", "P001", "R002", List.of("stk001"), 100,
                "Admin", new Date(), (String) paid.get("info"));
        assertEquals("OK", refunded.get("msgId"));
        // A refund settled through a query still fills info, and its TradeType is "210".
        assertEquals("210", JSONObject.parseObject((String) refunded.get("info")).getString("TradeType"));
    }

    @Test
    void parsedAnswerSerializes() throws Exception {
        Map<String, Object> paid = pay("D004", "22J111");
        // The raw XML is parsed into a bean and put through Java serialization and back. This
        // throws NotSerializableException if the bean or its nested data type is not Serializable.
        TscbpayBean bean = (TscbpayBean) XMLParser.convertXmlStrToObject(TscbpayBean.class, (String) paid.get("msg"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(bean);
        TscbpayBean copy = (TscbpayBean) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("D004", copy.getData().getMerchantTradeNo());
    }

    @Test
    void queryOfAnUnknownTradeGivesTheGatewayCode() {
        // For the unknown trade "NOPE", msgId carries the gateway's own code, "20001", rather than
        // a generic "Fail".
        Map<String, Object> result = Tscbpay.query("L001", "Store 1", "P001", "NOPE", "22J1", "Admin", new Date(), "A");
        assertEquals("20001", result.get("msgId"));
    }

    @Test
    void payWithNoGatewayListeningFails() {
        // The current URL is read from the system property under TscbTransContants.tradeUrl so the
        // finally block can put it back.
        String url = System.getProperty(TscbTransContants.tradeUrl);
        TscbTransContants.setTscbpayProperty("https://localhost:1/", "M001", "TOKEN");
        try {
            assertEquals("Fail", pay("D003", "22J111").get("msgId"));
        } finally {
            TscbTransContants.setTscbpayProperty(url, "M001", "TOKEN");
        }
    }
}
