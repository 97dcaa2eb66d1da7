/*
 * Drives a card payment terminal through a file exchange in the application launch folder. Each of
 * pay, voidPay, refund and settlement builds one fixed-width request record, deletes in.dat and
 * out.dat, writes the record to in.dat and reports only whether that write worked.
 * cathybankResponse is called afterwards to read the terminal's answer from out.dat, cut the
 * fixed-width fields apart and turn the response code into a result. The only state shared between
 * calls is the two files and two settings read once from system properties; when either setting is
 * missing or empty, no record is built and every operation returns Fail. Results are maps keyed
 * "msgId" and "msg".
 */
package com.bririren.epbqrpay.cathyBank;

import com.bririren.epbqrpay.jlpay.beans.CathybankRequest;
import com.bririren.epbqrpay.utility.CLog;
import com.bririren.epbutl.string.EpbStringUtil;
import com.solrolin.epbfrw.EpbSharedObjects;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CathybankApi {

    private final static Log LOG = LogFactory.getLog(CathybankApi.class);

    /**
     * Values placed under msgId: OK on success, Fail on a local failure; cathybankResponse can
     * also put a raw bank response code there.
     */
    public static final String OK = "OK";
    public static final String FAIL = "Fail";
    
    //response
    public static final String RESPONSE_APPROVED = "0000";
    /**
     * Four-character response codes read from record positions 78-82 and turned into text by
     * getErrMsg.
     */
    public static final String RESPONSE_ERROR = "0001";
    public static final String RESPONSE_CALLBANKORREFERRAL = "0002";
    public static final String RESPONSE_TIMEOUT = "0003";
    
    //transType
    public static final String TRANS_TYPE_SALES = "01";
    /**
     * Two-character transaction type written as the first field of every request record.
     */
    public static final String TRANS_TYPE_REFUND = "02";
    public static final String TRANS_TYPE_VOID = "30";
    public static final String TRANS_TYPE_SETTLEMENT = "31";
    
    private final static String EMPTY = "";
    /**
     * Pad characters: spaces for text and most numeric fields, zeros only for the transaction
     * amount.
     */
    private final static Character SPACE = ' ';
    private final static Character CHARACTER_ZERO = '0';
    private final static BigDecimal ZERO = BigDecimal.ZERO;
    /**
     * Multiplier that turns an amount into whole minor units before it is written, e.g. 12.34
     * becomes 1234.
     */
    private final static BigDecimal HUNDRED = new BigDecimal(100);
    /**
     * Shared formatters: yyMMdd fills the 6-character date field, HHmmss the 6-character time
     * field, yyyyMMddHHmmss the 14-character POS request time.
     */
    private static final SimpleDateFormat YYMMDDDATEFORMAT = new SimpleDateFormat("yyMMdd");
    private static final SimpleDateFormat HHMMSSDATEFORMAT = new SimpleDateFormat("HHmmss");
    private static final SimpleDateFormat YYYYMMDDHHMMSSDATEFORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Keys of the result maps returned by every public method.
     */
    private final static String MSG_ID = "msgId";
    private final static String MSG = "msg";

    /**
     * Filled once from system properties; the request builders only check that both are non-empty
     * and never write them into a record.
     */
    private static String ecrApiMacCmd;
    private static String ecrPmId;

    static {
        // Runs once at class load, so changing the system properties later has no effect on this
        // class.
        loadProperties();
    }

    /**
     * Sale: asks the operator for the payment mode through a dialog, builds a sales record and
     * hands it to the terminal via in.dat. OK here only means the file was written; the caller
     * must then call cathybankResponse for the outcome.
     */
    public static Map<String, Object> pay(String orgId, String locId, String shopId, String posNo, String transType, String docId, Date docDate,
            BigDecimal amount, String installmentNo, String payRef) {

        Map<String, Object> returnMap = new HashMap<String, Object>();
        
        // The dialog's map becomes the result map, so any keys it put, such as "mode", come back
        // to the caller with msgId and msg. Installment text "2" gives 2, null or "" gives 0;
        // non-numeric text makes Integer.parseInt throw NumberFormatException.
        returnMap = CathybankView.showDialog(installmentNo!= null && installmentNo.length() !=0 ? Integer.parseInt(installmentNo) : 0, amount);
        // Any msgId from the dialog other than OK, including a missing one, is turned into a Fail
        // result and nothing is written.
        if (!OK.equals(returnMap.get(MSG_ID))) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to pay");
            return returnMap;
        } 
        // The chosen mode becomes the two-character host id at record positions 2-4.
        String hostId = (String) returnMap.get("mode");
        
        String requestData = getSalesRequestData(orgId, locId, shopId, posNo, transType, docId, docDate, amount, hostId, installmentNo!= null && installmentNo.length() !=0 ? Integer.parseInt(installmentNo) : 0, payRef);
        // An empty record means the ECR settings gate in the builder failed.
        if (requestData == null || "".equals(requestData)) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to pay");
            return returnMap;
        }
        
        // Both files are cleared before writing so that cathybankResponse cannot pick up an
        // out.dat left from an earlier transaction; if either file survives deletion, the sale
        // stops here.
        if (!deleteFile()) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to create in.dat or out.dat");
            return returnMap;
        }
        CLog.fLogToFile("cathyBank", "requestData:" + requestData);

        File applicationLaunchPath = EpbSharedObjects.getApplicationLaunchPath();
        // The path is built from the launch folder, the platform separator and the fixed name the
        // terminal exchange uses.
        File inFile = new File(applicationLaunchPath.getPath() + System.getProperty("file.separator") + "in.dat");
        FileWriter fileWriter = null;
        boolean written = false;
        try {
            // Opened with append=false, so any existing content is replaced rather than extended.
            fileWriter = new FileWriter(inFile, false);
            fileWriter.write(requestData);
            fileWriter.flush();
            written = true;
        } catch (Throwable th) {
            LOG.error("Failed to create in.dat", th);
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Throwable th) {
                    LOG.error("Failed to close in.dat", th);
                }
            }
        }
        // Success here means only that in.dat was written for the terminal to pick up. The bank's
        // answer is read later by cathybankResponse. A write error above makes it fail, even when
        // an empty or partial in.dat was left.
        if (written && inFile.exists()) {
            returnMap.put(MSG_ID, OK);
            returnMap.put(MSG, EMPTY);
            return returnMap;
        } else {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to pay");
            return returnMap;
        }
        
    }
    
    /**
     * Void: reverses an earlier transaction, using the response record stored in remark to copy
     * its receipt number, reference number, host id, installment period and CUP flag into a type
     * 30 request.
     */
    public static Map<String, Object> voidPay(String orgId, String locId, String shopId, String posNo, String docId, Date docDate,
            BigDecimal amount, String remark) {

        Map<String, Object> returnMap = new HashMap<String, Object>();
        
        // The literal text "NULL" in remark or docId means there is nothing to reverse; OK is
        // returned and no files are touched.
        if ("NULL".equals(remark) || "NULL".equals(docId)) {
            returnMap.put(MSG_ID, OK);
            returnMap.put(MSG, EMPTY);
            return returnMap;
        } else {
            // remark must hold a record in the layout cathybankResponse returns as responseData,
            // at least 102 characters long, or getResponseData throws.
            CathybankRequest oriResponseData = getResponseData(remark);
            String oriReferenceNo = oriResponseData.getReferenceNo();
            String oriReceiptNo = oriResponseData.getReceiptNo();
            String oriCupFlag = oriResponseData.getCupFlag();
            String oriHostId = oriResponseData.getHostId();
            String oriInstallmentNo = oriResponseData.getInstallmentPeriod();

            String requestData = getVoidRequestData(docDate, amount, oriReceiptNo, oriReferenceNo, oriCupFlag, oriHostId, oriInstallmentNo);
            if (requestData == null || "".equals(requestData)) {
                returnMap.put(MSG_ID, FAIL);
                returnMap.put(MSG, "Failed to void");
                return returnMap;
            }
            
            if (!deleteFile()) {
                returnMap.put(MSG_ID, FAIL);
                returnMap.put(MSG, "Failed to create in.dat or out.dat");
                return returnMap;
            }
            CLog.fLogToFile("cathyBank", "requestData:" + requestData);

            File applicationLaunchPath = EpbSharedObjects.getApplicationLaunchPath();
            File inFile = new File(applicationLaunchPath.getPath() + System.getProperty("file.separator") + "in.dat");
            FileWriter fileWriter = null;
            boolean written = false;
            try {
                fileWriter = new FileWriter(inFile, false);
                fileWriter.write(requestData);
                fileWriter.flush();
                written = true;
            } catch (Throwable th) {
                LOG.error("Failed to create in.dat", th);
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (Throwable th) {
                        LOG.error("Failed to close in.dat", th);
                    }
                }
            }
            if (written && inFile.exists()) {
                returnMap.put(MSG_ID, OK);
                returnMap.put(MSG, EMPTY);
                return returnMap;
            } else {
                returnMap.put(MSG_ID, FAIL);
                returnMap.put(MSG, "Failed to void");
                return returnMap;
            }
        }
    }
    
    /**
     * Refund: same file flow as voidPay, but builds a type 02 request; amount is the refund amount
     * passed in, while the identifiers come from the earlier response record in remark.
     */
    public static Map<String, Object> refund(String orgId, String locId, String shopId, String posNo, String transType, String docId, Date docDate, BigDecimal amount, String remark) {

        Map<String, Object> returnMap = new HashMap<String, Object>();
        
        // "NULL" in remark or docId short-circuits to OK without building or writing a request.
        if ("NULL".equals(remark) || "NULL".equals(docId)) {
            returnMap.put(MSG_ID, OK);
            returnMap.put(MSG, EMPTY);
            return returnMap;
        } 
        
        CathybankRequest oriResponseData = getResponseData(remark);
        String oriReferenceNo = oriResponseData.getReferenceNo();
        String oriReceiptNo = oriResponseData.getReceiptNo();
        String oriCupFlag = oriResponseData.getCupFlag();
        String oriHostId = oriResponseData.getHostId();
        String oriInstallmentNo = oriResponseData.getInstallmentPeriod();
        
        String requestData = getRefundRequestData(docDate, amount, oriReceiptNo, oriReferenceNo, oriCupFlag, oriHostId, oriInstallmentNo);
        if (requestData == null || "".equals(requestData)) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to refund");
            return returnMap;
        }
        
        if (!deleteFile()) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to create in.dat or out.dat");
            return returnMap;
        }
        CLog.fLogToFile("cathyBank", "requestData:" + requestData);

        File applicationLaunchPath = EpbSharedObjects.getApplicationLaunchPath();
        File inFile = new File(applicationLaunchPath.getPath() + System.getProperty("file.separator") + "in.dat");
        FileWriter fileWriter = null;
        boolean written = false;
        try {
            fileWriter = new FileWriter(inFile, false);
            fileWriter.write(requestData);
            fileWriter.flush();
            written = true;
        } catch (Throwable th) {
            LOG.error("Failed to create in.dat", th);
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Throwable th) {
                    LOG.error("Failed to close in.dat", th);
                }
            }
        }
        if (written && inFile.exists()) {
            returnMap.put(MSG_ID, OK);
            returnMap.put(MSG, EMPTY);
            return returnMap;
        } else {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to refund");
            return returnMap;
        }
    }
    
    /**
     * Settlement: sends a type 31 record with only the type, current date and time, request time
     * and CUP flag "00" set; the organisation, location, shop and POS arguments are not written
     * into the record.
     */
    public static Map<String, Object> settlement(String orgId, String locId, String shopId, String posNo) {

        Map<String, Object> returnMap = new HashMap<String, Object>();
        
        String requestData = getSettlementRequestData(orgId, locId, shopId, posNo);
        if (requestData == null || "".equals(requestData)) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to settlement");
            return returnMap;
        }
        
        if (!deleteFile()) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to create in.dat or out.dat");
            return returnMap;
        }
        CLog.fLogToFile("cathyBank", "requestData:" + requestData);

        File applicationLaunchPath = EpbSharedObjects.getApplicationLaunchPath();
        File inFile = new File(applicationLaunchPath.getPath() + System.getProperty("file.separator") + "in.dat");
        FileWriter fileWriter = null;
        boolean written = false;
        try {
            fileWriter = new FileWriter(inFile, false);
            fileWriter.write(requestData);
            fileWriter.flush();
            written = true;
        } catch (Throwable th) {
            LOG.error("Failed to create in.dat", th);
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Throwable th) {
                    LOG.error("Failed to close in.dat", th);
                }
            }
        }
        if (written && inFile.exists()) {
            returnMap.put(MSG_ID, OK);
            returnMap.put(MSG, EMPTY);
            return returnMap;
        } else {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to settlement");
            return returnMap;
        }
    }
    
    /**
     * Reads the terminal's answer from out.dat in the launch folder and reports it. Must be called
     * after an operation has written in.dat and the terminal has produced out.dat; calling it
     * earlier returns Fail because the operation deleted out.dat.
     */
    public static Map<String, Object> cathybankResponse() {
        Map<String, Object> returnMap = new HashMap<String, Object>();
        File applicationLaunchPath = EpbSharedObjects.getApplicationLaunchPath();
        File outFile = new File(applicationLaunchPath.getPath() + System.getProperty("file.separator") + "out.dat");
        // A missing out.dat is reported as Fail without waiting or retrying.
        if (!outFile.exists()) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "out.dat does not exists");
            return returnMap;
        }

        String text = EMPTY;
        // The reader is closed also when reading fails.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(outFile))) {
            int line = 0;
            String lineString = bufferedReader.readLine();
            // Joins every non-blank line into one string, so a record split across several lines
            // is read as one; blank lines are skipped.
            while (lineString != null) {
                lineString = lineString.replaceAll("\r\n", "").replaceAll("\n", "");
                if (lineString != null && !lineString.equals("")) {
                    text += lineString;
                    line++;
                    lineString = bufferedReader.readLine();
                } else {
                    lineString = bufferedReader.readLine();
                }
            }
        } catch (Throwable ex) {
            LOG.error("Failed to read", ex);
        }

        CLog.fLogToFile("cathyBank", "response:" + text);
        
        // A read error is only logged above, so an unreadable or empty file reaches this check
        // with empty text and returns Fail.
        if (text == null || text.length() == 0) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to read out.dat");
            return returnMap;
        } else {
            CLog.fLogToFile("cathyBank", text);
        }
        // Text shorter than 102 characters makes getResponseData throw
        // StringIndexOutOfBoundsException, since every listed field is cut by fixed offsets.
        CathybankRequest cathybankResponse = getResponseData(text);
        // Only code 0000 counts as approved; then the whole raw record is returned under
        // "responseData", which is the text voidPay and refund later expect in remark.
        if (RESPONSE_APPROVED.equals(cathybankResponse.getEcrResponseCode())) {
            returnMap.put(MSG_ID, OK);
            returnMap.put(MSG, EMPTY);
            returnMap.put("responseData", text);
        } else {
            // For any other code msgId holds the code itself, so "0003" gives msgId "0003" with
            // msg "Timeout"; callers that test only for OK or Fail must expect this third kind of
            // value.
            returnMap.put(MSG_ID, cathybankResponse.getEcrResponseCode());
            returnMap.put(MSG, getErrMsg(cathybankResponse.getEcrResponseCode()));
        }
        return returnMap;
    }

    /**
     * Builds a sales record. payType becomes the host id; the transaction type is always 01,
     * whatever transType pay received.
     */
    private static String getSalesRequestData(String orgId, String locId, String shopId, String posNo, String transType, String docId, Date docDate,
            BigDecimal amount, String payType, Integer installmentNo, String payRef) {

        System.out.println("amount:" + amount);

        String requestData = "";
        
        // Both ECR settings must be non-empty; otherwise "" is returned, which the callers treat
        // as failure.
        if (ecrApiMacCmd == null || ecrApiMacCmd.length() == 0 || ecrPmId == null || ecrPmId.length() == 0) {
            LOG.info("Invalid ECR setting");
            return requestData;
        }

        Date currDate = new Date();
        
        CathybankRequest cathybankRequest = new CathybankRequest();
        cathybankRequest.setTransType(TRANS_TYPE_SALES);
        cathybankRequest.setHostId(payType);
        // Rounds to whole minor units, half up: 12.345 becomes 1234.5, then 1235, written as
        // "1235" and zero-padded to 12 characters as "000000001235".
        cathybankRequest.setTransAmount(amount.multiply(HUNDRED).setScale(0,BigDecimal.ROUND_HALF_UP)+"");
        // The date comes from the document date, but the time and the POS request time come from
        // the current clock.
        cathybankRequest.setTransDate(YYMMDDDATEFORMAT.format(docDate));
        cathybankRequest.setTransTime(HHMMSSDATEFORMAT.format(currDate));
        cathybankRequest.setPosRequestTime(YYYYMMDDHHMMSSDATEFORMAT.format(currDate));
        cathybankRequest.setCupFlag("00");
        // The installment count is written as text, e.g. 0 as "0" and 2 as "2", into a 2-character
        // field, so counts above 99 would not fit.
        cathybankRequest.setInstallmentPeriod(installmentNo + "");
        
        requestData = getRequestData(cathybankRequest);

        System.out.println("requestData:" + requestData);

        return requestData;

    }

    /**
     * Refund record: copies the original transaction's identifiers into the new record, with the
     * refund amount converted the same way as in a sale.
     */
    private static String getRefundRequestData(Date docDate, BigDecimal amount, String receiptNo, String referenceNo, String cupFlag, String hostId, String installmentNo) {

        String requestData = "";
        
        if (ecrApiMacCmd == null || ecrApiMacCmd.length() == 0 || ecrPmId == null || ecrPmId.length() == 0) {
            LOG.info("Invalid ECR setting");
            return requestData;
        }

        Date currDate = new Date();
        
        CathybankRequest cathybankRequest = new CathybankRequest();
        cathybankRequest.setTransType(TRANS_TYPE_REFUND);
        cathybankRequest.setHostId(hostId);
        cathybankRequest.setTransAmount(amount.multiply(HUNDRED).setScale(0,BigDecimal.ROUND_HALF_UP)+"");
        cathybankRequest.setTransDate(YYMMDDDATEFORMAT.format(docDate));
        cathybankRequest.setTransTime(HHMMSSDATEFORMAT.format(currDate));
        cathybankRequest.setPosRequestTime(YYYYMMDDHHMMSSDATEFORMAT.format(currDate));
        cathybankRequest.setCupFlag(cupFlag);
        cathybankRequest.setReceiptNo(receiptNo);
        cathybankRequest.setReferenceNo(referenceNo);
        cathybankRequest.setInstallmentPeriod(installmentNo);
        
        requestData = getRequestData(cathybankRequest);

        System.out.println("requestData:" + requestData);

        return requestData;

    }

    /**
     * Void record: same fields as the refund record, but with transaction type 30.
     */
    private static String getVoidRequestData(Date docDate, BigDecimal amount, String receiptNo, String referenceNo, String cupFlag, String hostId, String installmentNo) {

        String requestData = "";
        
        if (ecrApiMacCmd == null || ecrApiMacCmd.length() == 0 || ecrPmId == null || ecrPmId.length() == 0) {
            LOG.info("Invalid ECR setting");
            return requestData;
        }

        Date currDate = new Date();
        
        CathybankRequest cathybankRequest = new CathybankRequest();
        cathybankRequest.setTransType(TRANS_TYPE_VOID);
        cathybankRequest.setHostId(hostId);
        cathybankRequest.setTransAmount(amount.multiply(HUNDRED).setScale(0,BigDecimal.ROUND_HALF_UP)+"");
        cathybankRequest.setTransDate(YYMMDDDATEFORMAT.format(docDate));
        cathybankRequest.setTransTime(HHMMSSDATEFORMAT.format(currDate));
        cathybankRequest.setPosRequestTime(YYYYMMDDHHMMSSDATEFORMAT.format(currDate));
        cathybankRequest.setCupFlag(cupFlag);
        cathybankRequest.setReceiptNo(receiptNo);
        cathybankRequest.setReferenceNo(referenceNo);
        cathybankRequest.setInstallmentPeriod(installmentNo);
        
        requestData = getRequestData(cathybankRequest);

        return requestData;

    }

    /**
     * Settlement record: unlike the other builders it takes the transaction date from the current
     * clock, because there is no document date.
     */
    private static String getSettlementRequestData(String orgId, String locId, String shopId, String posNo) {

        String requestData = "";
        
        if (ecrApiMacCmd == null || ecrApiMacCmd.length() == 0 || ecrPmId == null || ecrPmId.length() == 0) {
            LOG.info("Invalid ECR setting");
            return requestData;
        }

        Date currDate = new Date();
        
        
        CathybankRequest cathybankRequest = new CathybankRequest();
        cathybankRequest.setTransType(TRANS_TYPE_SETTLEMENT);
        cathybankRequest.setTransDate(YYMMDDDATEFORMAT.format(currDate));
        cathybankRequest.setTransTime(HHMMSSDATEFORMAT.format(currDate));
        cathybankRequest.setPosRequestTime(YYYYMMDDHHMMSSDATEFORMAT.format(currDate));
        cathybankRequest.setCupFlag("00");
        
        requestData = getRequestData(cathybankRequest);

        System.out.println("requestData:" + requestData);

        return requestData;

    }

    private static String getReprintRequestData(String orgId, String locId, String shopId, String posNo, String docId, Date docDate, String receiptNo) {

        String requestData = "";
        
        if (ecrApiMacCmd == null || ecrApiMacCmd.length() == 0 || ecrPmId == null || ecrPmId.length() == 0) {
            LOG.info("Invalid ECR setting");
            return requestData;
        }

        return requestData;

    }
    
    /**
     * Maps the four known response codes to text; any other code, including null, gives "Unhandle
     * Exception".
     */
    private static String getErrMsg(String code) {
        if (RESPONSE_APPROVED.equals(code)) {
            return "Approved";
        } else if (RESPONSE_ERROR.equals(code)) {
            return "Error";
        } else if (RESPONSE_CALLBANKORREFERRAL.equals(code)) {
            return "Call Bank Or Referral";
        } else if (RESPONSE_TIMEOUT.equals(code)) {
            return "Timeout";
        }
        return "Unhandle Exception";
    }
    
    /**
     * Writes every field of the request in the same layout, including the fields the caller never
     * set, so the record always has the same shape whichever builder filled it.
     */
    private static String getRequestData(CathybankRequest request) {
        System.out.println("transAmount:" + request.getTransAmount());
        // Builds one fixed-width record by concatenating the padded fields in protocol order. Text
        // fields are right-padded with spaces. Numeric fields are left-padded, and the transaction
        // amount is left-padded with zeros. When every value fits its width, the record is 600
        // characters long. Offsets are cumulative (type 0-2, host 2-4, ... reference number
        // 90-102), so changing any width or the order shifts every later field. getResponseData
        // must then be changed to match.
        return EpbStringUtil.rpad(request.getTransType(), 2, SPACE)
                + EpbStringUtil.rpad(request.getHostId(), 2, SPACE)
                + EpbStringUtil.rpad(request.getReceiptNo(), 6, SPACE)
                + EpbStringUtil.rpad(request.getCardNumber(), 19, SPACE)
                + EpbStringUtil.rpad(request.getInstallmentPeriod(), 2, SPACE)
                + EpbStringUtil.rpad(request.getCupFlag(), 2, SPACE)
                + EpbStringUtil.lpad(request.getTransAmount(), 12, CHARACTER_ZERO)
                + EpbStringUtil.rpad(request.getTransDate(), 6, SPACE)
                + EpbStringUtil.rpad(request.getTransTime(), 6, SPACE)
                + EpbStringUtil.rpad(request.getApprovalNo(), 9, SPACE) 
                + EpbStringUtil.lpad(request.getAuthAmount(), 12, SPACE)
                + EpbStringUtil.rpad(request.getEcrResponseCode(), 4, SPACE)
                + EpbStringUtil.rpad(request.getTerminalId(), 8, SPACE)
                + EpbStringUtil.rpad(request.getReferenceNo(), 12, SPACE)
                + EpbStringUtil.rpad(request.getReserveBatchNo(), 12, SPACE)
                + EpbStringUtil.rpad(request.getStoreId(), 18, SPACE)
                + EpbStringUtil.rpad(request.getStartTransType(), 2, SPACE)
                + EpbStringUtil.rpad(request.getReserve(), 10, SPACE)
                + EpbStringUtil.rpad(request.getCardType(), 2, SPACE)
                + EpbStringUtil.lpad(request.getRedeemAmt(), 12, SPACE)
                + EpbStringUtil.lpad(request.getRedeemPoint(), 10, SPACE)
                + EpbStringUtil.lpad(request.getRedeemBalance(), 10, SPACE)
                + EpbStringUtil.lpad(request.getDownPaymentAmount(), 12, SPACE)
                + EpbStringUtil.lpad(request.getInstallmentPayment(), 12, SPACE)
                + EpbStringUtil.rpad(request.getEncryptedCardNo(), 60, SPACE)
                + EpbStringUtil.rpad(request.getTicketType(), 1, SPACE)
                + EpbStringUtil.rpad(request.getTicketCardNo(), 19, SPACE)
                + EpbStringUtil.rpad(request.getTicketReferenceNo(), 12, SPACE)
                + EpbStringUtil.rpad(request.getTicketBonusAdd(), 10, SPACE)
                + EpbStringUtil.rpad(request.getTicketBonusDeduct(), 10, SPACE)
                + EpbStringUtil.rpad(request.getTicketBonusAccumulation(), 10, SPACE)
                + EpbStringUtil.rpad(request.getTicketBalance(), 10, SPACE)
                + EpbStringUtil.rpad(request.getPosRequestTime(), 14, SPACE)
                + EpbStringUtil.rpad(request.getRequestHashValue(), 40, SPACE)
                + EpbStringUtil.rpad(request.getEdcResponseTime(), 14, SPACE)
                + EpbStringUtil.rpad(request.getRequestHashValue(), 40, SPACE)
                + EpbStringUtil.rpad(request.getMerchantId(), 15, SPACE)
                + EpbStringUtil.rpad(request.getEccTag0211(), 16, SPACE)
                + EpbStringUtil.rpad(request.getEccTag0411(), 16, SPACE)
                + EpbStringUtil.rpad(request.getEccTag4803(), 2, SPACE)
                + EpbStringUtil.rpad(request.getEccTag5501(), 8, SPACE)
                + EpbStringUtil.rpad(request.getEccTag3912(), 1, SPACE)
                + EpbStringUtil.rpad(request.getEccTagStatus(), 18, SPACE)
                + EpbStringUtil.rpad(request.getEncryptedCardNoNew(), 50, SPACE)
                + EpbStringUtil.rpad(request.getReserve2(), 32, SPACE);
    }
    
    /**
     * Cuts only the fields used here out of a record laid out as getRequestData writes it: type
     * 0-2, host 2-4, receipt 4-10, card 10-29, installment 29-31, amount 33-45, date 45-51,
     * approval 57-66, authorised amount 66-78, response code 78-82, reference 90-102. Positions
     * 31-33 (CUP flag), 51-57 (time) and 82-90 are skipped, so those fields stay unset on the
     * returned object.
     */
    private static CathybankRequest getResponseData(String responseData) {
        CathybankRequest response = new CathybankRequest();
        response.setTransType(responseData.substring(0,2));
        response.setHostId(responseData.substring(2,4));
        response.setReceiptNo(responseData.substring(4,10));
        response.setCardNumber(responseData.substring(10,29));
        response.setInstallmentPeriod(responseData.substring(29,31));
        response.setTransAmount(responseData.substring(33,45));
        response.setTransDate(responseData.substring(45,51));
        response.setApprovalNo(responseData.substring(57,66));
        response.setAuthAmount(responseData.substring(66,78));
        response.setEcrResponseCode(responseData.substring(78,82));
        response.setReferenceNo(responseData.substring(90,102));
        return response;
    }
    
    /**
     * Deletes in.dat and out.dat if present, then re-checks both. It returns true only when
     * neither file exists any more; the delete results themselves are not used.
     */
    private static boolean deleteFile(){
        File applicationLaunchPath = EpbSharedObjects.getApplicationLaunchPath();
        String infileName = applicationLaunchPath.getPath() + System.getProperty("file.separator") + "in.dat";
        String outfileName = applicationLaunchPath.getPath() + System.getProperty("file.separator") + "out.dat";
        File inFile = new File(infileName);
        File outFile = new File(outfileName);
        if (inFile.exists()) {
            inFile.delete();
        }
        if (outFile.exists()) {
            outFile.delete();
        }
        // A file that cannot be deleted, for example because it is still open, makes this return
        // false and stops the calling operation.
        if (!inFile.exists() && !outFile.exists()) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Reads the two ECR settings from system properties; a missing property leaves the field null,
     * which the request builders treat like an empty value.
     */
    private static void loadProperties() {
        ecrApiMacCmd = System.getProperty("ECR_API_MAC_CMD");
        ecrPmId = System.getProperty("ECR_PMID");
    }

    /**
     * Runs one sale by hand: the amount 100 becomes "10000" in minor units and the installment
     * text "2" becomes 2, after the mode dialog has been answered.
     */
    public static void main(String[] args) {
        
        CathybankApi.pay("01", "01", "SH01", "POS01", "A", "doc001", new Date(), new BigDecimal(100), "2", "");
        
    }
}
