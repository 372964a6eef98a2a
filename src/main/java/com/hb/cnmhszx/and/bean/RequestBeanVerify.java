/*
 * Carries an order id and a token, both set directly through public fields.
 */
package com.hb.cnmhszx.and.bean;

/**
 * Body of the verify request for a paid order.
 */
public class RequestBeanVerify {

    public String orderId;
    public String token;
}
