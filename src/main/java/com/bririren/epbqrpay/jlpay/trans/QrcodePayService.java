/*
 * Builds a fixed Alipay QR-code payment request, hands it to TransExecuteService.executor along
 * with the expected response type, and prints the returned response as JSON to standard output.
 * main is the only entry point, and componentRequestData fills every field from literals.
 */
package com.bririren.epbqrpay.jlpay.trans;

import com.alibaba.fastjson.JSON;
import com.bririren.epbqrpay.jlpay.request.QrcodePayRequest;
import com.bririren.epbqrpay.jlpay.response.QrcodePayResponse;
import com.bririren.epbqrpay.jlpay.service.TransExecuteService;

public class QrcodePayService {

    public static void main(String[] args) {
        QrcodePayRequest requestData = componentRequestData();
        // Passing the response class tells the executor which type to return, so the result needs
        // no cast.
        QrcodePayResponse response = TransExecuteService.executor(requestData, QrcodePayResponse.class);
        System.out.println("返回参数=========>" + JSON.toJSON(response));
    }

    /**
     * Returns a new request on each call, with every field taken from the literals below and no
     * input read.
     */
    private static QrcodePayRequest componentRequestData() {
        QrcodePayRequest request = new QrcodePayRequest();
        request.setMchId("MCH_ID_PLACEHOLDER");
        request.setOrgCode("ORG_CODE_PLACEHOLDER");
        request.setNonceStr("123456789");
        request.setPayType("alipay");
        request.setOutTradeNo("20190420210736860");
        request.setTotalFee("100");
        request.setBody("京东生鲜");
        request.setTermNo("800056");
        request.setDeviceInfo("80005611");
        request.setMchCreateIp("172.20.6.21");
        request.setNotifyUrl("http://172.20.6.23:50001/qrcode/trans/unionpay/notify/");
        request.setAttach("生鱼片");
        request.setVersion("V1.0.1");
        request.setCharset("UTF-8");
        request.setSignType("RSA256");
        request.setRemark("正品");
        request.setLongitude("113.571558");
        request.setLatitude("22.144889");
        request.setOpUserId("1001");
        request.setOpShopId("1001");
        return request;
    }


}
