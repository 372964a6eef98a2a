/*
 * Builds the error details for an order event through chainable setters. It holds an optional
 * JSONObject payload and four error strings that default to empty. buildJSONject hands the whole
 * object to HbEventUtils.convertClassToJSONObject.
 */
package com.hb.cnmhszx.and.eventbuilder;

import com.sylarix.engine.china.utils.HbEventUtils;

import org.json.JSONObject;

public class IapAdnormalOrder {

    private JSONObject data;
    private String channelErrorCode = "";
    private String channelErrorMsg = "";
    private String projectErrorCode = "";
    private String projectErrorMsg = "";


    /**
     * Returns null until setData has been called.
     */
    public JSONObject getData() {
        return data;
    }

    public IapAdnormalOrder setData(JSONObject data) {
        this.data = data;
        return this;
    }

    public IapAdnormalOrder setChannelErrorCode(String channelErrorCode) {
        this.channelErrorCode = channelErrorCode;
        return this;
    }

    public IapAdnormalOrder setChannelErrorMsg(String channelErrorMsg) {
        this.channelErrorMsg = channelErrorMsg;
        return this;
    }

    public IapAdnormalOrder setProjectErrorCode(String projectErrorCode) {
        this.projectErrorCode = projectErrorCode;
        return this;
    }

    public IapAdnormalOrder setProjectErrorMsg(String projectErrorMsg) {
        this.projectErrorMsg = projectErrorMsg;
        return this;
    }

    /**
     * Fields never set reach the utility as "" (or null for data), not as missing values.
     */
    public JSONObject buildJSONject() {
        return HbEventUtils.convertClassToJSONObject(this);
    }
}
