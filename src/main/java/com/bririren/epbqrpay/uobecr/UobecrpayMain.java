/*
 * Opens the payment dialog for a NETS pay transaction with document id "123", an empty command and
 * a new time-based ECR key.
 */
package com.bririren.epbqrpay.uobecr;

public class UobecrpayMain {

    public static void main(String[] args) throws Exception {

        boolean netPay = true;
        String command = "";
        String ecrUniqueKey = UobecrUtils.getEcrUniquekey();

        UobecrpayView.showDialog(UobecrConstants.TRANS_TYPE_PAY, "123", netPay, command, ecrUniqueKey);
    }
}
