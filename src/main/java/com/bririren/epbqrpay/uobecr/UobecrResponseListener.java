package com.bririren.epbqrpay.uobecr;

import java.text.DecimalFormat;

/**
 * This interface <code>UobecrResponseListener</code> is to have special
 * capabilities to get response from the serial port/ squawk box.
 *
 */

public interface UobecrResponseListener {
    public void responseReceived(String response);
    public boolean getExitScheduled();
    public void appendnoNewLine(String message);
    public void error(String message);
    
    /**
     * Interface fields are static, so every implementation shares this one DecimalFormat, which is
     * not thread-safe. For example, 1234.5 formats as "1,234.50".
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
}
