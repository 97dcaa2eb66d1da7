/*
 * Contract a payment view offers its socket reader: the reader gets the socket and the exit flag
 * from it, and hands back received text and errors.
 */
package com.bririren.epbqrpay.twtaishin;

import java.net.Socket;
import java.text.DecimalFormat;

public interface IUserInterface {
	final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

	public abstract void responseReceived(String response);

	public abstract boolean getExitScheduled();

	public abstract void appendnoNewLine(String msg);

	public abstract void error(String msg);

	public abstract Socket getSocket();
}
