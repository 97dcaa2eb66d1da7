package com.bririren.epbqrpay.uobecr;

import com.bririren.epbqrpay.utility.CLog;
import com.bririren.epbqrpay.utility.EpbqrpayUtils;

/**
 * A serial port that waits for the terminal's ACK after each frame: it resends on NACK or when
 * no ACK comes in time, up to MAX_TRY_COUNT tries, and then reports the failure as a response
 * starting "err=". A port that could not be opened is reported the same way.
 */
public class SerialTimeoutPortUtils extends SerialPortUtils {

    private static final int MAX_TRY_COUNT = 3;
    private static final long ACK_TIMEOUT_MS = 2000;

    private final Object ackLock = new Object();
    private Boolean ackReceived;
    private int tryCount = 0;
    /**
     * The ECN of the request last sent, which the last-approved query asks about.
     */
    private String lastEcn = "";

    public void resetTryCount() {
        tryCount = 0;
    }

    @Override
    public void sendComm(String hexFrame) {
        // The ECN follows STX and the two length bytes. A frame too short to hold one keeps the
        // ECN asked about before.
        if (hexFrame.length() >= 30) {
            lastEcn = EpbqrpayUtils.hexStringToString(hexFrame.substring(6, 30));
        }
        Thread sender = new Thread(() -> send(hexFrame), "send " + portName);
        sender.setDaemon(true);
        sender.start();
    }

    /**
     * Asks the terminal for the last approved transaction of the request last sent.
     */
    public void doSendLastCommAfterTimeout() {
        CLog.fLogToFile(CLog.FILE_UOBECR, "ask for the last approved transaction of " + lastEcn);
        sendComm(UobecrUtils.getLastApprovedTransaction(lastEcn));
    }

    @Override
    public void closeSerialPort() {
        super.closeSerialPort();
        synchronized (ackLock) {
            ackLock.notifyAll();
        }
    }

    @Override
    protected void acknowledged(boolean ack) {
        super.acknowledged(ack);
        synchronized (ackLock) {
            ackReceived = ack;
            ackLock.notifyAll();
        }
    }

    private void send(String hexFrame) {
        boolean opened = serialPort != null;
        try {
            while (tryCount < MAX_TRY_COUNT) {
                tryCount++;
                synchronized (ackLock) {
                    ackReceived = null;
                    write(hexFrame);
                    long end = System.currentTimeMillis() + ACK_TIMEOUT_MS;
                    while (ackReceived == null && System.currentTimeMillis() < end && (!opened || serialPort != null)) {
                        ackLock.wait(Math.max(1, end - System.currentTimeMillis()));
                    }
                    if (Boolean.TRUE.equals(ackReceived)) {
                        return;
                    }
                }
                if (opened && serialPort == null) {
                    // Closed while waiting: the view has finished.
                    return;
                }
            }
        } catch (InterruptedException ex) {
            return;
        }
        report(opened ? "err=No ACK from the terminal after " + MAX_TRY_COUNT + " tries"
                : "err=Serial port " + portName + " is not open");
    }
}
