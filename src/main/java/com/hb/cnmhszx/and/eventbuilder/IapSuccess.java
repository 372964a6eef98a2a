/*
 * Records a successful purchase: product, order, price, source and sandbox state are set through
 * chainable setters. User and save ids are copied from HBBrige at construction. buildJSONject
 * passes the object to HbEventUtils.convertClassToJSONObject, and getters expose each field.
 */
package com.hb.cnmhszx.and.eventbuilder;

import com.hb.cnmhszx.and.HBBrige;
import com.sylarix.engine.china.utils.HbEventUtils;

import org.json.JSONObject;

public class IapSuccess {

    private String product_id = "";
    private String order_id = "";
    /**
     * Reads "UNKNOWN" until setIsSandbox sets "YES" or "NO".
     */
    private String is_sandbox = "UNKNOWN";
    private String source = "";
    /**
     * Public, so it can be changed without the setter; getProduct_price_cny reads the same field.
     */
    public double product_price_cny = 0.0;
    /**
     * Snapshot taken when the object is created, not when it is built into JSON.
     */
    private String userId = HBBrige.userId;
    private String saveId = HBBrige.saveId;
    private String product_Type = "";

    public IapSuccess setProductType(String product_Type) {
        this.product_Type = product_Type;
        return this;
    }

    public IapSuccess setProductId(String product_id) {
        this.product_id = product_id;
        return this;
    }

    public IapSuccess setOrderId(String order_id) {
        this.order_id = order_id;
        return this;
    }

    /**
     * For example, setIsSandbox(false) makes getIs_sandbox return "NO".
     */
    public IapSuccess setIsSandbox(boolean is_sandbox) {
        this.is_sandbox = is_sandbox ? "YES" : "NO";
        return this;
    }

    public IapSuccess setSource(String source) {
        this.source = source;
        return this;
    }

    public IapSuccess setProductPriceCny(double product_price_cny) {
        this.product_price_cny = product_price_cny;
        return this;
    }

    /**
     * Reflects whatever the fields hold at this call.
     */
    public JSONObject buildJSONject() {
        return HbEventUtils.convertClassToJSONObject(this);
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getIs_sandbox() {
        return is_sandbox;
    }

    public String getSource() {
        return source;
    }

    public double getProduct_price_cny() {
        return product_price_cny;
    }

    /**
     * Returns the id captured at construction, not the current HBBrige.userId.
     */
    public String getUserId() {
        return userId;
    }

    public String getSaveId() {
        return saveId;
    }

    public String getProduct_Type() {
        return product_Type;
    }
}
