/*
 * Records a channel-side purchase finish: product, order, price, sandbox state and error fields
 * set through chainable setters. It also carries the user and save ids copied from HBBrige at
 * construction. buildJSONject passes the object to HbEventUtils.convertClassToJSONObject.
 */
package com.hb.cnmhszx.and.eventbuilder;

import com.hb.cnmhszx.and.HBBrige;
import com.sylarix.engine.china.utils.HbEventUtils;

import org.json.JSONObject;

public class IapFinishChannel {

    private String product_id = "";
    private String order_id = "";
    /**
     * Stays "UNKNOWN" unless setIsSandbox is called, so the data has three states, not two.
     */
    private String is_sandbox = "UNKNOWN";
    private double product_price_cny = 0.0;
    /**
     * Captured at construction; an instance built before login keeps the earlier, possibly empty,
     * value.
     */
    private String userId = HBBrige.userId;
    private String saveId = HBBrige.saveId;
    private String product_Type = "";
    private String channelErrorCode = "";
    private String channelErrorMsg = "";
    private String projectErrorCode = "";
    private String projectErrorMsg = "";


    public IapFinishChannel setProductType(String product_Type) {
        this.product_Type = product_Type;
        return this;
    }

    public IapFinishChannel setProductId(String product_id) {
        this.product_id = product_id;
        return this;
    }

    public IapFinishChannel setOrderId(String order_id) {
        this.order_id = order_id;
        return this;
    }

    /**
     * Maps the flag to text: true gives "YES" and false gives "NO"; there is no way back to
     * "UNKNOWN".
     */
    public IapFinishChannel setIsSandbox(boolean is_sandbox) {
        this.is_sandbox = is_sandbox ? "YES" : "NO";
        return this;
    }

    /**
     * Default is 0.0 when no price is supplied.
     */
    public IapFinishChannel setProductPriceCny(double product_price_cny) {
        this.product_price_cny = product_price_cny;
        return this;
    }

    public IapFinishChannel setChannelErrorCode(String channelErrorCode) {
        this.channelErrorCode = channelErrorCode;
        return this;
    }

    public IapFinishChannel setChannelErrorMsg(String channelErrorMsg) {
        this.channelErrorMsg = channelErrorMsg;
        return this;
    }

    public IapFinishChannel setProjectErrorCode(String projectErrorCode) {
        this.projectErrorCode = projectErrorCode;
        return this;
    }

    public IapFinishChannel setProjectErrorMsg(String projectErrorMsg) {
        this.projectErrorMsg = projectErrorMsg;
        return this;
    }

    /**
     * Uses the field values as they stand at this call.
     */
    public JSONObject buildJSONject() {
        return HbEventUtils.convertClassToJSONObject(this);
    }


}
