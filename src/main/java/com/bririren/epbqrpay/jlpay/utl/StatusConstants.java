/*
 * Order status codes held as strings: "1" to "5" run from waiting through refund, and "-1" means
 * unknown; compare them with equals, not ==.
 */
package com.bririren.epbqrpay.jlpay.utl;

public class StatusConstants {
    public static final String STATUS_WAITING = "1";//等待付款
    public static final String STATUS_SUCCESS = "2";//付款成功
    public static final String STATUS_FAIL = "3"; //付款失败
    public static final String STATUS_CANCELLED = "4";//订单取消
    public static final String STATUS_REFUND = "5";//退款
    public static final String STATUS_UNKOWN = "-1";//订单未知
}
