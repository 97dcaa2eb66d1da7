/*
 * Distinguishes plain HTTP from HTTPS as the two transport choices.
 */
package com.bririren.epbqrpay.jlpay.utl;

public enum HttpType {
    HTTP,
    HTTPS
}
