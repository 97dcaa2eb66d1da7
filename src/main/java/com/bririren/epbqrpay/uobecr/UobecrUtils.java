/*
 * Builds ECR request frames for a card terminal and parses its replies, all as uppercase hex text.
 * Each request method joins a 12-character time-based key, a fixed command string and field blocks
 * from getNetsFieldData or getCreditCardFieldData, works out a two-byte length, then a
 * getHexString overload wraps it as STX, length, data, ETX and an XOR check byte. getResponse goes
 * the other way. It checks the leading STX, splits the field blocks after FS bytes into a map of
 * decoded ID to decoded value, and adds the ECN, function code and response code read from fixed
 * header offsets. Nothing is shared between calls, because each request builds its own instance
 * for the framing step.
 */
package com.bririren.epbqrpay.uobecr;

import com.bririren.framework.BundleControl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static com.bririren.epbqrpay.utility.EpbqrpayUtils.getCheckXOR;
import static com.bririren.epbqrpay.utility.EpbqrpayUtils.hexStringToString;
import static com.bririren.epbqrpay.utility.EpbqrpayUtils.stringToHex;
import static com.bririren.epbutl.string.EpbStringUtil.lpad;

public class UobecrUtils {

    private static final Log LOG = LogFactory.getLog(UobecrUtils.class);
    private static final ResourceBundle bundle = ResourceBundle.getBundle("epbqrpay", BundleControl.getLibBundleControl());

    /**
     * Hex pair of the field separator byte. Every request field block ends with it, and in
     * responses it marks where the next field starts.
     */
    private static final String ASCII_HEX_FS = "1C";
    /**
     * Hex pairs of the frame start and end bytes. getHexString puts STX first and ETX just before
     * the check byte, and getResponse returns an empty map for input not starting with STX.
     */
    private static final String ASCII_HEX_STX = "02";
    private static final String ASCII_HEX_ETX = "03";
    /**
     * Keys under which getResponse stores the three header values, in the same map as the decoded
     * field IDs.
     */
    public static final String PROPERTIES_FUNCTION_CODE = "FUNCTION_CODE";
    public static final String PROPERTIES_RESPONSE_CODE = "RESPONSE_CODE";
    private static final String PROPERTIES_ECN = "ECN";
    /**
     * Per the header comment in getResponse, 00 is success and any other response code signals a
     * problem.
     */
    public static final String RESPONSE_APPROVE = "00";
    /**
     * Two-character codes in the same form as the function code that getResponse decodes from
     * header bytes 15 to 16.
     */
    public static final String FUNCTION_CODE_REQUEST_TERMINAL_STATUS = "55";
    public static final String FUNCTION_CODE_PAY_CREDIT_CART = "20";
    public static final String FUNCTION_CODE_PAY_NETS = "30";

    private static final String STRING_EMPTY = "";
    /**
     * Scales amounts to minor units before they are written as 12 digits.
     */
    private static final BigDecimal HUNDRED = new BigDecimal(100);
    /**
     * Holds the last computed check byte. A fresh instance is made for every request, so the value
     * never carries over between calls.
     */
    private String suffix = "0";

    private static final int COM_PORT_PARAMETER_NUMBER = 5;

    /**
     * Sends only the generated key and a fixed command. The length comes from getLengthHexString
     * and is hex-encoded together with the data by the one-argument getHexString.
     */
    public static String getNetsRequestTerminalStatus() {
        String messageData = getEcrUniquekey() + hexStringToString("35353031301C");

        int length = messageData.length();
        String messageDataLength = getLengthHexString(length);

        System.out.println("requestData:" + messageDataLength + messageData);

        UobecrUtils utils = new UobecrUtils();
        return utils.getHexString(messageDataLength + messageData).toUpperCase();
    }
    
    /**
     * Same framing as getNetsRequestTerminalStatus, with a different fixed command string.
     */
    public static String getNetsRequestLogon() {
        String messageData = getEcrUniquekey() + hexStringToString("38303031301C");

        int length = messageData.length();
        String messageDataLength = getLengthHexString(length);

        System.out.println("requestData:" + messageDataLength + messageData);

        UobecrUtils utils = new UobecrUtils();
        return utils.getHexString(messageDataLength + messageData).toUpperCase();
    }

