/*
 * Gathers project and channel messages plus a channel code in public fields. Chainable setters
 * fill them. buildJSONject hands the object to HbEventUtils.convertClassToJSONObject.
 */
package com.hb.cnmhszx.and.eventbuilder;

import com.sylarix.engine.china.utils.HbEventUtils;

import org.json.JSONObject;

public class ExtraData {

    public String projectMsg = "";
    public String channelMsg = "";
    public String channelCode = "";

    public ExtraData setProjectMsg(String projectMsg) {
        this.projectMsg = projectMsg;
        return this;
    }

    public ExtraData setChannelMsg(String channelMsg) {
        this.channelMsg = channelMsg;
        return this;
    }

    public ExtraData setChannelCode(String channelCode) {
        this.channelCode = channelCode;
        return this;
    }

    /**
     * Unset fields go in as their empty-string defaults.
     */
    public JSONObject buildJSONject() {
        return HbEventUtils.convertClassToJSONObject(this);
    }
}
