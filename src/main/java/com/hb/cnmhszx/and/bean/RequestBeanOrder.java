/*
 * Holds the order request body: the product and token are set straight through public fields,
 * while the channel's user id goes in only through the nested object's setter.
 */
package com.hb.cnmhszx.and.bean;

/**
 * Body of the order request: the product, the player's habby token and the channel's data.
 */
public class RequestBeanOrder {

    public String productId;
    public String token;
    private ChannelVerifyOrderData channelVerifyOrderData;

    public void setChannelVerifyOrderData(ChannelVerifyOrderData channelVerifyOrderData) {
        this.channelVerifyOrderData = channelVerifyOrderData;
    }

    public static class ChannelVerifyOrderData {
        private String channelUserId;

        public void setChannelUserId(String channelUserId) {
            this.channelUserId = channelUserId;
        }
    }
}