    /**
     * Same framing as the two requests above, but the caller supplies the key instead of a new one
     * being generated.
     */
    public static String getLastApprovedTransaction(String ecrUniqueKey) {
        String messageData = ecrUniqueKey + hexStringToString("35363031301C");

        int length = messageData.length();
        String messageDataLength = getLengthHexString(length);

        System.out.println("requestData:" + messageDataLength + messageData);

        UobecrUtils utils = new UobecrUtils();
        return utils.getHexString(messageDataLength + messageData).toUpperCase();
    }

    /**
     * Fields are appended in this order: transaction type indicator, amount, then the ECR
     * reference. A null or empty reference leaves its field out entirely.
     */
    public static String getNetsSaleRequestData(BigDecimal payMoney, String invoiceNumber, String ecrReferenceNo, String ecrUniqueKey) {
        String payMoneyFieldData = getNetsFieldData("SALES", "AMOUNT", payMoney);
        String ecrReferenceNoFieldData = ecrReferenceNo != null && ecrReferenceNo.length() != 0 ? getNetsFieldData("SALES", "ECR_REF_NO", ecrReferenceNo) : "";

        String transactionTypeIndicatorFieldData = getNetsFieldData("SALES", "TRANSTYPEIND", "01");

        String netsEcr2CustomizeCode = ecrUniqueKey + hexStringToString("33303031301C");
        String messageData = netsEcr2CustomizeCode
                + transactionTypeIndicatorFieldData
                + payMoneyFieldData
                + ecrReferenceNoFieldData;

        int length = messageData.length();
        // The length is written as four decimal digits that the two-argument getHexString inserts
        // straight into the hex text. So 45 characters become "0045", the same two BCD bytes that
        // getLengthHexString would give.
        String messageDataLength = lpad(length + STRING_EMPTY, 4, '0');
        UobecrUtils utils = new UobecrUtils();
        return utils.getHexString(messageDataLength, messageData).toUpperCase();
    }

    /**
     * The invoice field comes first and is dropped when the number is null or empty. The amount
     * uses abs(), so a negative refund is sent as its magnitude.
     */
    public static String getNetsVoidRequestData(BigDecimal payMoney, String invoiceNumber, String ecrReferenceNo, String ecrUniqueKey) {
        String invoiceNoFieldData = invoiceNumber != null && invoiceNumber.length() != 0 ? getNetsFieldData("RETURN", "INVOICE_NUMBER", invoiceNumber) : ""; // 原交易的Invoice No.
        String payMoneyFieldData = getNetsFieldData("RETURN", "AMOUNT", payMoney.abs());

        String netsEcr2CustomizeCode = ecrUniqueKey + hexStringToString("31333031301C");
        String messageData = netsEcr2CustomizeCode
                + invoiceNoFieldData
                + payMoneyFieldData;

        int length = messageData.length();
        String messageDataLength = lpad(length + STRING_EMPTY, 4, '0');
        UobecrUtils utils = new UobecrUtils();
        return utils.getHexString(messageDataLength, messageData).toUpperCase();
    }

    /**
     * Fields follow a fixed literal block ended by FS, in the order amount, invoice, ECR
     * reference. A null or empty invoice or reference is left out.
     */
    public static String getCreditCardSaleRequestData(BigDecimal payMoney, String invoiceNumber, String ecrReferenceNo, String ecrUniqueKey) {
        String payMoneyFieldData = getCreditCardFieldData("SALES", "AMOUNT", payMoney);
        String invoiceNoFieldData = invoiceNumber != null && invoiceNumber.length() != 0 ? getCreditCardFieldData("SALES", "INVOICE_NUMBER", invoiceNumber) : "";
        String ecrReferenceNoFieldData = ecrReferenceNo != null && ecrReferenceNo.length() != 0 ? getCreditCardFieldData("SALES", "ECR_REF_NO", ecrReferenceNo) : "";

        String creditCardCustomizeCode = ecrUniqueKey + hexStringToString("32303032301C");
        String messageData = creditCardCustomizeCode
                + "60000000001020000" + hexStringToString("1C")
                + payMoneyFieldData
                + invoiceNoFieldData
                + ecrReferenceNoFieldData;

        int length = messageData.length();
        String messageDataLength = lpad(length + STRING_EMPTY, 4, '0');
        UobecrUtils utils = new UobecrUtils();
        return utils.getHexString(messageDataLength, messageData).toUpperCase();
    }

