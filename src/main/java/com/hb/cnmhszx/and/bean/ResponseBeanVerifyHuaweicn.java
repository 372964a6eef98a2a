/*
 * Holds an order id and a status, with getters only, so the two fields are filled from outside.
 */
package com.hb.cnmhszx.and.bean;

/**
 * The "data" of a verify answer; status "paid" marks a paid order.
 */
public class ResponseBeanVerifyHuaweicn {

    private String orderId;
    private String status;

    public String getOrderId() {
        return orderId;
    }

    public String getStatus() {
        return status;
    }
}
