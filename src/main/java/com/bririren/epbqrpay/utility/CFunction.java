/*
 * Static helpers used by the payment code: null-to-empty string conversion, writing a string to a
 * file, formatting the current time, max and min of three ints, and building a PosPayApiLog
 * record. The methods share no state. createPosPayApiLog caps the request and response text before
 * storing it and stamps the creation time itself.
 */
package com.bririren.epbqrpay.utility;

import com.bririren.pst.entity.PosPayApiLog;

import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CFunction {
    /**
     * Returns the input unchanged unless it is null, in which case it returns an empty string, so
     * callers can concatenate or compare without a null check.
     */
    public static String getString(String input) {
        if (null == input) {
            return "";
        }
        return input;
    }

    /**
     * Replaces any existing content of fileName with the UTF-8 bytes of str. The result is true
     * whenever no exception is thrown, and I/O failures reach the caller as exceptions.
     */
    public static boolean stringToFile(String fileName, String str) throws Exception {

        byte buffer[] = str.getBytes("UTF-8");//設定轉換的格式UTF-8
        FileOutputStream out = new FileOutputStream(fileName);
        //開啟一個檔案，準備用FileOutputStream儲存物件過去
        out.write(buffer);
        out.close();
        return true;//如果成功執行，回傳true
    }

    public static String fGet_Time(String sFormat) {
        String sDatetime;/* 儲存目前系統時間 */

        Date dCur = new Date();
        // A new formatter is built on every call, so the pattern is parsed each time, and an
        // invalid pattern throws IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(sFormat);

        sDatetime = format.format(dCur);/* 系統最新交易時間 */
        return sDatetime;
    }

    /**
     * 比較傳入三個值,回傳最大值
     *
     * @param iA   輸入值
     * @param iB   輸入值
     * @param iC   輸入值
     * @return   最大值
     */
    public static int fMax(int iA, int iB, int iC) {
        // Starts from iB. For (3, 5, 4), iA loses to 5, then 5 is not below 4, so 5 is returned.
        int iMax = iB;

        if (iA >= iB) {
            iMax = iA;
        }
        if (iMax < iC) {
            iMax = iC;
        }
        return iMax;
    }

    /**
     * 比較傳入三個值,回傳最小值
     *
     * @param iA   輸入值
     * @param iB   輸入值
     * @param iC   輸入值
     * @return   最小值
     */
    public static int fMin(int iA, int iB, int iC) {
        // For (3, 5, 2), iMin starts at 3, stays because 3 is below 5, then 2 replaces it.
        int iMin = iA;

        if (iA >= iB) {
            iMin = iB;
        }
        if (iMin > iC) {
            iMin = iC;
        }
        return iMin;
    }

    public static final Character ALIPAY = 'A';
    public static final Character WEPAY = 'B';
    public static final Character UNIONPAY = 'E';

    public static PosPayApiLog createPosPayApiLog(Character apiVendorType, String docId, Character method, Character status, BigDecimal payMoney, String requestData, String returnCode, String returnMessage, String returnData, String remark, String userId) {
        PosPayApiLog posPayApiLog = new PosPayApiLog();
        posPayApiLog.setDocId(docId);
        posPayApiLog.setApiVendorType(apiVendorType);
        posPayApiLog.setApiMethod(method);
        posPayApiLog.setStatus(status);
        try {
            // Request text is cut to its first 500 characters. A null value makes length() throw,
            // and the catch then stores it unchanged.
            if (requestData.length() > 500) {
                posPayApiLog.setRequestData(requestData.substring(0, 500));
            } else {
                posPayApiLog.setRequestData(requestData);
            }
        } catch (Throwable ex) {
            posPayApiLog.setRequestData(requestData);
        }
        posPayApiLog.setReturnCode(returnCode);
        posPayApiLog.setReturnMsg(returnMessage);
        try {
            // The response follows the same rule with a 1000-character cap.
            if (returnData.length() > 1000) {
                posPayApiLog.setReturnData(returnData.substring(0, 1000));
            } else {
                posPayApiLog.setReturnData(returnData);
            }
        } catch (Throwable ex) {
            posPayApiLog.setReturnData(returnData);
        }

        posPayApiLog.setTransactionAmt(payMoney);
        posPayApiLog.setRemark(remark);
        posPayApiLog.setCreateUserId(userId);
        posPayApiLog.setCreateDate(new Date());
        return posPayApiLog;
    }
}
