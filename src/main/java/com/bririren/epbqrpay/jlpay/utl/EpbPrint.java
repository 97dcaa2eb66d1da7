/*
 * Prints a payment receipt twice through JasperReports. The public printIReport copies fields from
 * a ResponseInfo into report parameters, then fills and prints the report codes JLQRRECEIPT and
 * JLQRRECEIPT2 in turn, pausing one second after each. The private overload fills a compiled
 * .jasper file against the engine's shared JDBC connection and sends the result to the default
 * printer without a dialog. getReportSourceFileName finds that file in the report folder under the
 * launch path. Errors are logged and never thrown to the caller.
 */
package com.bririren.epbqrpay.jlpay.utl;

import com.bririren.epbqrpay.jlpay.beans.ResponseInfo;
import com.solrolin.epbdtm.engine.Engine;
import com.solrolin.epbfrw.EpbSharedObjects;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EpbPrint {

    private static final Log LOG = LogFactory.getLog(EpbPrint.class);

    public static void printIReport(ResponseInfo responseInfo) {
        try {
            Map<String, Object> reportParameters = new HashMap<String, Object>();
            reportParameters.put("P_ORG_ID", EpbSharedObjects.getOrgId());
            reportParameters.put("P_TRANS_TYPE", responseInfo.getTransType());
            reportParameters.put("P_MCH_ID", responseInfo.getMchId());
            reportParameters.put("P_TRANSACTION_ID", responseInfo.getTransactionId());
            reportParameters.put("P_OUT_TRACE_NO", responseInfo.getOutTradeNo());
            // The fee is read as hundredths and rounded half up to two decimals, e.g.
            // "1234" gives 12.34 and "5" gives 0.05. A null or non-numeric fee throws here, so
            // neither receipt prints.
            reportParameters.put("P_TOTAL_FEE", new BigDecimal(responseInfo.getTotalFee()).divide(new BigDecimal(100),2,RoundingMode.HALF_UP));
            reportParameters.put("P_ORDER_TIME",responseInfo.getOrderTime());
            reportParameters.put("P_PAY_TYPE",responseInfo.getPayType());
            // The second report runs only after the first call returns. A failure inside the first
            // is caught there, so the second still prints.
            printIReport("JLQRRECEIPT", reportParameters);
            // If the thread is interrupted during this pause, the outer catch logs the
            // InterruptedException and the second receipt is skipped.
            Thread.sleep(1000);
            printIReport("JLQRRECEIPT2", reportParameters);
            Thread.sleep(1000);
        } catch (Throwable thrl) {
            LOG.error("error printing iReport", thrl);
        }
    }

    /**
     * fill the report with the shared connection and send it to the printer
     *
     * @param rptCode
     * @param reportParameters
     */
    private static void printIReport(String rptCode, Map<String, Object> reportParameters) {
        try {
            // Null parameters print nothing and log nothing.
            if (reportParameters == null) {
                return;
            }
            Connection connection = Engine.getSharedConnection();
            JasperPrint jasperPrint;
            try {
                String sourceFileName = getReportSourceFileName(rptCode);
                // If the path lookup failed it returned null; the fill then fails and one of the
                // two catches logs the error.
                jasperPrint = JasperFillManager.fillReport(sourceFileName, reportParameters, connection);
            } catch (JRException ex) {
                LOG.error(ex);
                return;
            }
            LOG.debug("----print iReport----");
            JasperPrintManager.printReport(jasperPrint, false);

        } catch (Throwable throwable) {
            LOG.error(throwable);
        }
    }

    /**
     * get Report Source File Name
     *
     * @param rptCode
     * @return
     */
    private static String getReportSourceFileName(String rptCode) {
        try {
            File applicationLaunchPath = EpbSharedObjects.getApplicationLaunchPath();
            // For example, launch path /opt/app and code JLQRRECEIPT give
            // /opt/app/report/JLQRRECEIPT.jasper where the separator is '/'.
            String sourceFileName = applicationLaunchPath.getPath() + System.getProperty("file.separator") + "report" + System.getProperty("file.separator") + rptCode + ".jasper";
            System.out.println("reportPath: " + sourceFileName);
            return sourceFileName;
        } catch (Throwable throwable) {
            LOG.error("error getting report name", throwable);
            return null;
        }
    }

}
