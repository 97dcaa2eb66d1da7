package com.bririren.epbqrpay.twtaishin;

/**
 * Final and empty: it declares no fields or methods.
 */
final public class SocketClient {
}
