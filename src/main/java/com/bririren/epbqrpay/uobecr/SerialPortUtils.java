/*
 * Owns one serial port per instance. init applies the settings, opens the port, and starts a
 * daemon reader thread that loops while serialPort is non-null and feeds each byte to a small
 * frame parser. Outside a frame, ACK and NACK go to acknowledged, and other bytes except STX are
 * dropped. Inside a frame, bytes collect until the header's length is reached; an ACK is then
 * written back and the frame goes as hex to the static listener. closeSerialPort clears
 * serialPort, which ends the reader loop.
 */
package com.bririren.epbqrpay.uobecr;

import com.bririren.epbqrpay.utility.CLog;
import com.fazecast.jSerialComm.SerialPort;

import java.io.ByteArrayOutputStream;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Talks to the terminal on a serial port: writes request frames given as hex, and reads the
 * terminal's ACK or NACK and its reply frames (STX, a two-byte BCD length, the message, ETX,
 * LRC). A reply is acknowledged and handed to the response listener as upper-case hex.
 */
public class SerialPortUtils implements COMPortConfiguration {

    private static final Log LOG = LogFactory.getLog(SerialPortUtils.class);

    protected static final int STX = 0x02;
    protected static final int ACK = 0x06;
    protected static final int NACK = 0x15;

    /**
     * Static, so only the most recently registered view receives responses.
     */
    protected static UobecrResponseListener responseListener;

    /**
     * Volatile because the reader thread, senders and close all read it without a lock. Null means
     * closed, and each user copies it to a local before use.
     */
    protected volatile SerialPort serialPort;
    protected String portName;
    /**
     * Only the reader thread touches it, so it needs no lock; empty means the parser is still
     * waiting for STX.
     */
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private int baudRate = 9600;
    private int dataBits = 8;
    private int stopBits = SerialPort.ONE_STOP_BIT;
    private int paritySchema = SerialPort.NO_PARITY;
    private int flowControl = SerialPort.FLOW_CONTROL_DISABLED;
    private int delayTimeForDataReady = 100;

    public static void setResponseListener(UobecrResponseListener listener) {
        responseListener = listener;
    }

    /**
     * Opens the named port with the given settings. A port that cannot be opened is logged and
     * left closed; sending then reports an error.
     */
    public void init(COMPortParameters parameters) {
        portName = parameters.getSerialNumber();
        setBaudRate(parameters.getBaudRates());
        setDataBits(parameters.getDataBits());
        setStopBits(parameters.getStopBits());
        setParitySchema(parameters.getParitySchema());
        setFlowControl(parameters.getFlowControl());
        try {
            SerialPort port = SerialPort.getCommPort(portName);
            port.setComPortParameters(baudRate, dataBits, stopBits, paritySchema);
            port.setFlowControl(flowControl);
            // Semi-blocking mode makes readBytes return after at most delayTimeForDataReady ms
            // even with no data. The loop therefore rechecks serialPort regularly and ends soon
            // after a close.
            port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, delayTimeForDataReady, 0);
            if (!port.openPort()) {
                LOG.error("Failed to open serial port " + portName);
                return;
            }
            // Set only after a successful open, so a failed open leaves serialPort null and write
            // returns false.
            serialPort = port;
            Thread reader = new Thread(this::readLoop, "serial " + portName);
            reader.setDaemon(true);
            reader.start();
        } catch (Throwable ex) {
            LOG.error("Failed to open serial port " + portName, ex);
        }
    }

    public void sendComm(String hexFrame) {
        if (!write(hexFrame)) {
            report("err=Serial port " + portName + " is not open");
        }
    }

    public void closeSerialPort() {
        SerialPort port = serialPort;
        serialPort = null;
        if (port != null) {
            port.closePort();
        }
    }

    protected boolean write(String hexFrame) {
        SerialPort port = serialPort;
        if (port == null) {
            return false;
        }
        try {
            byte[] bytes = Hex.decodeHex(hexFrame);
            CLog.fLogToFile(CLog.FILE_UOBECR, "send:" + hexFrame);
            // A partial write counts as a failure.
            return port.writeBytes(bytes, bytes.length) == bytes.length;
        } catch (Exception ex) {
            LOG.error("Failed to write to " + portName, ex);
            return false;
        }
    }

    /**
     * Called with true for an ACK and false for a NACK from the terminal.
     */
    protected void acknowledged(boolean ack) {
        CLog.fLogToFile(CLog.FILE_UOBECR, ack ? "ACK" : "NACK");
    }

    protected static void report(String response) {
        UobecrResponseListener listener = responseListener;
        if (listener != null) {
            listener.responseReceived(response);
        }
    }

    private void readLoop() {
        byte[] buffer = new byte[1024];
        SerialPort port;
        while ((port = serialPort) != null) {
            int read = port.readBytes(buffer, buffer.length);
            // A negative count from readBytes ends the reader for good, though nothing here closes
            // the port.
            if (read < 0) {
                break;
            }
            for (int i = 0; i < read; i++) {
                received(buffer[i] & 0xFF);
            }
        }
    }

    private void received(int b) {
        if (frame.size() == 0) {
            if (b == ACK || b == NACK) {
                acknowledged(b == ACK);
            } else if (b == STX) {
                frame.write(b);
            }
            return;
        }
        frame.write(b);
        byte[] bytes = frame.toByteArray();
        // STX, the BCD length of the message, the message, ETX and LRC.
        if (bytes.length >= 3 && bytes.length == 5 + Integer.parseInt(Hex.encodeHexString(new byte[]{bytes[1], bytes[2]}))) {
            // The buffer is reset before the ACK and the report, so the next byte starts a fresh
            // search for STX. Example: header 02 00 12 reads as BCD 12, so this frame closed at 5
            // + 12 = 17 bytes.
            frame.reset();
            SerialPort port = serialPort;
            if (port != null) {
                port.writeBytes(new byte[]{ACK}, 1);
            }
            String hex = Hex.encodeHexString(bytes).toUpperCase();
            CLog.fLogToFile(CLog.FILE_UOBECR, "received:" + hex);
            report(hex);
        }
    }

    @Override
    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    @Override
    public void setDataBits(int databits) {
        this.dataBits = databits;
    }

    @Override
    public void setStopBits(int stopbits) {
        // Only 2 maps to two stop bits; every other value becomes one stop bit.
        this.stopBits = stopbits == 2 ? SerialPort.TWO_STOP_BITS : SerialPort.ONE_STOP_BIT;
    }

    @Override
    public void setParitySchema(int paritySchema) {
        this.paritySchema = paritySchema;
    }

    @Override
    public void setFlowControl(int flowControl) {
        this.flowControl = flowControl;
    }

    @Override
    public void setDelayTimeForDataReady(int ms) {
        this.delayTimeForDataReady = ms;
    }
}
