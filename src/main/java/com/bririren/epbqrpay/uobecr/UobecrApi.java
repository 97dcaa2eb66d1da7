package com.bririren.epbqrpay.uobecr;

import com.bririren.epbqrpay.utility.CLog;
import com.bririren.framework.BundleControl;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Entry points that build a UOB ECR terminal command and run it through the modal UobecrpayView
 * dialog.
 */
public class UobecrApi {

    /**
     * Start a sale on the UOB ECR terminal.
     * 
     * @param netPay true for NETS, false for credit card
     * @param docId the PK of the transaction 
     * @param docDate the date of transaction
     * @param payMoney the money of transaction
     * @return The result map of the payment dialog, or an empty map when an error occurs.
     */
    public static Map<String, Object> uobecrPay(boolean netPay, String docId, Date docDate, BigDecimal payMoney ) {
        // Returned empty when building the command throws, so callers must handle a map without
        // msgId.
        Map<String, Object> mapping = new HashMap<String, Object>();
        
        try {
            String ecrRefNo = UobecrUtils.getEcrUniquekey();
            String ecrUniqueKey = UobecrUtils.getEcrUniquekey();
            
            String invNo = "";
            
            CLog.fLogToFile("uobecr", "docId:"+docId+",ecrRefNo:"+ecrRefNo+",payMoney:"+payMoney);
           
            String command; 
            
            if(netPay) {
                // A NETS sale passes a null STAN; a credit card sale passes an empty invoice
                // number.
                command = UobecrUtils.getNetsSaleRequestData(payMoney, null /*leave the stan to null reserved for sale*/, ecrRefNo, ecrUniqueKey);
            } else {
                //Currently Credit Card PAY with invoice no is not used
                command = UobecrUtils.getCreditCardSaleRequestData(payMoney, invNo, ecrRefNo, ecrUniqueKey);
                
            }
            
            return callUobecrUI(UobecrConstants.TRANS_TYPE_PAY, ecrRefNo, netPay, command, ecrUniqueKey);
            
        }catch(Throwable throwable){
            LOG.error("Failed to uobecrPay", throwable);
        }
        return mapping;
    }
    
    public static Map<String, Object> uobecrRefund(boolean netPay, String docId, Date docDate, BigDecimal payMoney, String responseData) {
        Map<String, Object> mapping = new HashMap<String, Object>();
        
        try {
            
            
            String ecrUniqueKey = UobecrUtils.getEcrUniquekey();
            
            
            //base on the responseData to get the refund actual data
            Map<String, String> responseMap = UobecrUtils.getResponse(netPay, responseData);
            
            // A stored response whose code is not "00" is rejected here, and nothing is sent to
            // the terminal.
            if(!UobecrConstants.RESPONSE_APPROVE.equals(responseMap.get(UobecrConstants.PROPERTIES_RESPONSE_CODE))) {
                mapping.put("msgId", "Fail");
                mapping.put("msg", bundle.getString("MESSAGE_INVALID_TRANSACTION"));
                return mapping;
            }
            
            String ecrRefNo;
            String command;
            if(netPay) {
                // Here need to check whether it is the same transaction we want to refund
                ecrRefNo = responseMap.get(UobecrConstants.FIELD_CODE_NETS_ECR_REFERENCE_NUMBER);
                String stan = responseMap.get(UobecrConstants.FIELD_CODE_STAN);
                
                String responseTransAmount = responseMap.get(UobecrConstants.FIELD_CODE_TRANSACTION_AMOUNT);
                // The terminal amount is in cents, so "1250" becomes 12.5, which compareTo treats
                // as equal to 12.50.
                BigDecimal transAmount = new BigDecimal(responseTransAmount).divide(new BigDecimal(100));
                
                // Compared with the absolute value, so a refund amount of -12.50 still matches a
                // 12.50 sale.
                if(transAmount.compareTo(payMoney.abs()) != 0) {
                    mapping.put("msgId", "Fail");
                    mapping.put("msg", bundle.getString("MESSAGE_INVALID_REFUND_MONEY") + "->"+payMoney.abs()+","+transAmount);
                    return mapping;
                }
                
                CLog.fLogToFile("uobecr", "docId:"+docId+",ecrRefNo:"+ecrRefNo+",stan:"+stan+",payMoney:"+payMoney);
                command = UobecrUtils.getNetsVoidRequestData(payMoney, stan, ecrRefNo, ecrUniqueKey);
            } else {
                //Credit Card
                ecrRefNo = responseMap.get(UobecrConstants.FIELD_CODE_CR_ECR_REFERENCE_NUMBER);
                String invoiceNo = responseMap.get(UobecrConstants.FIELD_CODE_INVOICE_NO);
                // Credit card voids skip the amount check and take the invoice number from field
                // 65.
                command = UobecrUtils.getCreditCardVoidRequestData(payMoney, invoiceNo, ecrRefNo, ecrUniqueKey);
            }
            
            return callUobecrUI(UobecrConstants.TRANS_TYPE_REFUND, ecrRefNo, netPay, command, ecrUniqueKey);
        
        }catch(Throwable throwable){
            LOG.error("Failed to uobecrPay", throwable);
        }
        return mapping;
    }
    
    //ecrRefNo: as reference no of uobecr (HD for nets), could be used to void
    private static Map<String, Object> callUobecrUI(Character transType, String ecrRefNo, boolean netPay, String command, String ecrUniqueKey) {
        return UobecrpayView.showDialog(transType, ecrRefNo, netPay, command, ecrUniqueKey);
    }
        
    private static final ResourceBundle bundle = ResourceBundle.getBundle("epbqrpay",BundleControl.getLibBundleControl()); // NOI18N
    private static final SimpleDateFormat YYMMDDDATETIMEFORMAT = new SimpleDateFormat("yyMMddHHmmss"); // NOI18N
    private static final SimpleDateFormat HHMMSSDATETIMEFORMAT = new SimpleDateFormat("HHmmss"); // NOI18N    
    private static final Log LOG = LogFactory.getLog(UobecrApi.class);
    
    public static void main(String[] args) {
        
    }
}