    /**
     * Carries only the fixed literal block and the original invoice number; no amount field is
     * added.
     */
    public static String getCreditCardVoidRequestData(BigDecimal payMoney, String invoiceNumber, String ecrReferenceNo, String ecrUniqueKey) {
        String invoiceNoFieldData = invoiceNumber != null && invoiceNumber.length() != 0 ? getCreditCardFieldData("RETURN", "INVOICE_NUMBER", invoiceNumber) : ""; // 原交易的Invoice No.
        String ecrReferenceNoFieldData = "";
        String creditCardCustomizeCode = ecrUniqueKey + hexStringToString("32363032301C");
        String messageData = creditCardCustomizeCode
                + "60000000001026000" + hexStringToString("1C")
                + invoiceNoFieldData
                + ecrReferenceNoFieldData;

        int length = messageData.length();
        String messageDataLength = lpad(length + STRING_EMPTY, 4, '0');
        UobecrUtils utils = new UobecrUtils();
        return utils.getHexString(messageDataLength, messageData).toUpperCase();
    }

    /**
     * Each block is field ID, two length bytes from getLengthHexString, the value, then an FS
     * byte. An unknown transaction type or field type returns an empty string, which adds nothing
     * when the caller concatenates it.
     */
    private static String getNetsFieldData(String transType, String fieldType, Object value) {
        if ("SALES".equals(transType) || "RETURN".equals(transType)) {
            if ("AMOUNT".equals(fieldType)) {
                int length = 12;
                // The amount is multiplied by 100 and rounded away from zero. For example, 12.345
                // gives 1234.5, which becomes 1235 and is padded to "000000001235".
                String amount = lpad(((BigDecimal) value).multiply(HUNDRED).setScale(0, RoundingMode.UP).longValue() + STRING_EMPTY, length, '0');

                String lengthStr = getLengthHexString(length);
                if (lengthStr.length() < 2) {
                    lengthStr = lpad(lengthStr, 2, '0');
                }
                return UobecrConstants.FIELD_CODE_TRANSACTION_AMOUNT + lengthStr + amount + hexStringToString(ASCII_HEX_FS);

            } else if ("ECR_REF_NO".equals(fieldType)) {
                int length = 12;
                // The NETS reference is left-padded with zeros to 12 characters, and the invoice
                // number below to 6.
                String ecrRefNo = lpad((String) value, length, '0');

                String lengthStr = getLengthHexString(length);
                if (lengthStr.length() < 2) {
                    lengthStr = lpad(lengthStr, 2, '0');
                }
                return UobecrConstants.FIELD_CODE_NETS_ECR_REFERENCE_NUMBER + lengthStr + ecrRefNo + hexStringToString(ASCII_HEX_FS);
            } else if ("INVOICE_NUMBER".equals(fieldType)) {
                int length = 6;
                String invoiceNo = lpad((String) value, length, '0');

                String lengthStr = getLengthHexString(length);
                if (lengthStr.length() < 2) {
                    lengthStr = lpad(lengthStr, 2, '0');
                }
                return UobecrConstants.FIELD_CODE_INVOICE_NO + lengthStr + invoiceNo + hexStringToString(ASCII_HEX_FS);
            } else if ("TRANSTYPEIND".equals(fieldType)) {
                // The indicator keeps its own length, so "01" goes out with length 2 and no
                // padding.
                int length = ((String) value).length();
                String transTypeInd = lpad((String) value, length, '0');

                String lengthStr = getLengthHexString(length);
                if (lengthStr.length() < 2) {
                    lengthStr = lpad(lengthStr, 2, '0');
                }
                return "T2" + lengthStr + transTypeInd + hexStringToString(ASCII_HEX_FS);
            }
        }

        return "";
    }

