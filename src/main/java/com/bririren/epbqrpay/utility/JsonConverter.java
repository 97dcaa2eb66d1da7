/*
 * Converts objects to and from JSON text through one shared Jackson ObjectMapper with default
 * settings, and Jackson errors reach the caller as exceptions.
 */
package com.bririren.epbqrpay.utility;

import com.bririren.epbqrpay.beans.RequestData;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonConverter {

    /**
     * Created once and reused, since an ObjectMapper is thread-safe once configured and costly to
     * build.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    public static String toJson(Object object) throws Exception {
        return mapper.writeValueAsString(object);
    }

    public static <T> T fromJson(String jsonString, Class<T> clazz) throws Exception {
        return mapper.readValue(jsonString, clazz);
    }

    /**
     * Round-trip demo that serializes a RequestData, reads it back and prints the restored fields
     * to show they survive.
     */
    public static void main(String[] args) throws Exception {

        RequestData requestData = new RequestData();
        requestData.setDocId("dno001");
        requestData.setAmount(1000);
        requestData.setCurrId("CNY");

      String jsonString = toJson(requestData);

        System.out.println(jsonString);
        RequestData bean = fromJson(jsonString, RequestData.class);
        System.out.println(bean.getDocId());
        System.out.println(bean.getCurrId());
        System.out.println(bean.getAmount());
    }
}
