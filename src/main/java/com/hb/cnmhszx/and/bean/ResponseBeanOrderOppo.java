/*
 * Holds an order response: an order id, a sandbox flag and a pay callback URL, each with a getter
 * and a setter. The flag defaults to false and the strings to null until set.
 */
package com.hb.cnmhszx.and.bean;

public class ResponseBeanOrderOppo {

    private boolean isSandbox;
    private String  payCallbackUrl;

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isIsSandbox() {
        return isSandbox;
    }

    public void setIsSandbox(boolean isSandbox) {
        this.isSandbox = isSandbox;
    }

    public String getPayCallbackUrl() {
        return payCallbackUrl;
    }

    public void setPayCallbackUrl(String payCallbackUrl) {
        this.payCallbackUrl = payCallbackUrl;
    }

}
