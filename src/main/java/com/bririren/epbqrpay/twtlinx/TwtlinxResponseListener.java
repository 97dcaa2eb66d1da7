/*
 * Callback that TwtlinxpayApi.setResponse hands a service message to once registered.
 */
package com.bririren.epbqrpay.twtlinx;

public interface TwtlinxResponseListener {

	public void receivedMessage(String message);
}