    /**
     * Same block layout as getNetsFieldData. Here the ECR reference keeps its own length instead
     * of being padded to 12, and it uses the credit-card reference field code.
     */
    private static String getCreditCardFieldData(String transType, String fieldType, Object value) {
        if ("SALES".equals(transType) || "RETURN".equals(transType)) {
            if ("AMOUNT".equals(fieldType)) {
                int length = 12;
                String amount = lpad(((BigDecimal) value).multiply(HUNDRED).setScale(0, RoundingMode.UP).longValue() + STRING_EMPTY, length, '0');

                String lengthStr = getLengthHexString(length);
                if (lengthStr.length() < 2) {
                    lengthStr = lpad(lengthStr, 2, '0');
                }
                return UobecrConstants.FIELD_CODE_TRANSACTION_AMOUNT + lengthStr + amount + hexStringToString(ASCII_HEX_FS);

            } else if ("INVOICE_NUMBER".equals(fieldType)) {
                int length = 6;
                String invoiceNumber = lpad((String) value, length, '0');

                String lengthStr = getLengthHexString(length);
                if (lengthStr.length() < 2) {
                    lengthStr = lpad(lengthStr, 2, '0');
                }
                return UobecrConstants.FIELD_CODE_INVOICE_NO + lengthStr + invoiceNumber + hexStringToString(ASCII_HEX_FS);

            } else if ("ECR_REF_NO".equals(fieldType)) {
                int length = ((String) value).length();
                String ecrRefNo = lpad((String) value, length, '0');

                String lengthStr = getLengthHexString(length);
                if (lengthStr.length() < 2) {
                    lengthStr = lpad(lengthStr, 2, '0');
                }
                return UobecrConstants.FIELD_CODE_CR_ECR_REFERENCE_NUMBER + lengthStr + ecrRefNo + hexStringToString(ASCII_HEX_FS);

            }
        }

        return "";
    }

