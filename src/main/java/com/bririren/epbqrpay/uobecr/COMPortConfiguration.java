package com.bririren.epbqrpay.uobecr;

/**
 * This interface 'COMPortConfiguration' is used to configure serial port. Using this interface, user has the power
 * to change the COM Port configuration.
 *
 */
public interface COMPortConfiguration {
	public void setBaudRate (int baudRate);
	
	public void setDataBits(int databits);
	
	public void setStopBits(int stopbits);
	
	public void setParitySchema(int paritySchema);
	
	public void setFlowControl(int flowControl);
	
	/**
	 * The delay is given in milliseconds.
	 */
	public void setDelayTimeForDataReady(int ms);
}
