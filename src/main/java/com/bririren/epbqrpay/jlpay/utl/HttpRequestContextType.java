/*
 * Names the kinds of request body content, including file upload and raw bytes.
 */
package com.bririren.epbqrpay.jlpay.utl;

public enum  HttpRequestContextType {
    TEXT,
    XML,
    JSON,
    TEXT_WITH_FILE, //文件上传类型
    BYTE_ARRAY//字节数组方式传输请求参数
}
