/*
 * Runs UobecrApi payment and refund calls on a one-thread executor and waits at most 120 seconds
 * (60000 * 2 ms) for the result map. A timeout or any other failure is written to the "uobecr"
 * file log and the error log, and null is returned, so callers must treat null as failure. Each
 * call creates and shuts down its own executor.
 */
package com.bririren.epbqrpay.uobecr;

import com.bririren.epbqrpay.utility.CLog;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UobecrpayCall {

    private static final Log LOG = LogFactory.getLog(UobecrpayCall.class);

    public static Map<String, Object> callPay(final boolean netPay, final String docId, final Date docDate, final BigDecimal payMoney) {

        ExecutorService exec = Executors.newFixedThreadPool(1);

        Callable<Map<String, Object>> call = new Callable<Map<String, Object>>() {

            // Prints every entry of the result map before handing it back to the waiting thread.
            public Map<String, Object> call() throws Exception {
                System.out.println("start callPay");
                Map<String, Object> mapping = UobecrApi.uobecrPay(netPay, docId, docDate, payMoney);
                for (String key : mapping.keySet()) {
                    System.out.println(key + ":" + mapping.get(key));
                }
                return mapping;
            }
        };

        Map<String, Object> result;
        try {
            Future<Map<String, Object>> future = exec.submit(call);
            //设置120秒超时
            result = future.get(60000 * 2, TimeUnit.MILLISECONDS);
        } catch (TimeoutException toEx) {
            CLog.fLogToFile("uobecr", "Time out");
            LOG.error("Failed to callPay", toEx);
            result = null;
        } catch (Exception ex) {
            CLog.fLogToFile("uobecr", "Unhandle exception");
            LOG.error("Failed to callPay", ex);
            result = null;
        }
        // Runs on every path. shutdown does not cancel a task that is still running, so after a
        // timeout uobecrPay keeps running until it returns.
        exec.shutdown();

        return result;
    }

    /**
     * Same timeout and null rules as callPay, passing responseData through to
     * UobecrApi.uobecrRefund.
     */
    public static Map<String, Object> callRefund(final boolean netPay, final String docId, final Date docDate, final BigDecimal payMoney, final String responseData) {

        ExecutorService exec = Executors.newFixedThreadPool(1);

        Callable<Map<String, Object>> call = new Callable<Map<String, Object>>() {

            public Map<String, Object> call() throws Exception {

                // responseData reaches uobecrRefund unchanged, and unlike callPay the result is
                // not printed.
                return UobecrApi.uobecrRefund(netPay, docId, docDate, payMoney, responseData);
            }
        };

        Map<String, Object> result;
        try {
            Future<Map<String, Object>> future = exec.submit(call);
            //设置120秒超时
            result = future.get(60000 * 2, TimeUnit.MILLISECONDS);
        } catch (TimeoutException toEx) {
            CLog.fLogToFile("uobecr", "Time out");
            LOG.error("Failed to callPay", toEx);
            result = null;
        } catch (Exception ex) {
            CLog.fLogToFile("uobecr", "Unhandle exception");
            LOG.error("Failed to callPay", ex);
            result = null;
        }
        exec.shutdown();

        return result;
    }

    /**
     * Uses the same executor and timeout, but failures are only printed. An empty map comes back
     * once showDialog returns, and null comes back on a timeout or error.
     */
    static Map<String, Object> callTestView() {

        ExecutorService exec = Executors.newFixedThreadPool(1);

        Callable<Map<String, Object>> call = new Callable<Map<String, Object>>() {

            public Map<String, Object> call() throws Exception {
                System.out.println("start callPay");
                UobecrpayTestView.showDialog();
                System.out.println("end callPay");
                return new HashMap<String, Object>();
            }
        };

        Map<String, Object> result;
        try {
            Future<Map<String, Object>> future = exec.submit(call);
            result = future.get(60000 * 2, TimeUnit.MILLISECONDS);
        } catch (TimeoutException toEx) {
            System.out.println("Time out:" + toEx.getMessage());
            result = null;
        } catch (Exception ex) {
            System.out.println("Unhandle exception:" + ex.getMessage());
            result = null;
        }
        exec.shutdown();

        return result;
    }

}
