/*
 * Models the abnormal-order answer as a code plus a list of order records; each record can turn
 * itself into a JSON object through the engine's helper, or into a readable string.
 */
package com.hb.cnmhszx.and.bean;

import com.sylarix.engine.china.utils.HbEventUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * The answer of the abnormal-order query: a code and the orders to reissue.
 */
public class ResponseBeanVerifyAbnormalOrder {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    /**
     * No setter exists, so this stays null unless something fills the field; callers should check
     * before iterating.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String orderId;
        private String productId;
        private String orderStatus;
        private String payType;
        private String userId;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getProductId() {
            return productId;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Passes the record itself to the engine's class-to-JSON helper; nothing here picks or
         * renames fields.
         */
        public JSONObject buildJSONject() {
            return HbEventUtils.convertClassToJSONObject(this);
        }

        @Override
        public String toString() {
            // Prints all five fields, null ones as "null", so a partly filled record still shows
            // every field.
            return "DataBean{orderId=" + orderId + ", productId=" + productId + ", orderStatus=" + orderStatus
                    + ", payType=" + payType + ", userId=" + userId + "}";
        }
    }
}
