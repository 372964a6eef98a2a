/*
 * Records a failed purchase: product, order, price and error fields set through chainable setters.
 * It also carries the user and save ids taken from HBBrige at construction. buildJSONject passes
 * the whole object to HbEventUtils.convertClassToJSONObject.
 */
package com.hb.cnmhszx.and.eventbuilder;

import com.hb.cnmhszx.and.HBBrige;
import com.sylarix.engine.china.utils.HbEventUtils;

import org.json.JSONObject;

public class IapFail {

    private String product_Type = "";
    private String product_id = "";
    private String order_id = "";
    /**
     * No setter writes this field, so it keeps its empty default.
     */
    private String error_code = "";
    /**
     * Defaults to 0.0, so an unset price cannot be told apart from a free item.
     */
    private double product_price_cny = 0.0;
    /**
     * Copied when the object is created, so later changes to HBBrige.userId are not reflected.
     */
    private String userId = HBBrige.userId;
    private String saveId = HBBrige.saveId;
    private String channelErrorCode = "";
    private String channelErrorMsg = "";
    private String projectErrorCode = "";
    private String projectErrorMsg = "";


    public IapFail setProductType(String product_Type) {
        this.product_Type = product_Type;
        return this;
    }

    public IapFail setProductId(String product_id) {
        this.product_id = product_id;
        return this;
    }

    public IapFail setOrderId(String order_id) {
        this.order_id = order_id;
        return this;
    }

    public IapFail setProductPriceCny(double product_price_cny) {
        this.product_price_cny = product_price_cny;
        return this;
    }

    public IapFail setChannelErrorCode(String channelErrorCode) {
        this.channelErrorCode = channelErrorCode;
        return this;
    }

    public IapFail setChannelErrorMsg(String channelErrorMsg) {
        this.channelErrorMsg = channelErrorMsg;
        return this;
    }

    public IapFail setProjectErrorCode(String projectErrorCode) {
        this.projectErrorCode = projectErrorCode;
        return this;
    }

    public IapFail setProjectErrorMsg(String projectErrorMsg) {
        this.projectErrorMsg = projectErrorMsg;
        return this;
    }

    /**
     * Builds from the current field values, so call it after every setter.
     */
    public JSONObject buildJSONject() {
        return HbEventUtils.convertClassToJSONObject(this);
    }

}
