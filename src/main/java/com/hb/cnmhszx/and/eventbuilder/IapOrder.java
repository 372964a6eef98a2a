/*
 * Records a purchase order: product id and type, order id and price are set through chainable
 * setters. User and save ids are copied from HBBrige at construction. buildJSONject passes the
 * object to HbEventUtils.convertClassToJSONObject.
 */
package com.hb.cnmhszx.and.eventbuilder;

import com.hb.cnmhszx.and.HBBrige;
import com.sylarix.engine.china.utils.HbEventUtils;

import org.json.JSONObject;

/**
 * Holds one purchase order event; build a fresh instance for each order.
 */
public class IapOrder {

    private String product_id = "";
    private String order_id = "";
    /**
     * Public, so it can also be written directly, bypassing the setter.
     */
    public double product_price_cny = 0.0;
    /**
     * Copied at construction; later changes to HBBrige are not picked up.
     */
    private String userId = HBBrige.userId;
    private String saveId = HBBrige.saveId;
    private String product_Type = "";

    public IapOrder setProductType(String product_Type) {
        this.product_Type = product_Type;
        return this;
    }

    public IapOrder setProductId(String product_id) {
        this.product_id = product_id;
        return this;
    }

    public IapOrder setOrderId(String order_id) {
        this.order_id = order_id;
        return this;
    }

    public IapOrder setProductPriceCny(double product_price_cny) {
        this.product_price_cny = product_price_cny;
        return this;
    }

    public JSONObject buildJSONject() {
        return HbEventUtils.convertClassToJSONObject(this);
    }
}
