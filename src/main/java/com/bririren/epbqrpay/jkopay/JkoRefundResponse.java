/*
 * Same fields as a pay answer, parsed from a refund reply.
 */
package com.bririren.epbqrpay.jkopay;

public class JkoRefundResponse extends JkoPayResponse {
}