    /**
     * Returns an empty map when the input does not start with STX. Any exception, such as input
     * shorter than the header or a length that is not decimal, is logged, and the map is returned
     * with whatever entries were added before the failure.
     */
    public static Map<String, String> getResponse(boolean netPay, String hexData) {

        Map<String, String> returnMap = new HashMap<String, String>();

        try {
            // 第一個字元是02(STX)
            if (!hexData.startsWith(ASCII_HEX_STX)) {
                return returnMap;
            }

            // Both branches share the field walk and differ only in header size. NETS fields start
            // after byte 19, with the response code at bytes 17 to 18. Card fields start after
            // byte 37, with the response code at bytes 35 to 36.
            if (netPay) {
                int firstIndex = hexData.indexOf(ASCII_HEX_FS);
                int endIndex = hexData.lastIndexOf(ASCII_HEX_FS);

                // Fields are parsed only when the last FS match lies more than one hex pair beyond
                // the first. Otherwise only the header values are added.
                if (endIndex > firstIndex + 2) {

                    int charLength = hexData.length() / 2;
                    String fieldElementData = "";
                    String fieldElementID = "";
                    String fieldElementValue = "";

                    int startPosition = -1;
                    int endPosition = -1;
                    int fieldElementDataLength = 0;
                    String currCharValue = "";
                    // Walks one byte at a time: i is the byte index and i * 2 is its position in
                    // the hex text.
                    for (int i = 0; i < charLength; i++) {
                        currCharValue = hexData.substring(i * 2, i * 2 + 2);
                        // 位於1C之后，並大於上一个filed的结束位置（為了排除filed的取值也是1C的情况）
                        if (ASCII_HEX_FS.equals(currCharValue)
                                && i * 2 > endPosition
                                && i > 19
                                && i * 2 < endIndex) {

                            startPosition = i * 2 + 2; // 因為1C本身為2个字元，所以開始位置要跳过1C
                            // A field is taken only if its ID and length start before the last FS.
                            // Example: an FS at byte 20 gives startPosition 42, the ID at 42 to
                            // 45, the length "0006" at 46 to 49 and the value at 50 to 61.
                            // endPosition becomes 61, so the next FS accepted is at byte 31.
                            if (startPosition + 8 < endIndex) {
                                // 获取field長度
                                fieldElementDataLength = Integer.parseInt(hexData.substring(startPosition + 4, startPosition + 8));
                                // 获取field 数据
                                fieldElementData = hexData.substring(startPosition, startPosition + 8 + fieldElementDataLength * 2);
                                // 获取field id
                                fieldElementID = fieldElementData.substring(0, 4);
                                // 获取field value
                                fieldElementValue = fieldElementData.substring(8, fieldElementData.length());
                                // 设置結束位置: the last hex digit of the field, past its 8-digit ID
                                // and length, so a 1C byte in the value is not a separator
                                endPosition = startPosition + 8 + fieldElementDataLength * 2 - 1;

                                // Both the ID and the value are decoded from hex. A repeated ID
                                // overwrites the earlier value.
                                String key = hexStringToString(fieldElementID);
                                String value = hexStringToString(fieldElementValue);
                                returnMap.put(key, value);
                            }

                        }
                    }
                }

                /*
                配置属性内的字符对应1字符，十六进制为2位字符
                资料的第4-15位是ECN;
                第16-17位是功能码（例：20代表信用卡，30代表NETS）
                第18-19位是回应码（例：00代表成功，00之外都代表有问题）。 
                 */
                // The ECN spans 12 bytes, matching the 12-character key from getEcrUniquekey.
                String ecn = hexData.substring(3 * 2, 15 * 2);
                String functionCode = hexData.substring(15 * 2, 17 * 2);
                String responseCode = hexData.substring(17 * 2, 19 * 2);

                // The header values are added even when no fields were parsed, and they rely only
                // on the fixed offsets.
                returnMap.put(PROPERTIES_ECN, hexStringToString(ecn));
                returnMap.put(PROPERTIES_FUNCTION_CODE, hexStringToString(functionCode));
                returnMap.put(PROPERTIES_RESPONSE_CODE, hexStringToString(responseCode));

            } else {

                // Same walk as the NETS branch, with the header boundary at byte 37.
                int firstIndex = hexData.indexOf(ASCII_HEX_FS);
                int endIndex = hexData.lastIndexOf(ASCII_HEX_FS);

                if (endIndex > firstIndex + 2) {

                    int charLength = hexData.length() / 2;
                    String fieldElementData = "";
                    String fieldElementID = "";
                    String fieldElementValue = "";

                    int startPosition = -1;
                    int endPosition = -1;
                    int fieldElementDataLength = 0;
                    String currCharValue = "";
                    for (int i = 0; i < charLength; i++) {
                        currCharValue = hexData.substring(i * 2, i * 2 + 2);
                        // 位於1C之后，並大於上一个filed的结束位置（為了排除filed的取值也是1C的情况）
                        if (ASCII_HEX_FS.equals(currCharValue)
                                && i * 2 > endPosition
                                && i > 37
                                && i * 2 < endIndex) {

                            startPosition = i * 2 + 2; // 因為1C本身為2个字元，所以開始位置要跳过1C
                            if (startPosition + 8 < endIndex) {
                                // 获取field長度
                                fieldElementDataLength = Integer.parseInt(hexData.substring(startPosition + 4, startPosition + 8));
                                // 获取field 数据
                                fieldElementData = hexData.substring(startPosition, startPosition + 8 + fieldElementDataLength * 2);
                                // 获取field id
                                fieldElementID = fieldElementData.substring(0, 4);
                                // 获取field value
                                fieldElementValue = fieldElementData.substring(8, fieldElementData.length());
                                // 设置結束位置: the last hex digit of the field, past its 8-digit ID
                                // and length, so a 1C byte in the value is not a separator
                                endPosition = startPosition + 8 + fieldElementDataLength * 2 - 1;

                                String key = hexStringToString(fieldElementID);
                                String value = hexStringToString(fieldElementValue);
                                returnMap.put(key, value);
                            }

                        }
                    }
                }

                String ecn = hexData.substring(3 * 2, 15 * 2);
                String functionCode = hexData.substring(15 * 2, 17 * 2);
                // Card replies carry the response code at bytes 35 to 36 instead of 17 to 18.
                String responseCode = hexData.substring(35 * 2, 37 * 2);

                returnMap.put(PROPERTIES_ECN, hexStringToString(ecn));
                returnMap.put(PROPERTIES_FUNCTION_CODE, hexStringToString(functionCode));
                returnMap.put(PROPERTIES_RESPONSE_CODE, hexStringToString(responseCode));
            }
        } catch (Throwable t) {
            LOG.error("Failed to getResponse", t);
        }

        return returnMap;
    }

