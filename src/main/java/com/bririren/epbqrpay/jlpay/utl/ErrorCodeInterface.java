package com.bririren.epbqrpay.jlpay.utl;

/**
 * Implemented by types that carry a return code and message.
 */
public interface ErrorCodeInterface {

    /**获取返回码
     * @return 返回码*/
    String getRetCode();

    /**获取返回信息
     * @return 返回信息*/
    String getRetMsg();

}
