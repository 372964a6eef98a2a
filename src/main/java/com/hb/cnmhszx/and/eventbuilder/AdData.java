/*
 * Collects the fields of one ad event through chainable setters, then passes the whole object to
 * HbEventUtils.convertClassToJSONObject to get a JSONObject. The user and save ids are copied from
 * HBBrige when the object is built. Every other string starts empty, and data starts null.
 */
package com.hb.cnmhszx.and.eventbuilder;

import com.hb.cnmhszx.and.HBBrige;
import com.sylarix.engine.china.utils.HbEventUtils;

import org.json.JSONObject;

public class AdData {
    private JSONObject data;
    /**
     * Copied from HBBrige at construction, so a login or save change made afterwards is not seen
     * by this object; construct a new one per event.
     */
    private String userId = HBBrige.userId;
    private String saveId = HBBrige.saveId;
    private String ad_name = "";
    private String ad_version = "";
    private String ad_status = "";
    private String ad_type = "";
    private String ad_status_resource = "";
    private String step = "";
    private String channelErrorCode = "";
    private String channelErrorMsg = "";
    private String projectErrorCode = "";
    private String projectErrorMsg = "";

    /**
     * Each setter returns this, so calls chain, e.g. new
     * AdData().setAdName(n).setStep(s).buildJSONject().
     */
    public AdData setAdName(String ad_name) {
        this.ad_name = ad_name;

        return this;
    }

    public AdData setAdVersion(String version) {
        this.ad_version = version;
        return this;
    }

    public AdData setAdStatus(String status) {
        this.ad_status = status;
        return this;
    }

    public AdData setAdType(String type) {
        this.ad_type = type;
        return this;
    }

    public AdData setAdStatusResource(String resource) {
        this.ad_status_resource = resource;
        return this;
    }

    public AdData setStep(String step) {
        this.step = step;
        return this;
    }

    public AdData setChannelErrorCode(String channelErrorCode) {
        this.channelErrorCode = channelErrorCode;
        return this;
    }

    public AdData setChannelErrorMsg(String channelErrorMsg) {
        this.channelErrorMsg = channelErrorMsg;
        return this;
    }
    public AdData setProjectErrorCode(String projectErrorCode){
        this.projectErrorCode = projectErrorCode;
        return this;
    }

    public AdData setProjectErrorMsg(String projectErrorMsg){
        this.projectErrorMsg = projectErrorMsg;
        return this;
    }

    /**
     * Stays null unless set here.
     */
    public AdData setData(JSONObject data) {
        this.data = data;
        return this;
    }

    /**
     * Passes this object as a whole, so every field, including the unset defaults, is what the
     * utility receives.
     */
    public JSONObject buildJSONject() {
        return HbEventUtils.convertClassToJSONObject(this);
    }

}
