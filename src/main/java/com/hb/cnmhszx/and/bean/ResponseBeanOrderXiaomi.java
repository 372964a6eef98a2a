/*
 * Holds one order id, read and written through a plain getter and setter with no checks.
 */
package com.hb.cnmhszx.and.bean;

/**
 * The "data" of the Xiaomi order answer; orderId stays null until set.
 */
public class ResponseBeanOrderXiaomi {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
