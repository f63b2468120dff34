/*
 * Serializable holder pairing an order id with a numeric status, both public fields set by the
 * constructor.
 */
package com.vellatia.vellatia.module.order.bean;

import java.io.Serializable;

public class OrderSimpleDao implements Serializable {

    public String orderId;
    //订单状态
    public long orderStatus;

    public OrderSimpleDao(String orderId, long orderStatus) {
        this.orderId = orderId;
        this.orderStatus = orderStatus;
    }
}
