/*
 * Holds one order id, set by the constructor and never exposed.
 */
package com.vellatia.vellatia.module.order.bean;

//订单关闭
public class PostOrderCancel {

    private String orderId ; //订单Id

    public PostOrderCancel(String orderId) {
        this.orderId = orderId;
    }
}
