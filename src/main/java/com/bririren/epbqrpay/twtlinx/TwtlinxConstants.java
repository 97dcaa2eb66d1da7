/*
 * Holds named order status codes (1, 2, 4 and 9) and the payment method names Cash, ZerocardTW and
 * Fulapay.
 */
package com.bririren.epbqrpay.twtlinx;

class TwtlinxConstants {

	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_WAITING_PAY = 2;
	public static final int STATUS_CANCELLED = 4;
	public static final int STATUS_WAITING_ENTER_PASSWORD = 9;

	public static final String PM_CASH = "Cash";
	public static final String PM_ZEROCARDTW = "ZerocardTW";
	public static final String PM_FULAPAY = "Fulapay";

}
