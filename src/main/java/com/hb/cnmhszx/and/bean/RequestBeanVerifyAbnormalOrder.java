/*
 * Carries only a token, written through its setter since the field has no getter.
 */
package com.hb.cnmhszx.and.bean;

/**
 * Body of the query for the player's orders that were paid but not delivered.
 */
public class RequestBeanVerifyAbnormalOrder {

    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
