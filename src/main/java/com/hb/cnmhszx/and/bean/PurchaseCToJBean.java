/*
 * Carries one public token string, which defaults to empty.
 */
package com.hb.cnmhszx.and.bean;

public class PurchaseCToJBean {

    public String habby_token = "";
}
