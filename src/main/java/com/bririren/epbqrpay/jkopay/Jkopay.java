/*
 * Sends pay, cancel and refund requests through JkoTransExecuteService and turns each gateway
 * reply into a string-keyed result map for the caller. Each request takes merchant, store and POS
 * identity from system properties and the rest from the call's arguments, with sendTime stamped
 * just before sending. Pay and refund sort the reply's status code into success, the 801 code, a
 * listed error code, or anything else; the 801 and unmatched cases then run jkoCancel, which
 * retries up to five times. Outcomes travel under MSG_ID and MSG, and PosPayApiLog entries built
 * by CFunction travel under PAYLOG. Any Throwable is caught and reported as FAIL with an "ex:"
 * message instead of being thrown.
 */
package com.bririren.epbqrpay.jkopay;

import com.alibaba.fastjson.JSON;
import com.bririren.epbqrpay.utility.CFunction;
import com.bririren.epbqrpay.utility.CLog;
import com.bririren.pst.entity.PosPayApiLog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static and each call builds its own map and log list, so calls share no mutable
 * state apart from the system properties read for every request.
 */
public class Jkopay {

    /**
     * Keys of the map returned by jkoPay, jkoCancel and jkoRefund; the three RETURN_* keys are
     * filled only when pay or refund gets 000.
     */
    public static final String MSG_ID = "msgId";
    public static final String MSG = "msg";
    public static final String PAYLOG = "log";
    public static final String RETURN_TRADE_NO = "tradeNo";
    public static final String RETURN_REDEEM_NAME = "redeemName";
    public static final String RETURN_REDEEM_AMOUNT = "redeemAmount";

    /**
     * MSG_ID ends up as OK, as FAIL, or as the raw status code copied from a gateway reply.
     */
    public static final String OK = "OK";
    public static final String FAIL = "Fail";
    public static final String TIMEOUT = "Timeout";
    public static final String EMPTY = "";
    /**
     * Compared with equals on the constant, so a null status code causes no exception here and
     * falls through to the later branches.
     */
    private static final String JKO_SUCCESS = "000";
    /**
     * Status code that sends pay and refund into the cancel path, and that jkoCancel keeps
     * retrying on.
     */
    private static final String JKO_FAIL_CANCEL = "801";

