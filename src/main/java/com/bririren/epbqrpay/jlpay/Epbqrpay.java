/*
 * Sends code-scan payments, refunds and cancellations to a remote payment gateway and turns each
 * outcome into a result map for the caller. Every operation builds a request bean, sends it
 * through TransExecuteService.executor and branches on the returned status. When pay gets a
 * pending or unreadable answer, it polls the channel query, tries to cancel, and then runs one
 * final order query before it decides; refund runs one follow-up query. Result maps carry OK or
 * FAIL under MSG_ID, a message under MSG and a one-entry PosPayApiLog list under PAYLOG, and
 * successful details go to EpbPrint.printIReport. pay, cancel and refund are static synchronized,
 * so calls to them are serialized on the class lock.
 */
package com.bririren.epbqrpay.jlpay;

import com.alibaba.fastjson.JSON;
import com.bririren.epbqrpay.jlpay.beans.ResponseInfo;
import com.bririren.epbqrpay.jlpay.request.CancelRequest;
import com.bririren.epbqrpay.jlpay.request.MicroPayAsynRequest;
import com.bririren.epbqrpay.jlpay.request.OrderChnQueryRequest;
import com.bririren.epbqrpay.jlpay.request.OrderQueryRequest;
import com.bririren.epbqrpay.jlpay.request.RefundRequest;
import com.bririren.epbqrpay.jlpay.response.CancelResponse;
import com.bririren.epbqrpay.jlpay.response.MicropayAsynResponse;
import com.bririren.epbqrpay.jlpay.response.OrderChnQueryResponse;
import com.bririren.epbqrpay.jlpay.response.OrderQueryResponse;
import com.bririren.epbqrpay.jlpay.service.TransExecuteService;
import com.bririren.epbqrpay.jlpay.utl.EpbPrint;
import com.bririren.epbqrpay.jlpay.utl.StatusConstants;
import com.bririren.epbqrpay.utility.CFunction;
import com.bririren.epbqrpay.utility.CLog;
import com.bririren.pst.entity.PosPayApiLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Epbqrpay {

    /**
     * Result-map keys that callers read: MSG_ID holds OK or FAIL, MSG holds the text shown on
     * failure, and PAYLOG holds the list with the audit log entry.
     */
    public final static String MSG_ID = "msgId";
    public final static String MSG = "msg";
    public final static String PAYLOG = "log";

    public final static String PAYTYPE_WXPAY = "wxpay";
    public final static String PAYTYPE_ALIPAY = "alipay";

    /**
     * Key used only in the map that cancel returns, so that pay can see the gateway status of a
     * cancel attempt.
     */
    private final static String STATUS = "status";

    private final static String EMPTY = "";

    /**
     * Returns a map whose MSG_ID is OK only when the final status is STATUS_SUCCESS. Every other
     * outcome, including a successful cancel of a pending payment, reports FAIL. The call can
     * block for a long time: up to five 6 s waits for channel queries and two 6 s waits for
     * cancels, about 42 s of sleep in the worst case, plus network time. Because it is
     * synchronized, any other pay, cancel or refund waits for that whole time.
     */
    public static synchronized Map<String, Object> pay(String mchId, String orgCode, String shopId, String terminalId, String ipAddr,
                                                       String docId, String payType, BigDecimal payMoney, String payQrCode, String lineDesc,
                                                       String userId) {
        Map<String, Object> returnMapping = new HashMap<>();
        List<PosPayApiLog> logList = new ArrayList<PosPayApiLog>();
        String requestData = EMPTY;
        String responseData = EMPTY;

        String echoCode = EMPTY;
        String echoMessage = EMPTY;
        // Progress marker that is raised before each risky step, so the catch block can report how
        // far execution got, for example "break position:3" when the executor call threw.
        int step = 0;
        ResponseInfo responseInfo = new ResponseInfo();

        // Cuts the description to its first 60 characters, so a 75-character line keeps only
        // characters 0 to 59. A null description becomes the empty string.
        String smoothLineDesc = lineDesc == null ? EMPTY : lineDesc.length() > 60 ? lineDesc.substring(0, 60) : lineDesc;

        try {
            CLog.fLogToFile("jialian", "executing pay......");
            // Builds a separate trade number for a possible cancel from docId, a dash and one
            // random digit, for example "D100-4". getRandom(0, 9, 1) draws nextInt(9), so the
            // digit falls in 0 to 8.
            String cancelDocId = docId + "-" + getRandom(0, 9, 1);
            // A missing or empty caller IP is replaced by the public address from getInternetIp. A
            // network failure here throws into the outer catch while step is still 0.
            String internetIP = ipAddr == null || ipAddr.length() == 0 ? getInternetIp() : ipAddr;

            step = 1;
            MicroPayAsynRequest request = payAsynComponentRequestData(mchId, orgCode, shopId, terminalId,
                    internetIP, docId, payType, payMoney, smoothLineDesc, payQrCode, userId);

            step = 2;
            requestData = JSON.toJSONString(request);
            step = 3;
            MicropayAsynResponse response = TransExecuteService.executor(request, MicropayAsynResponse.class);
            step = 4;
            responseData = JSON.toJSONString(response);
            step = 5;
            echoCode = response.getRetCode();
            echoMessage = response.getRetMsg();

            String status = response.getStatus();
            step = 6;

            // finalStatus keeps the raw gateway status. The branch below may rewrite only status,
            // and status alone decides whether polling runs.
            String finalStatus = status;

            if (StatusConstants.STATUS_WAITING.equals(status)) { //待确认/输入密码
                CLog.fLogToFile("jialian", "waiting");
            }else if(StatusConstants.STATUS_SUCCESS.equals(status)) {
                CLog.fLogToFile("jialian", "pay success");
                responseInfo.setTransType("SALES");
                responseInfo.setMchId(response.getMchId());
                responseInfo.setTransactionId(response.getTransactionId());
                responseInfo.setOutTradeNo(response.getOutTradeNo());
                responseInfo.setTotalFee(response.getTotalFee());
                responseInfo.setOrderTime(response.getOrderTime());
                responseInfo.setPayType(payType);
            }else if(StatusConstants.STATUS_FAIL.equals(status)) {
                CLog.fLogToFile("jialian", "fail");
            }else if(StatusConstants.STATUS_CANCELLED.equals(status)) {
                CLog.fLogToFile("jialian", "cancelled");
            }else if(StatusConstants.STATUS_REFUND.equals(status)) {
                CLog.fLogToFile("jialian", "refund");
            }else {
                if (echoCode == null || echoCode.length() == 0) {
                    CLog.fLogToFile("jialian", "unkonw status");
                    status = StatusConstants.STATUS_UNKOWN;
                }else {
                    CLog.fLogToFile("jialian", "fail");
                    status = StatusConstants.STATUS_FAIL;
                }
            }


            step = 7;

            // Only a pending or unknown first answer leads to the follow-up sequence. Every other
            // status goes straight to the result decision at step 10.
            if (StatusConstants.STATUS_WAITING.equals(status) || StatusConstants.STATUS_UNKOWN.equals(status)) {
                int k = 0;
                // Each pass sleeps MS_WAITTIME before it queries the channel for docId. The loop
                // stops early on success, fail, cancelled or refund, and otherwise stops after
                // MAX_TRY_TIMES_QUERY passes. A query that throws returns null, which becomes an
                // empty status and lands in the last branch.
                while (true) {
                    Thread.sleep(MS_WAITTIME);
                    OrderChnQueryResponse orderChnQueryResponse = chnQueryStatus(mchId, orgCode, docId);
                    String queryStatus = orderChnQueryResponse == null ? "" : orderChnQueryResponse.getStatus();
                    finalStatus = queryStatus;
                    if (StatusConstants.STATUS_WAITING.equals(queryStatus)) { //待确认/输入密码
                        echoMessage = MSG_STATUS_WAITING + "(" + MSG_QUERY + ")";
                    }else if(StatusConstants.STATUS_SUCCESS.equals(queryStatus)) {
                        echoMessage = MSG_STATUS_SUCCESS + "(" + MSG_QUERY + ")";
                        responseInfo.setTransType("SALES");
                        responseInfo.setMchId(orderChnQueryResponse.getMchId());
                        responseInfo.setTransactionId(orderChnQueryResponse.getTransactionId());
                        responseInfo.setOutTradeNo(orderChnQueryResponse.getOutTradeNo());
                        responseInfo.setTotalFee(orderChnQueryResponse.getTotalFee());
                        responseInfo.setOrderTime(orderChnQueryResponse.getOrderTime());
                        responseInfo.setPayType(payType);
                        break;
                    }else if(StatusConstants.STATUS_FAIL.equals(queryStatus)) {
                        echoMessage = MSG_STATUS_FAILED + "(" + MSG_QUERY + ")";
                        break;
                    }else if(StatusConstants.STATUS_CANCELLED.equals(queryStatus)) {
                        echoMessage = MSG_STATUS_CANCELLED + "(" + MSG_QUERY + ")";
                        break;
                    }else if(StatusConstants.STATUS_REFUND.equals(queryStatus)) {
                        echoMessage = MSG_STATUS_REFUND + "(" + MSG_QUERY + ")";
                        break;
                    }else {
                        // echoCode here is still the return code of the first pay response and not
                        // of the query. With a non-empty code the status is marked failed, but the
                        // loop keeps querying, so a later answer can still replace finalStatus.
                        if (echoCode == null || echoCode.length() == 0) {
                            echoMessage = MSG_STATUS_UNKOWN + "(" + MSG_QUERY + ")";
                        }else {
                            echoMessage = MSG_STATUS_FAILED + "(" + MSG_QUERY + ")";
                            finalStatus = StatusConstants.STATUS_FAIL;
                        }
                    }

                    k++;
                    if (k >= MAX_TRY_TIMES_QUERY) {
                        break;
                    }
                }

                step = 8;

                boolean cancelOK = false;
                // A cancel is attempted only if the payment is still pending or unknown after
                // polling. It uses cancelDocId as its own trade number and docId as the original.
                if (StatusConstants.STATUS_WAITING.equals(finalStatus) || StatusConstants.STATUS_UNKOWN.equals(finalStatus)) {
                    k = 0;
                    while(true) {
                        Thread.sleep(MS_WAITTIME);
                        Map<String, String> cancelRetMapping = cancel(mchId, orgCode, internetIP, cancelDocId, docId, payType, payMoney);
                        // A cancel counts as done when cancel returns OK and the gateway reports
                        // success or cancelled. The payment result stays FAIL, because finalStatus
                        // is not changed here, but the message records the cancel.
                        if (OK.equals(cancelRetMapping.get(MSG_ID)) && (StatusConstants.STATUS_SUCCESS.equals(cancelRetMapping.get(STATUS)) || StatusConstants.STATUS_CANCELLED.equals(cancelRetMapping.get(STATUS)))) {
                            echoMessage = MSG_STATUS_SUCCESS + "(" + MSG_CANCEL + ")";
                            cancelOK = true;
                            break;
                        }

                        // Only a pending cancel reply is retried, and at most MAX_TRY_TIMES_CANCEL
                        // attempts are made. Any other reply stops the loop, including the empty
                        // status that cancel returns when it threw.
                        if (OK.equals(cancelRetMapping.get(MSG_ID)) && StatusConstants.STATUS_WAITING.equals(cancelRetMapping.get(STATUS))) {
                            k++;
                            if (k >= MAX_TRY_TIMES_CANCEL) {
                                break;
                            }
                        }else {
                            break;
                        }


                    }
                }

                step = 9;

                // If nothing is settled and the cancel did not go through, one last lookup uses
                // the order-query endpoint instead of the channel query. Its status becomes the
                // final status, and it can still turn the payment into a success.
                if ((StatusConstants.STATUS_WAITING.equals(finalStatus) || StatusConstants.STATUS_UNKOWN.equals(finalStatus)) && !cancelOK) {
                    OrderQueryResponse queryStatusResponse = queryStatus(mchId, orgCode, docId);
                    String queryStatus = queryStatusResponse == null ? "" : queryStatusResponse.getStatus();
                    finalStatus = queryStatus;
                    if (StatusConstants.STATUS_WAITING.equals(queryStatus)) { //待确认/输入密码
                        echoMessage = MSG_STATUS_WAITING + "(" + MSG_QUERY + ")";
                    }else if(StatusConstants.STATUS_SUCCESS.equals(queryStatus)) {
                        echoMessage = MSG_STATUS_SUCCESS + "(" + MSG_QUERY + ")";
                        responseInfo.setTransType("SALES");
                        responseInfo.setMchId(queryStatusResponse.getMchId());
                        responseInfo.setTransactionId(queryStatusResponse.getTransactionId());
                        responseInfo.setOutTradeNo(queryStatusResponse.getOutTradeNo());
                        responseInfo.setTotalFee(queryStatusResponse.getTotalFee());
                        responseInfo.setOrderTime(queryStatusResponse.getOrderTime());
                        responseInfo.setPayType(payType);
                    }else if(StatusConstants.STATUS_FAIL.equals(queryStatus)) {
                        echoMessage = MSG_STATUS_FAILED + "(" + MSG_QUERY + ")";
                    }else if(StatusConstants.STATUS_CANCELLED.equals(queryStatus)) {
                        echoMessage = MSG_STATUS_CANCELLED + "(" + MSG_QUERY + ")";
                    }else if(StatusConstants.STATUS_REFUND.equals(queryStatus)) {
                        echoMessage = MSG_STATUS_REFUND + "(" + MSG_QUERY + ")";
                    }else {
                        if (echoCode == null || echoCode.length() == 0) {
                            echoMessage = MSG_STATUS_UNKOWN + "(" + MSG_QUERY + ")";
                        }else {
                            echoMessage = MSG_STATUS_FAILED + "(" + MSG_QUERY + ")";
                            finalStatus = StatusConstants.STATUS_FAIL;
                        }
                    }
                }
            }

            // At this point finalStatus decides the outcome. An empty string from a failed query,
            // or a status left pending, counts as failure.
            step = 10;

            if (StatusConstants.STATUS_SUCCESS.equals(finalStatus)) {
                returnMapping.put(MSG_ID, OK);
                returnMapping.put(MSG, EMPTY);

                // The log entry is put into the map before printing, so a printing error is only
                // logged and the map still carries PAYLOG. If creating the log throws, the map has
                // no PAYLOG key.
                try {
                    PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(LOG_PAYVENDOR_JIALIAN, docId, LOG_METHOD_PAY,
                            LOG_STATUS_PAY_SUCCESS, payMoney, requestData, OK, echoMessage, responseData, payType, userId);
                    logList.add(posPayApiLog);
                    returnMapping.put(PAYLOG, logList);

                    EpbPrint.printIReport(responseInfo);

                } catch (Throwable ex) {
                    CLog.fLogToFile("jialian", ex.toString());
                }

            }else {
                returnMapping.put(MSG_ID, FAIL);
                // The failure text joins MSG_PAY_FAILED, a dash and the last echoMessage. That is
                // either the gateway retMsg or one of the status messages tagged with the query or
                // cancel suffix.
                returnMapping.put(MSG, MSG_PAY_FAILED + "-" + echoMessage);

                try {

                    PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(LOG_PAYVENDOR_JIALIAN, docId, LOG_METHOD_PAY,
                            LOG_STATUS_OTHERS, payMoney, requestData, FAIL, echoMessage, responseData, payType, userId);
                    logList.add(posPayApiLog);
                    returnMapping.put(PAYLOG, logList);

                } catch (Throwable ex) {
                    CLog.fLogToFile("jialian", ex.toString());
                }
            }

        }catch(Throwable thrl) {

            // requestData and responseData are still empty here if the exception came before they
            // were serialised.
            echoMessage = "error to exec payMoney:" + thrl.getMessage() + ",break position:" + step;
            CLog.fLogToFile("jialian", echoMessage);
            returnMapping.put(MSG_ID, FAIL);
            returnMapping.put(MSG, echoMessage);

            try {

                PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(LOG_PAYVENDOR_JIALIAN, docId, LOG_METHOD_PAY,
                        LOG_STATUS_OTHERS, payMoney, requestData, FAIL, echoMessage, responseData, payType, userId);
                logList.add(posPayApiLog);
                returnMapping.put(PAYLOG, logList);

            } catch (Throwable ex) {
                CLog.fLogToFile("jialian", ex.toString());
            }
        }

        return returnMapping;
    }

    /**
     * Sends one cancel for oriDocId under the new trade number cancelDocId and returns MSG_ID, MSG
     * and STATUS. An unrecognized gateway status is reported as STATUS_WAITING, so pay treats it
     * as worth retrying. MSG_ID is OK on both paths, so callers tell a thrown error apart by the
     * empty STATUS and the text in MSG.
     */
    public static synchronized Map<String, String> cancel(String mchId, String orgCode, String ipAddr, String cancelDocId,
                                                          String oriDocId, String payType, BigDecimal payMoney) {
        Map<String, String> returnMapping = new HashMap<>();

        try {
            CLog.fLogToFile("jialian", "executing cancel......");
            CancelRequest request = cancelComponentRequestData(mchId, orgCode, ipAddr, cancelDocId, oriDocId, payType, payMoney);
            CancelResponse response = TransExecuteService.executor(request, CancelResponse.class);
            String status = response.getStatus();
            if (StatusConstants.STATUS_WAITING.equals(status)) { //待确认/输入密码
                CLog.fLogToFile("jialian", "waiting(cancel)");
            }else if(StatusConstants.STATUS_SUCCESS.equals(status)) {
                CLog.fLogToFile("jialian", "cancel success(cancel)");
            }else if(StatusConstants.STATUS_FAIL.equals(status)) {
                CLog.fLogToFile("jialian", "fail(cancel)");
            }else if(StatusConstants.STATUS_CANCELLED.equals(status)) {
                CLog.fLogToFile("jialian", "cancelled(cancel)");
            }else if(StatusConstants.STATUS_REFUND.equals(status)) {
                CLog.fLogToFile("jialian", "refund(cancel)");
            }else {
                CLog.fLogToFile("jialian", "unkonw status(cancel)");
                // Mapping an unrecognized status to waiting makes pay's cancel loop retry it
                // instead of stopping after the first attempt.
                status = StatusConstants.STATUS_WAITING; //wait
            }

            returnMapping.put(MSG_ID, OK);
            returnMapping.put(MSG, EMPTY);
            returnMapping.put(STATUS, status);

        }catch(Throwable thrl) {
            String errMsg = "error to exec cancel:" + thrl.getMessage();
            CLog.fLogToFile("jialian", errMsg);
            returnMapping.put(MSG_ID, OK);
            returnMapping.put(MSG, errMsg);
            returnMapping.put(STATUS, "");
        }

        return returnMapping;
    }

    /**
     * Refunds payMoney against oriDocId under refundDocId and returns the same map shape as pay,
     * with MSG_REFUND_FAILED as the failure prefix. The gateway reply is read into CancelResponse.
     * Apart from a possible public-IP lookup, no sleep or retry happens: a pending reply gets one
     * order query.
     */
    public static synchronized Map<String, Object> refund(String mchId, String orgCode, String ipAddr, String refundDocId, String oriDocId,
                                                          String payType, BigDecimal payMoney, String userId) {

        Map<String, Object> returnMapping = new HashMap<>();
        List<PosPayApiLog> logList = new ArrayList<PosPayApiLog>();
        String requestData = EMPTY;
        String responseData = EMPTY;

        String echoCode = EMPTY;
        String echoMessage = EMPTY;
        ResponseInfo responseInfo = new ResponseInfo();

        try {
            CLog.fLogToFile("jialian", "executing refund......");
            RefundRequest request = refundComponentRequestData(mchId, orgCode, ipAddr, refundDocId, oriDocId, payType, payMoney);
            requestData = JSON.toJSONString(request);
            CancelResponse response = TransExecuteService.executor(request, CancelResponse.class);
            responseData = JSON.toJSONString(response);

            echoCode = response.getRetCode();
            echoMessage = response.getRetMsg();

            String status = response.getStatus();

            // This method never maps an unrecognized first status to STATUS_UNKOWN, so such a
            // status skips the follow-up query and ends as FAIL.
            String finalStatus = status;

            if (StatusConstants.STATUS_WAITING.equals(status)) { //待确认/输入密码
                CLog.fLogToFile("jialian", "waiting(refund)");
            }else if(StatusConstants.STATUS_SUCCESS.equals(status)) {
                CLog.fLogToFile("jialian", "refund success(refund)");
                responseInfo.setTransType("Refund");
                responseInfo.setMchId(response.getMchId());
                responseInfo.setTransactionId(response.getTransactionId());
                responseInfo.setOutTradeNo(response.getOutTradeNo());
                responseInfo.setTotalFee(response.getTotalFee());
                responseInfo.setOrderTime(response.getOrderTime());
                responseInfo.setPayType(payType);
            }else if(StatusConstants.STATUS_FAIL.equals(status)) {
                CLog.fLogToFile("jialian", "fail(refund)");
            }else if(StatusConstants.STATUS_CANCELLED.equals(status)) {
                CLog.fLogToFile("jialian", "cancelled(refund)");
            }else if(StatusConstants.STATUS_REFUND.equals(status)) {
                CLog.fLogToFile("jialian", "refund(refund)");
            }else {
                CLog.fLogToFile("jialian", "unkonw status(refund)");
            }

            if (StatusConstants.STATUS_WAITING.equals(finalStatus) || StatusConstants.STATUS_UNKOWN.equals(finalStatus)) {
                // The follow-up looks up refundDocId, the refund's own trade number, and not the
                // original payment.
                OrderQueryResponse queryStatusResponse = queryStatus(mchId, orgCode, refundDocId);
                String queryStatus = queryStatusResponse == null ? "" : queryStatusResponse.getStatus();
                finalStatus = queryStatus;
                if (StatusConstants.STATUS_WAITING.equals(queryStatus)) { //待确认/输入密码
                    echoMessage = MSG_STATUS_WAITING + "(" + MSG_QUERY + ")";
                }else if(StatusConstants.STATUS_SUCCESS.equals(queryStatus)) {
                    echoMessage = MSG_STATUS_SUCCESS + "(" + MSG_QUERY + ")";
                }else if(StatusConstants.STATUS_FAIL.equals(queryStatus)) {
                    echoMessage = MSG_STATUS_FAILED + "(" + MSG_QUERY + ")";
                }else if(StatusConstants.STATUS_CANCELLED.equals(queryStatus)) {
                    echoMessage = MSG_STATUS_CANCELLED + "(" + MSG_QUERY + ")";
                }else if(StatusConstants.STATUS_REFUND.equals(queryStatus)) {
                    echoMessage = MSG_STATUS_REFUND + "(" + MSG_QUERY + ")";
                    // For a refund, an order that reports STATUS_REFUND is the wanted outcome, so
                    // it is counted as success and its details are filled in for printing.
                    finalStatus = StatusConstants.STATUS_SUCCESS;
                    responseInfo.setTransType("Refund");
                    responseInfo.setMchId(queryStatusResponse.getMchId());
                    responseInfo.setTransactionId(queryStatusResponse.getTransactionId());
                    responseInfo.setOutTradeNo(queryStatusResponse.getOutTradeNo());
                    responseInfo.setTotalFee(queryStatusResponse.getTotalFee());
                    responseInfo.setOrderTime(queryStatusResponse.getOrderTime());
                    responseInfo.setPayType(payType);
                }else {
                    // As in pay, echoCode is the first response's return code. An empty code keeps
                    // the raw query status, which is not success, so both branches end as FAIL and
                    // only the message differs.
                    if (echoCode == null || echoCode.length() == 0) {
                        echoMessage = MSG_STATUS_UNKOWN + "(" + MSG_QUERY + ")";
                    }else {
                        echoMessage = MSG_STATUS_FAILED + "(" + MSG_QUERY + ")";
                        finalStatus = StatusConstants.STATUS_FAIL;
                    }
                }
            }

            if (StatusConstants.STATUS_SUCCESS.equals(finalStatus)) {
                returnMapping.put(MSG_ID, OK);
                returnMapping.put(MSG, EMPTY);

                try {
                    PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(LOG_PAYVENDOR_JIALIAN, refundDocId, LOG_METHOD_REFUND,
                            LOG_STATUS_REFUND_SUCCESS, payMoney, requestData, OK, echoMessage, responseData, payType, userId);
                    logList.add(posPayApiLog);
                    returnMapping.put(PAYLOG, logList);

                    EpbPrint.printIReport(responseInfo);

                } catch (Throwable ex) {
                    CLog.fLogToFile("jialian", ex.toString());
                }

            }else {
                returnMapping.put(MSG_ID, FAIL);
                returnMapping.put(MSG, MSG_REFUND_FAILED + "-" + echoMessage);

                try {

                    PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(LOG_PAYVENDOR_JIALIAN, refundDocId, LOG_METHOD_REFUND,
                            LOG_STATUS_OTHERS, payMoney, requestData, FAIL, echoMessage, responseData, payType, userId);
                    logList.add(posPayApiLog);
                    returnMapping.put(PAYLOG, logList);

                } catch (Throwable ex) {
                    CLog.fLogToFile("jialian", ex.toString());
                }
            }

        }catch(Throwable thrl) {

            // Exceptions from building or sending the request, or from the IP lookup, end here.
            // requestData and responseData keep whatever was serialized before the failure.
            echoMessage = "error to exec refund:" + thrl.getMessage();

            CLog.fLogToFile("jialian", echoMessage);

            returnMapping.put(MSG_ID, FAIL);
            returnMapping.put(MSG, echoMessage);

            try {

                PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(LOG_PAYVENDOR_JIALIAN, refundDocId, LOG_METHOD_REFUND,
                        LOG_STATUS_OTHERS, payMoney, requestData, FAIL, echoMessage, responseData, payType, userId);
                logList.add(posPayApiLog);
                returnMapping.put(PAYLOG, logList);

            } catch (Throwable ex) {
                CLog.fLogToFile("jialian", ex.toString());
            }
        }

        return returnMapping;
    }

    /**
     * Reads the first line of the page returned by the public check-ip service and returns it as
     * this machine's public IP. The reader is closed in finally, and a close failure is only
     * printed. An open or read failure is thrown to the caller, and an empty page gives null.
     */
    public static String getInternetIp() throws Exception {
        URL whatismyip = new URL("http://checkip.amazonaws.com");
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(whatismyip.openStream()));
            String ip = in.readLine();
            return ip;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills a micro-pay request: docId becomes the trade number, the scanned code becomes the auth
     * code, terminalId fills both terminal fields, and the cut description is used as both body
     * and attach. Each call gets a fresh nonce.
     */
    private static MicroPayAsynRequest payAsynComponentRequestData(String mchId, String orgCode,
                                                                   String shopId, String terminalId,
                                                                   String internetIP, String docId, String payType,
                                                                   BigDecimal payMoney, String lineDesc, String payQrCode, String userId) {
        MicroPayAsynRequest request = new MicroPayAsynRequest();

        // Nonce of nine digits with leading zeros. For example, a draw of 12345 gives "000012345".
        String random = getRandom(0, 99999999, 9);

        // Converts yuan to fen, truncating toward zero. 12.34 gives 1234, and 12.345 gives 1234.5,
        // which longValue cuts to 1234.
        long receiveMoney = payMoney.multiply(new BigDecimal(100)).longValue();

        request.setMchId(mchId);
        request.setOrgCode(orgCode);
        request.setNonceStr(random);
        request.setPayType(payType);
        request.setOutTradeNo(docId);
        request.setTotalFee(receiveMoney + "");
        request.setBody(lineDesc);
        request.setTermNo(terminalId);
        request.setDeviceInfo(terminalId);
        request.setMchCreateIp(internetIP);
        request.setAuthCode(payQrCode);
        request.setAttach(lineDesc);

        // Protocol version, charset and sign type are the same fixed values in every request
        // builder here.
        request.setVersion("V1.0.1");
        request.setCharset("UTF-8");
        request.setSignType("RSA256");
        request.setOpUserId(userId);
        request.setOpShopId(shopId);

        return request;
    }

    /**
     * Asks the channel for the current status of the order with trade number oriDocId, logs the
     * status and returns the whole response. Any Throwable gives null, and the log message names
     * the step reached. pay treats null as an empty status.
     */
    public static OrderChnQueryResponse chnQueryStatus(String mchId, String orgCode, String oriDocId) {
        int step = 0;
        try {
            CLog.fLogToFile("jialian", "executing chnQueryStatus......");
            step = 1;
            OrderChnQueryRequest request = chnQueryComponentRequestData(mchId, orgCode, oriDocId);
            step = 2;
            OrderChnQueryResponse response = TransExecuteService.executor(request, OrderChnQueryResponse.class);
            step = 3;
            String status = response.getStatus();
            step = 4;
            if (StatusConstants.STATUS_WAITING.equals(status)) { //待确认/输入密码
                CLog.fLogToFile("jialian", "waiting(chnquery)");
            }else if(StatusConstants.STATUS_SUCCESS.equals(status)) {
                CLog.fLogToFile("jialian", "pay success(chnquery)");
            }else if(StatusConstants.STATUS_FAIL.equals(status)) {
                CLog.fLogToFile("jialian", "fail(chnquery)");
            }else if(StatusConstants.STATUS_CANCELLED.equals(status)) {
                CLog.fLogToFile("jialian", "cancelled(chnquery)");
            }else if(StatusConstants.STATUS_REFUND.equals(status)) {
                CLog.fLogToFile("jialian", "refund(chnquery)");
            }

            return response;
        }catch(Throwable ex) {
            CLog.fLogToFile("jialian", "error chnQueryStatus:" + ex.getMessage() + ",break position:" + step);
            return null;
        }
    }

    /**
     * Builds the channel query: merchant, organization, a fresh nine-digit nonce and the trade
     * number to look up.
     */
    private static OrderChnQueryRequest chnQueryComponentRequestData(String mchId, String orgCode, String oriDocId) {
        String random = getRandom(0, 99999999, 9);

        OrderChnQueryRequest request = new OrderChnQueryRequest();
        request.setMchId(mchId);
        request.setOrgCode(orgCode);
        request.setNonceStr(random);
        request.setOutTradeNo(oriDocId);

        request.setVersion("V1.0.1");
        request.setCharset("UTF-8");
        request.setSignType("RSA256");

        return request;
    }

    /**
     * Same contract as chnQueryStatus but uses the order-query request. It returns null on any
     * Throwable, and its log message has no step number.
     */
    public static OrderQueryResponse queryStatus(String mchId, String orgCode, String oriDocId) {
        try {
            CLog.fLogToFile("jialian", "executing queryStatus......");
            OrderQueryRequest request = queryComponentRequestData(mchId, orgCode, oriDocId);
            OrderQueryResponse response = TransExecuteService.executor(request, OrderQueryResponse.class);
            String status = response.getStatus();
            if (StatusConstants.STATUS_WAITING.equals(status)) { //待确认/输入密码
                CLog.fLogToFile("jialian", "waiting(query)");
            }else if(StatusConstants.STATUS_SUCCESS.equals(status)) {
                CLog.fLogToFile("jialian", "pay success(query)");
            }else if(StatusConstants.STATUS_FAIL.equals(status)) {
                CLog.fLogToFile("jialian", "fail(query)");
            }else if(StatusConstants.STATUS_CANCELLED.equals(status)) {
                CLog.fLogToFile("jialian", "cancelled(query)");
            }else if(StatusConstants.STATUS_REFUND.equals(status)) {
                CLog.fLogToFile("jialian", "refund(query)");
            }

            return response;
        }catch(Throwable ex) {
            CLog.fLogToFile("jialian", "error queryStatus:" + ex.getMessage());
            return null;
        }
    }

    private static OrderQueryRequest queryComponentRequestData(String mchId, String orgCode, String oriDocId) {
        String random = getRandom(0, 99999999, 9);

        OrderQueryRequest request = new OrderQueryRequest();
        request.setMchId(mchId);
        request.setOrgCode(orgCode);
        request.setNonceStr(random);
        request.setOutTradeNo(oriDocId);

        request.setVersion("V1.0.1");
        request.setCharset("UTF-8");
        request.setSignType("RSA256");

        return request;
    }

    /**
     * Builds a cancel whose own trade number is cancelDocId and whose original trade number is
     * oriDocId. The amount is converted to fen by truncation. An empty IP triggers a network
     * lookup that may throw to cancel.
     */
    private static CancelRequest cancelComponentRequestData(String mchId, String orgCode, String ipAddr,
                                                            String cancelDocId, String oriDocId, String payType,
                                                            BigDecimal payMoney) throws Exception {
        String random = getRandom(0, 99999999, 9);
        String internetIP = ipAddr == null || ipAddr.length() == 0 ? getInternetIp() : ipAddr;

        long receiveMoney = payMoney.multiply(new BigDecimal(100)).longValue();

        CancelRequest request = new CancelRequest();
        request.setMchId(mchId);
        request.setOrgCode(orgCode);
        request.setNonceStr(random);
        request.setPayType(payType);
        request.setOutTradeNo(cancelDocId);
        request.setOriOutTradeNo(oriDocId);
        request.setTotalFee(receiveMoney + "");
        request.setMchCreateIp(internetIP);

        request.setVersion("V1.0.1");
        request.setCharset("UTF-8");
        request.setSignType("RSA256");

        return request;
    }

    /**
     * Like the cancel builder, but the amount goes through abs first. A refund passed as -5.00 is
     * sent as 500 fen.
     */
    private static RefundRequest refundComponentRequestData(String mchId, String orgCode, String ipAddr,
                                                            String refundDocId, String oriDocId, String payType,
                                                            BigDecimal refundMoney) throws Exception {
        String random = getRandom(0, 99999999, 9);
        String internetIP = ipAddr == null || ipAddr.length() == 0 ? getInternetIp() : ipAddr;

        long receiveMoney = refundMoney.abs().multiply(new BigDecimal(100)).longValue();

        RefundRequest request = new RefundRequest();
        request.setMchId(mchId);
        request.setOrgCode(orgCode);
        request.setNonceStr(random);
        request.setPayType(payType);
        request.setOutTradeNo(refundDocId);
        request.setOriOutTradeNo(oriDocId);
        request.setTotalFee(receiveMoney + "");
        request.setMchCreateIp(internetIP);

        request.setVersion("V1.0.1");
        request.setCharset("UTF-8");
        request.setSignType("RSA256");

        return request;
    }

    /**
     * Left-pads str with chr up to length. Longer input keeps its first length characters. ("42",
     * 5, '0') gives "00042", ("123456", 3, ...) gives "123", a null str gives only padding, and
     * length 0 or less gives "".
     */
    private static String lPad(String str, int length, Character chr) {

        if (length <= 0) {
            return EMPTY;
        }

        int strLength = str == null ? 0 : str.length();

        if (strLength > length) {
            return str.substring(0, length);
        }else if (strLength == length) {
            return str;
        }else {
            int gap = length - strLength;
            String additionalStr = EMPTY;
            for(int i=0;i<gap;i++) {
                additionalStr = additionalStr + chr;
            }
            return additionalStr + (str == null ? EMPTY : str);
        }

    }

    /**
     * Draws nextInt(max), which lies in 0 to max-1, takes it modulo (max-min+1), adds min and
     * zero-pads the result to length. For (0, 99999999, 9) this yields up to nine digits with
     * leading zeros. max must be positive or nextInt throws.
     */
    private static String getRandom(int min ,int max, int length) {
        int s = RANDOM.nextInt(max)%(max-min+1) + min;
        return lPad(s + "", length, CHARACTER_ZERO);
    }

    /**
     * One shared SecureRandom supplies every nonce and the cancel-number digit.
     */
    private final static SecureRandom RANDOM = new SecureRandom();
    private final static Character CHARACTER_ZERO = Character.valueOf('0');
    /**
     * Retry limits for pay: channel queries and cancel attempts, each preceded by a MS_WAITTIME
     * wait in milliseconds.
     */
    private final static int MAX_TRY_TIMES_QUERY = 5;
    private final static int MAX_TRY_TIMES_CANCEL = 2;
    private final static int MS_WAITTIME = 6000;
    private final static String OK = "OK";
    private final static String FAIL = "FAIL";
    /**
     * One-character codes passed to CFunction.createPosPayApiLog as vendor, method and status
     * fields of the audit entry.
     */
    private final static Character LOG_METHOD_PAY = Character.valueOf('A');
    private final static Character LOG_METHOD_REFUND = Character.valueOf('B');
    private final static Character LOG_METHOD_CANCEL = Character.valueOf('E');
    private final static Character LOG_PAYVENDOR_JIALIAN = Character.valueOf('J');
    private final static Character LOG_STATUS_PAY_SUCCESS = Character.valueOf('A');
    private final static Character LOG_STATUS_REFUND_SUCCESS = Character.valueOf('B');
    private final static Character LOG_STATUS_OTHERS = Character.valueOf('C');

    /**
     * User-facing message prefixes and status texts. The status texts get a query or cancel suffix
     * in parentheses to show which step produced them.
     */
    private final static String MSG_PAY_FAILED = "交易失败";
    private final static String MSG_REFUND_FAILED = "退款失败";

    private final static String MSG_STATUS_WAITING = "待确认";
    private final static String MSG_STATUS_SUCCESS = "成功";
    private final static String MSG_STATUS_FAILED = "失败";
    private final static String MSG_STATUS_CANCELLED = "已撤销";
    private final static String MSG_STATUS_REFUND = "已退款";
    private final static String MSG_STATUS_UNKOWN = "没有处理的异常，请联系管理员";

    private final static String MSG_QUERY = "查询";
    private final static String MSG_CANCEL = "撤销";

    /**
     * Prints the public IP found by getInternetIp, which allows the lookup to be checked from the
     * command line.
     */
    public static void main(String[] args) throws Exception {
        String ip = Epbqrpay.getInternetIp();
        System.out.println("IP:" + ip);
    }

}
