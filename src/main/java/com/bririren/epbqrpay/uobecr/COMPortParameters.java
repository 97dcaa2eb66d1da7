/*
 * Mutable holder for serial port settings. Before any setter or the full constructor runs, it
 * starts at 9600 baud, 8 data bits, 1 stop bit, and 0 for both parity and flow control. The full
 * constructor replaces all six values at once.
 */
package com.bririren.epbqrpay.uobecr;

public class COMPortParameters {
    
    
    public int getBaudRates() {
        return baudRates;
    }

    public void setBaudRates(int baudRates) {
        this.baudRates = baudRates;
    }
        
    /**
     * Keeps the field defaults and leaves serialNumber null.
     */
    public COMPortParameters () {
        
    }
    
    public COMPortParameters (String serialNumber, int baudRate, int dataBits, int stopBits, int paritySchema, int flowControl) {
        this.serialNumber = serialNumber;
        this.baudRates = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.paritySchema = paritySchema;
        this.flowControl = flowControl;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getDataBits() {
        return dataBits;
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public int getFlowControl() {
        return flowControl;
    }

    public void setFlowControl(int flowControl) {
        this.flowControl = flowControl;
    }

    public int getParitySchema() {
        return paritySchema;
    }

    public void setParitySchema(int paritySchema) {
        this.paritySchema = paritySchema;
    }

    public int getStopBits() {
        return stopBits;
    }

    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }
    
    private int baudRates = 9600;
    private int dataBits = 8;
    private int stopBits = 1;
    private int paritySchema = 0;
    /**
     * No default value, so serialNumber is null until it is set.
     */
    private String serialNumber;
    private int flowControl = 0;    
}
