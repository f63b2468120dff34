/*
 * Fields are private with no getters or setters, so the order id and both numeric codes stay as
 * passed to the constructor.
 */
package com.vellatia.vellatia.module.order.bean;

//订单确认支付
public class PostConfirmPay {

    private String orderId ;
    //支付方式
    private long payType ;
    // 支付来源
    private long paySource;

    public PostConfirmPay(String orderId, long payType, long paySource) {
        this.orderId = orderId;
        this.payType = payType;
        this.paySource = paySource;
    }
}
