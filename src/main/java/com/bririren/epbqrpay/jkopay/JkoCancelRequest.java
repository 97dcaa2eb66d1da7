/*
 * Same fields as a pay request, but posted to the "cancel" path.
 */
package com.bririren.epbqrpay.jkopay;

public class JkoCancelRequest extends JkoPayRequest {
}
