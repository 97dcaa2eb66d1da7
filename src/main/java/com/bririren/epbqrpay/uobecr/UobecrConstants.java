/*
 * Shared codes for the UOB ECR exchange: the transaction types, the keys of the parsed response
 * map, the approval response code, and the request function and field codes. UobecrApi uses
 * TRANS_TYPE_REFUND, RESPONSE_APPROVE and the field codes to validate a refund.
 */
package com.bririren.epbqrpay.uobecr;

public class UobecrConstants {
    public static final Character TRANS_TYPE_PAY = 'A';
    public static final Character TRANS_TYPE_REFUND = 'E';
    
    public static final String PROPERTIES_FUNCTION_CODE = "FUNCTION_CODE";
    public static final String PROPERTIES_RESPONSE_CODE = "RESPONSE_CODE";
    
    /**
     * uobecrRefund compares this with the PROPERTIES_RESPONSE_CODE entry and rejects any other
     * value.
     */
    public static final String RESPONSE_APPROVE = "00";
    
    /*Nets - Func Code*/
    public static final String FUNCTION_CODE_REQUEST_TERMINAL_STATUS = "55";
    public static final String FUNCTION_CODE_LOGON = "80";
    public static final String FUNCTION_CODE_PAY_CREDIT_CART = "20";
    public static final String FUNCTION_CODE_VOID_CREDIT_CART = "26";
    public static final String FUNCTION_CODE_REFUND_CREDIT_CART = "27";
    public static final String FUNCTION_CODE_PAY_NETS = "30";
    public static final String FUNCTION_CODE_VOID_NETS = "13";
    
    public static final String FUNCTION_CODE_LAST_APPROVE_TRANSACTION = "56";
    
    /*Nets - Nets Field code*/
    public static final String FIELD_CODE_TRANSACTION_AMOUNT = "40";
    public static final String FIELD_CODE_STAN = "65";
    /**
     * Same code as FIELD_CODE_STAN, so both look up the same map entry; NETS reads it as the STAN
     * and credit card as the invoice number.
     */
    public static final String FIELD_CODE_INVOICE_NO = "65";
    /**
     * The NETS refund reads the reference from "HD"; the credit card refund uses "D8" below.
     */
    public static final String FIELD_CODE_NETS_ECR_REFERENCE_NUMBER = "HD";
    public static final String FIELD_CODE_CR_ECR_REFERENCE_NUMBER = "D8";
    public static final String FIELD_CODE_RESPONSE_TEXT = "02";
    public static final String FIELD_CODE_CARD_NAME = "L7";
    public static final String FIELD_CODE_CARD_ISSUER_ID = "D4";
}