    /**
     * Sends a single pay request for docId with the scanned qrCode and payAmount. createDate
     * becomes posTradeTime and userId only reaches the log entries. On 000, MSG_ID is OK. On a
     * listed error code, MSG_ID and MSG hold the gateway's code and description. On 801 or any
     * unmatched code, it calls jkoCancel with the same arguments and blocks until every retry is
     * done.
     */
    public static Map<String, Object> jkoPay(String docId, String qrCode, int payAmount, String userId, Date createDate) {
        Map<String, Object> returnMapping = new HashMap<>();
        // Shared by the branches so that cancel entries can be appended behind the pay entry.
        List<PosPayApiLog> logList = new ArrayList<>();
        try {
            JkoPayRequest jkoRequest = new JkoPayRequest();
            // Properties are read on every call, so a change to them takes effect on the next
            // request; a property that is not set gives null to the setter.
            jkoRequest.setMerchantID(System.getProperty(JkoTransContants.merchantID));
            jkoRequest.setStoreId(System.getProperty(JkoTransContants.storeID));
            jkoRequest.setStoreName(System.getProperty(JkoTransContants.storeName));
            jkoRequest.setPosId(System.getProperty(JkoTransContants.posId));
            jkoRequest.setGatewayTradeNo("");
            // docId is the merchant trade number, and jkoCancel later cancels by this same value.
            jkoRequest.setMerchantTradeNo(docId);
            jkoRequest.setCardToke(qrCode);
            jkoRequest.setTradeAmount(payAmount);
            // Formats the caller's createDate as, for example, 2020/05/14 09:05:03; a null
            // createDate throws here and the outer catch returns FAIL. A new formatter is made for
            // each use, so no formatter is shared between threads.
            jkoRequest.setPosTradeTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(createDate));
            jkoRequest.setUnRedeem(0);
            jkoRequest.setRemark("");
            jkoRequest.setExtra1("");
            jkoRequest.setExtra2("");
            jkoRequest.setExtra3("");
            // Uses the current clock rather than createDate, giving 14 digits such as
            // 20200514090503.
            jkoRequest.setSendTime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())); //set sendTime when ready to execute.
            // If the executor throws, the outer catch reports FAIL; if it returns null, the
            // getStatusCode call below throws and lands in the same catch.
            JkoPayResponse response = JkoTransExecuteService.executor(jkoRequest, JkoPayResponse.class);
            // Branch order matters: success first, then 801, then the listed codes, and only then
            // the catch-all branch that starts a cancel.
            if (JKO_SUCCESS.equals(response.getStatusCode())) {
                returnMapping.put(MSG_ID, OK);
                returnMapping.put(MSG, "");
                returnMapping.put(RETURN_TRADE_NO, response.getTradeNo());
                returnMapping.put(RETURN_REDEEM_NAME, response.getRedeemName());
                // The redeem amount goes through BigDecimal and abs, so a reply value of -15 comes
                // back as "15". An exception here reaches the outer catch, which overwrites MSG_ID
                // with FAIL while RETURN_TRADE_NO and RETURN_REDEEM_NAME stay in the map.
                returnMapping.put(RETURN_REDEEM_AMOUNT, new BigDecimal(response.getRedeemAmount()).abs() + "");
                CLog.fLogToFile("jko", "pay OK");
                /* ================================ Log ================================== */
                try {
                    // Log building has its own try, so a failure here only drops the entry: PAYLOG
                    // is then absent and MSG_ID stays OK.
                    PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(LOG_PAYVENDOR_JKO, docId, LOG_METHOD_PAY, LOG_STATUS_PAY_SUCCESS, new BigDecimal(payAmount), JSON.toJSONString(jkoRequest), response.getStatusCode(), response.getStatusDesc(), JSON.toJSONString(response), "", userId);
                    logList.add(posPayApiLog);
                    returnMapping.put(PAYLOG, logList);
                } catch (Throwable thrl) {
                    CLog.fLogToFile("jko", thrl.toString());
                }
            } else if (JKO_FAIL_CANCEL.equals(response.getStatusCode())) {
                CLog.fLogToFile("jko", "Failed to pay and exec cancel");
                // MSG_ID first holds the gateway's own code and keeps it unless the cancel below
                // returns OK.
                returnMapping.put(MSG_ID, response.getStatusCode());
                returnMapping.put(MSG, response.getStatusDesc());
                try {
                    PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(LOG_PAYVENDOR_JKO, docId, LOG_METHOD_PAY, LOG_STATUS_OTHERS, new BigDecimal(payAmount), JSON.toJSONString(jkoRequest), response.getStatusCode(), response.getStatusDesc(), JSON.toJSONString(response), "", userId);
                    logList.add(posPayApiLog);
                } catch (Throwable thrl) {
                    CLog.fLogToFile("jko", thrl.toString());
                }
                /* -----------------------------exec cancel------------------------------------ */
                Map<String, Object> cancelMapping = jkoCancel(docId, qrCode, payAmount, userId, createDate);
                // When the cancel does not return OK, MSG_ID keeps 801 and its description, and
                // PAYLOG holds only the pay entry.
                if (OK.equals(cancelMapping.get(MSG_ID))) {
                    returnMapping.put(MSG_ID, FAIL);
                    returnMapping.put(MSG, "Failed to pay and Cancelled OK");
                    // Cancel entries are appended after the pay entry, so PAYLOG reads pay first,
                    // then cancel.
                    // The cancel has no PAYLOG when building its log entry failed.
                    if (cancelMapping.get(PAYLOG) != null) {
                        logList.addAll((ArrayList) cancelMapping.get(PAYLOG));
                    }
                }
                // Put after the cancel so that the list includes any appended cancel entries; the
                // list is empty when the pay entry failed to build and the cancel added nothing.
                returnMapping.put(PAYLOG, logList);
            } else if (getResponseErrCodeList().contains(response.getStatusCode())) {
                // A listed code such as 905 is returned as it is and triggers no cancel.
                returnMapping.put(MSG_ID, response.getStatusCode());
                returnMapping.put(MSG, response.getStatusDesc());

                CLog.fLogToFile("jko", "Failed to pay");
                try {
                    PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(LOG_PAYVENDOR_JKO, docId, LOG_METHOD_PAY, LOG_STATUS_OTHERS, new BigDecimal(payAmount), JSON.toJSONString(jkoRequest), response.getStatusCode(), response.getStatusDesc(), JSON.toJSONString(response), "", userId);
                    logList.add(posPayApiLog);
                    returnMapping.put(PAYLOG, logList);
                } catch (Throwable thrl) {
                    CLog.fLogToFile("jko", thrl.toString());
                }
            } else {
                // Reached for any status code not matched above, null included; MSG is fixed text
                // whatever the code was.
                CLog.fLogToFile("jko", "Failed to pay and exec cancel(No network connection)");
                returnMapping.put(MSG_ID, FAIL);
                returnMapping.put(MSG, "No network connection");
                try {
                    PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(LOG_PAYVENDOR_JKO, docId, LOG_METHOD_PAY, LOG_STATUS_OTHERS, new BigDecimal(payAmount), JSON.toJSONString(jkoRequest), response.getStatusCode(), response.getStatusDesc(), JSON.toJSONString(response), "", userId);
                    logList.add(posPayApiLog);
                } catch (Throwable thrl) {
                    CLog.fLogToFile("jko", thrl.toString());
                }
                /* -----------------------------exec cancel------------------------------------ */
                Map<String, Object> cancelMapping = jkoCancel(docId, qrCode, payAmount, userId, createDate);
                // Same handling as the 801 branch: only an OK cancel replaces MSG_ID and MSG,
                // otherwise FAIL and "No network connection" remain.
                if (OK.equals(cancelMapping.get(MSG_ID))) {
                    returnMapping.put(MSG_ID, FAIL);
                    returnMapping.put(MSG, "Failed to pay and Cancelled OK");
                    if (cancelMapping.get(PAYLOG) != null) {
                        logList.addAll((ArrayList) cancelMapping.get(PAYLOG));
                    }
                }
                returnMapping.put(PAYLOG, logList);
            }
        } catch (Throwable thrl) {
            // Catches errors as well as exceptions, so the caller always gets a map; keys put
            // before the throw stay in it.
            CLog.fLogToFile("jko", "ex:" + thrl);
            returnMapping.put(MSG_ID, FAIL);
            returnMapping.put(MSG, "ex:" + thrl);
        }
        return returnMapping;
    }

    /**
     * Sends up to five cancel requests for docId and waits two seconds before each one, the first
     * included. It stops at the first 000. Each failed attempt overwrites MSG_ID and MSG, so after
     * five failures they describe the last reply, and only that fifth reply is logged. In the
     * worst case it runs about ten seconds of sleep plus five gateway calls on the calling thread.
     */
    public static Map<String, Object> jkoCancel(String docId, String qrCode, int payAmount, String userId, Date createDate) {
        Map<String, Object> returnMapping = new HashMap<>();
        List<PosPayApiLog> logList = new ArrayList<>();
        try {
            // Example: if attempt 3 returns 000, the loop has slept 6 seconds and breaks, and
            // attempts 1 and 2 leave no log entries.
            for (int i = 1; i <= 5; i++) {/*Exec Cancel 5 times*/
                // An InterruptedException from the sleep reaches the outer catch, which ends the
                // retries with FAIL.
                Thread.sleep(2 * 1000L);/*rest 2 secs*/
                /*Make execute request */
                JkoCancelRequest jkoRequest = new JkoCancelRequest();
                // The request is rebuilt on each attempt so sendTime is fresh; the other fields
                // match the pay request.
                jkoRequest.setMerchantID(System.getProperty(JkoTransContants.merchantID));
                jkoRequest.setStoreId(System.getProperty(JkoTransContants.storeID));
                jkoRequest.setStoreName(System.getProperty(JkoTransContants.storeName));
                jkoRequest.setPosId(System.getProperty(JkoTransContants.posId));
                jkoRequest.setGatewayTradeNo("");
                jkoRequest.setMerchantTradeNo(docId);
                jkoRequest.setCardToke(qrCode);
                jkoRequest.setTradeAmount(payAmount);
                jkoRequest.setPosTradeTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(createDate));
                jkoRequest.setUnRedeem(0);
                jkoRequest.setRemark("");
                jkoRequest.setExtra1("");
                jkoRequest.setExtra2("");
                jkoRequest.setExtra3("");
                jkoRequest.setSendTime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())); //set sendTime when ready to execute.
                /*Execute cancel request*/
                JkoCancelResponse response = JkoTransExecuteService.executor(jkoRequest, JkoCancelResponse.class);
                if (JKO_SUCCESS.equals(response.getStatusCode())) {/*cancel success*/
                    CLog.fLogToFile("jko", "cancel OK");
                    returnMapping.put(MSG_ID, OK);
                    returnMapping.put(MSG, "");
                    /**
                     * ================================ Log ==================================
                     */
                    try {
                        // Logged with the cancel method and the "others" status; PAYLOG is set
                        // only here or after a fifth failed attempt.
                        PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(LOG_PAYVENDOR_JKO, docId, LOG_METHOD_CANCEL, LOG_STATUS_OTHERS, new BigDecimal(payAmount), JSON.toJSONString(jkoRequest), response.getStatusCode(), response.getStatusDesc(), JSON.toJSONString(response), "", userId);
                        logList.add(posPayApiLog);
                        returnMapping.put(PAYLOG, logList);
                    } catch (Throwable thrl) {
                        CLog.fLogToFile("jko", thrl.toString());
                    }
                    break;/*Complete the cancel and stop the loop*/
                } else if (JKO_FAIL_CANCEL.equals(response.getStatusCode())) {
                    // 801 does not end the loop here, so the cancel is retried until attempt 5.
                    returnMapping.put(MSG_ID, response.getStatusCode());
                    returnMapping.put(MSG, response.getStatusDesc());
                    try {
                        if (i == 5) {/* Failed 5 times */
                            PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(LOG_PAYVENDOR_JKO, docId, LOG_METHOD_CANCEL, LOG_STATUS_OTHERS, new BigDecimal(payAmount), JSON.toJSONString(jkoRequest), response.getStatusCode(), response.getStatusDesc(), JSON.toJSONString(response), "", userId);
                            logList.add(posPayApiLog);
                            returnMapping.put(PAYLOG, logList);
                        }
                    } catch (Throwable thrl) {
                        CLog.fLogToFile("jko", thrl.toString());
                    }
                } else if (getResponseErrCodeList().contains(response.getStatusCode())) {
                    // Listed codes are retried too, unlike in jkoPay, where they end the call.
                    returnMapping.put(MSG_ID, response.getStatusCode());
                    returnMapping.put(MSG, response.getStatusDesc());
                    try {
                        if (i == 5) {/* Failed 5 times */
                            PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(LOG_PAYVENDOR_JKO, docId, LOG_METHOD_CANCEL, LOG_STATUS_OTHERS, new BigDecimal(payAmount), JSON.toJSONString(jkoRequest), response.getStatusCode(), response.getStatusDesc(), JSON.toJSONString(response), "", userId);
                            logList.add(posPayApiLog);
                            returnMapping.put(PAYLOG, logList);
                        }
                    } catch (Throwable thrl) {
                        CLog.fLogToFile("jko", thrl.toString());
                    }
                } else {/*Other errors*/
                    // Unmatched codes also retry and store the raw code, so a null status code
                    // leaves MSG_ID null until the check after the loop.
                    returnMapping.put(MSG_ID, response.getStatusCode());
                    returnMapping.put(MSG, response.getStatusDesc());
                    try {
                        if (i == 5) {/* Failed 5 times */
                            PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(LOG_PAYVENDOR_JKO, docId, LOG_METHOD_CANCEL, LOG_STATUS_OTHERS, new BigDecimal(payAmount), JSON.toJSONString(jkoRequest), response.getStatusCode(), response.getStatusDesc(), JSON.toJSONString(response), "", userId);
                            logList.add(posPayApiLog);
                            returnMapping.put(PAYLOG, logList);
                        }
                    } catch (Throwable thrl) {
                        CLog.fLogToFile("jko", thrl.toString());
                    }
                }
            }
            // A null or empty MSG_ID, for example from a null status code on attempt 5, becomes
            // FAIL, so callers can compare it with OK.
            if (!returnMapping.containsKey(MSG_ID) || returnMapping.get(MSG_ID) == null || ((String) returnMapping.get(MSG_ID)).length() == 0) {/*Set FAIL if msgId is null*/
                returnMapping.put(MSG_ID, FAIL);
            }
            // Fills in a message only when the failed reply gave none, so every failed cancel that
            // reaches this point carries text in MSG.
            if (!OK.equals(returnMapping.get(MSG_ID))) {/* cancel Failed */
                if (!returnMapping.containsKey(MSG) || returnMapping.get(MSG) == null || ((String) returnMapping.get(MSG)).length() == 0)/*Set a message when the status isn't OK*/ {
                    returnMapping.put(MSG, "Failed to cancel");
                }
            }
        } catch (Throwable thrl) {
            // Covers the sleep, request building and executor failures alike; MSG_ID and MSG are
            // overwritten, and a PAYLOG already put remains.
            CLog.fLogToFile("jko", "ex:" + thrl);
            returnMapping.put(MSG_ID, FAIL);
            returnMapping.put(MSG, "ex:" + thrl);
        }
        return returnMapping;
    }

    /**
     * Sends a single refund for the trade oriTradeNo, with docId as the merchant trade number; the
     * branch handling mirrors jkoPay. The request carries no card token and no unRedeem field. The
     * redeem amount is returned without abs. The 801 and unmatched paths call jkoCancel with
     * qrCode and refundAmount, and that call cancels by docId.
     */
    public static Map<String, Object> jkoRefund(String docId, String oriTradeNo, String qrCode, int refundAmount, String userId, Date createDate) {
        Map<String, Object> returnMapping = new HashMap<>();
        List<PosPayApiLog> logList = new ArrayList<>();
        try {
            /* Make execute request */
            JkoRefundRequest jkoRequest = new JkoRefundRequest();
            jkoRequest.setMerchantID(System.getProperty(JkoTransContants.merchantID));
            jkoRequest.setStoreId(System.getProperty(JkoTransContants.storeID));
            jkoRequest.setStoreName(System.getProperty(JkoTransContants.storeName));
            jkoRequest.setPosId(System.getProperty(JkoTransContants.posId));
            jkoRequest.setGatewayTradeNo("");
            jkoRequest.setMerchantTradeNo(docId);
            // oriTradeNo is the trade reference here; qrCode is not sent in this request and is
            // only passed on to jkoCancel.
            jkoRequest.setTradeNo(oriTradeNo);
            jkoRequest.setTradeAmount(refundAmount);
            jkoRequest.setPosTradeTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(createDate));
            jkoRequest.setRemark("");
            jkoRequest.setExtra1("");
            jkoRequest.setExtra2("");
            jkoRequest.setExtra3("");
            jkoRequest.setSendTime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())); //set sendTime when ready to execute.
            /* Execute refund request */
            JkoRefundResponse response = JkoTransExecuteService.executor(jkoRequest, JkoRefundResponse.class);
            if (JKO_SUCCESS.equals(response.getStatusCode())) {/* refund success */
                returnMapping.put(MSG_ID, OK);
                returnMapping.put(MSG, "");
                returnMapping.put(RETURN_TRADE_NO, response.getTradeNo());
                returnMapping.put(RETURN_REDEEM_NAME, response.getRedeemName());
                // String concatenation keeps the sign, so -15 comes back as "-15", unlike the pay
                // result.
                returnMapping.put(RETURN_REDEEM_AMOUNT, response.getRedeemAmount() + "");
                CLog.fLogToFile("jko", "refund OK");
                /* ================================ Log ================================== */
                try {
                    // The refund-success status letter is used only in this branch; every other
                    // refund outcome is logged as "others".
                    PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(LOG_PAYVENDOR_JKO, docId, LOG_METHOD_REFUND, LOG_STATUS_REFUND_SUCCESS, new BigDecimal(refundAmount), JSON.toJSONString(jkoRequest), response.getStatusCode(), response.getStatusDesc(), JSON.toJSONString(response), "", userId);
                    logList.add(posPayApiLog);
                    returnMapping.put(PAYLOG, logList);
                } catch (Throwable thrl) {
                    CLog.fLogToFile("jko", thrl.toString());
                }
            } else if (JKO_FAIL_CANCEL.equals(response.getStatusCode())) {
                CLog.fLogToFile("jko", "Failed to refund and exec cancel");
                // As in jkoPay, the gateway code stays in MSG_ID unless the cancel returns OK.
                returnMapping.put(MSG_ID, response.getStatusCode());
                returnMapping.put(MSG, response.getStatusDesc());
                try {
                    PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(LOG_PAYVENDOR_JKO, docId, LOG_METHOD_REFUND, LOG_STATUS_OTHERS, new BigDecimal(refundAmount), JSON.toJSONString(jkoRequest), response.getStatusCode(), response.getStatusDesc(), JSON.toJSONString(response), "", userId);
                    logList.add(posPayApiLog);
                } catch (Throwable thrl) {
                    CLog.fLogToFile("jko", thrl.toString());
                }
                /* -----------------------------exec cancel------------------------------------ */
                Map<String, Object> cancelMapping = jkoCancel(docId, qrCode, refundAmount, userId, createDate);
                // When the cancel is OK, PAYLOG reads the refund entry first and then the cancel
                // entry.
                if (OK.equals(cancelMapping.get(MSG_ID))) {
                    returnMapping.put(MSG_ID, FAIL);
                    returnMapping.put(MSG, "Failed to refund and Cancelled OK");
                    if (cancelMapping.get(PAYLOG) != null) {
                        logList.addAll((ArrayList) cancelMapping.get(PAYLOG));
                    }
                }
                returnMapping.put(PAYLOG, logList);
            } else if (getResponseErrCodeList().contains(response.getStatusCode())) {
                // A listed code ends the refund with no cancel.
                returnMapping.put(MSG_ID, response.getStatusCode());
                returnMapping.put(MSG, response.getStatusDesc());
                CLog.fLogToFile("jko", "Failed to refund");
                try {
                    PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(LOG_PAYVENDOR_JKO, docId, LOG_METHOD_REFUND, LOG_STATUS_OTHERS, new BigDecimal(refundAmount), JSON.toJSONString(jkoRequest), response.getStatusCode(), response.getStatusDesc(), JSON.toJSONString(response), "", userId);
                    logList.add(posPayApiLog);
                    returnMapping.put(PAYLOG, logList);
                } catch (Throwable thrl) {
                    CLog.fLogToFile("jko", thrl.toString());
                }
            } else {
                // Any code not matched above, null included, ends here with fixed text and a
                // cancel attempt.
                CLog.fLogToFile("jko", "Failed to refund and exec cancel(No network connection)");
                returnMapping.put(MSG_ID, FAIL);
                returnMapping.put(MSG, "No network connection");
                try {
                    PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(LOG_PAYVENDOR_JKO, docId, LOG_METHOD_REFUND, LOG_STATUS_OTHERS, new BigDecimal(refundAmount), JSON.toJSONString(jkoRequest), response.getStatusCode(), response.getStatusDesc(), JSON.toJSONString(response), "", userId);
                    logList.add(posPayApiLog);
                } catch (Throwable thrl) {
                    CLog.fLogToFile("jko", thrl.toString());
                }
                /* -----------------------------exec cancel------------------------------------ */
                Map<String, Object> cancelMapping = jkoCancel(docId, qrCode, refundAmount, userId, createDate);
                if (OK.equals(cancelMapping.get(MSG_ID))) {
                    returnMapping.put(MSG_ID, FAIL);
                    returnMapping.put(MSG, "Failed to refund and Cancelled OK");
                    if (cancelMapping.get(PAYLOG) != null) {
                        logList.addAll((ArrayList) cancelMapping.get(PAYLOG));
                    }
                }
                returnMapping.put(PAYLOG, logList);
            }
        } catch (Throwable thrl) {
            // Errors are caught as well, so the caller always receives a map.
            CLog.fLogToFile("jko", "ex:" + thrl);
            returnMapping.put(MSG_ID, FAIL);
            returnMapping.put(MSG, "ex:" + thrl);
        }
        return returnMapping;
    }

    /**
     * Accepts a code only when it is exactly 18 characters long and begins with "22";
     * "22C333334444455555" passes, while null, a 17-character code or one starting with "21"
     * returns false. Characters after the prefix are not checked.
     */
    public static boolean boolJkopayCardToke(String qrCode) {
        if (qrCode == null || qrCode.length() != 18) {
            return false;
        }
        if (qrCode.startsWith("22")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a new fixed-size list on every call. contains(null) on it returns false, so a null
     * status code never matches a listed code.
     */
    private static List<String> getResponseErrCodeList() {
        String[] strArray = new String[]{"802", "901", "902", "903", "904", "905", "906", "907", "908",
            "909", "910", "911", "912", "913", "914", "915", "916", "917", "918", "919", "920", "921",
            "922", "923", "924", "925", "926", "927", "928", "929", "931", "940", "941", "951"};
        return Arrays.asList(strArray);
    }

    // log constants
    private static final Character LOG_METHOD_PAY = 'A';
    private static final Character LOG_METHOD_REFUND = 'B';
    private static final Character LOG_METHOD_CANCEL = 'E';
    private static final Character LOG_PAYVENDOR_JKO = 'K';
    /**
     * Status letters are written into each PosPayApiLog: only a successful pay or refund gets its
     * own letter, and every other outcome, cancels included, is C.
     */
    private static final Character LOG_STATUS_PAY_SUCCESS = 'A';
    private static final Character LOG_STATUS_REFUND_SUCCESS = 'B';
    private static final Character LOG_STATUS_OTHERS = 'C';

    /**
     * Configures the gateway through setJkopayProperty, then sends one pay of amount 10 and
     * discards the returned map.
     */
    public static void main(String[] args) {
        System.out.println("----start----");
        // The gateway URL may be given as the first argument.
        JkoTransContants.setJkopayProperty(
                args.length > 0 ? args[0] : "https://uat.jkopay.com/thirdpartywebapi/Test",
                "YOUR_SECRET_KEY",
                "YOUR_MERCHANT_ID",
                "000000000000003",
                "Welcome",
                "1");
        // This token passes boolJkopayCardToke with 18 characters and a "22" prefix, although
        // jkoPay itself never calls that check.
        Jkopay.jkoPay("9-202005140001", "22C333334444455555", 10, "Admin", new Date());
    }
}
