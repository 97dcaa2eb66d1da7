/*
 * Runs one installment payment of 10, sent as 1000, through TwtlinxpayApi.pay with fixed test
 * values.
 */
package com.bririren.epbqrpay.twtlinx;

import java.math.BigDecimal;
import java.util.Date;

public class TwtlinxMain {

	public static void main(final String[] args) throws Exception {

		TwtlinxpayApi.pay(true, "SHOP001", "POS001", "doc202304100001", new Date(), 2, "", "Linepay", "0", new BigDecimal(10));

	}
}