    /**
     * Formats the current time as 12 digits (yyMMddHHmmss), so two calls within the same second
     * return the same key. A new SimpleDateFormat is created for each call, so no formatter
     * instance is shared across threads.
     */
    public static String getEcrUniquekey() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
        return format.format(new Date());
    }

    /**
     * Turns a decimal length into two BCD bytes by treating each pair of decimal digits as one hex
     * byte. For 18, the pairs "00" and "18" are converted, which getResponse reads back with
     * Integer.parseInt as 18.
     */
    private static String getLengthHexString(int length) {
        return hexStringToString(lpad(length / 100 + STRING_EMPTY, 2, '0'))
                + hexStringToString(lpad(length % 100 + STRING_EMPTY, 2, '0'));
    }

    /**
     * ECR Protocol ASCII to Hex
     */
    private String getHexString(String requestData) {
        // Hex-encodes the length and data, appends ETX, and computes the XOR check over everything
        // after STX up to and including ETX. A one-digit check such as "7" is padded to "07".
        String str = stringToHex(requestData);
        str = str.toUpperCase() + ASCII_HEX_ETX;
        suffix = getCheckXOR(str.toUpperCase());
        if (suffix.length() == 1) {
            suffix = ("0" + suffix).toUpperCase();
        }
        // STX, body and check are joined in hex, turned back into characters and re-encoded, which
        // gives the final uppercase hex frame.
        String newString = hexStringToString(ASCII_HEX_STX + str + suffix);
        return stringToHex(newString).toUpperCase();

    }

    /**
     * Builds the same frame as the other overload, but the caller's length digits go into the hex
     * text unencoded, so "0045" stands for two bytes.
     */
    private String getHexString(String length, String requestData) {
        String str = length + stringToHex(requestData);
        str = str.toUpperCase() + ASCII_HEX_ETX;
        suffix = getCheckXOR(str.toUpperCase());
        if (suffix.length() == 1) {
            suffix = ("0" + suffix).toUpperCase();
        }

        return (ASCII_HEX_STX + str + suffix).toUpperCase();
    }

    /**
     * ECR Protocol Hex to ASCII
     */
    private String replaceHexString(String responseData) {
        // Returns empty for null or empty input. Returns null when a pair is not valid hex or
        // UTF-8 decoding fails. Copying starts at the second byte.
        if (responseData == null || responseData.length() == 0) {
            return STRING_EMPTY;
        }
        String s = stringToHex(responseData);
        s = s.replace(" ", "");
        byte[] baKeyword = new byte[s.length() / 2 - 3];
        for (int i = 1; i < baKeyword.length; i++) {
            try {
                baKeyword[i - 1] = (byte) (0xff & Integer.parseInt(s.substring(i * 2, i * 2 + 2),
                        16));
            } catch (Exception e) {
                return null;
            }
        }
        try {
            s = new String(baKeyword, "UTF-8");
        } catch (Exception e1) {
            LOG.error("Failed to replaceHexString", e1);
            return null;
        }
        return s;
    }

    /**
     * Copies the five values into a new COMPortParameters; paritySchemaBit is passed to
     * setParitySchema.
     */
    public static COMPortParameters parseCOMPortParameters(String serialNumber, int baudRate, int paritySchemaBit, int dataBit, int stopBit) {

        COMPortParameters parameters = new COMPortParameters();
        parameters.setSerialNumber(serialNumber);
        parameters.setBaudRates(baudRate);
        parameters.setDataBits(dataBit);
        parameters.setStopBits(stopBit);
        parameters.setParitySchema(paritySchemaBit);

        return parameters;
    }

    /**
     * Parses a captured card reply with getResponse(false, ...) and prints every key and value it
     * yields.
     */
    public static void main(String[] args) {

        try {
            String result = "02046232343132303431363031303632303030301C36303030303030303030313132303030301C30320040202020202020202020202020415050524F56414C20202020202020202020202020203631393738331C443000694652414752414E434520464F4F44535455464620504C00323035202620323037204E45572042524944474520524453494E4741504F524528534750292030353934333000001C303300063234313230341C303400063135353235361C303100063631393738331C363500063030343538381C3136000835313534363036391C443100153030303030313035303234333434331C44320010564953410020202020201C333000163435333130322A2A2A2A2A2A303339371C33310004323930361C353000063030303037391C443300123030303031313030343933301C4434000231341C39410007A00000000310101C39420016564953412044454249542043485100001C39430001401C39440008391C6ACFC275394A1C39450005008000E0001C39460002E8001C4435002620202020202020202020202020202020202020202020202020201C393700063030343933301C39380010436869702020202020001C4E300001301C4E310004303030301C4E330004303030301C0367";
            Map<String, String> response = getResponse(false, result);
            for (String key : response.keySet()) {
                System.out.println("key:" + key + ", value:" + response.get(key));
            }
        } catch (Throwable t) {
            LOG.error("Failed to call pay", t);
        }
    }
}
