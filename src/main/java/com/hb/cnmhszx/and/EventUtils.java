/*
 * Posts the game's events on the shared event bus, each under a tag that says what kind of event
 * it is, so callers never hold the bus themselves.
 */
package com.hb.cnmhszx.and;

import com.sylarix.engine.china.eventbus.HBEvent;
import com.sylarix.engine.china.eventbus.HBEventBus;
import com.sylarix.engine.china.eventbus.HBEventBusConstants;

import org.json.JSONObject;

/**
 * Publishes the game's tracking events and its start events on the bus.
 */
public class EventUtils {
    /**
     * Runs when the game screen starts, which happens only after the player agreed to the privacy
     * terms.
     */
    public static void eventInit() {
        HBEventBus.getInstance().post(HBEventBusConstants.Tag.EVENTBUS_AGREE_PRIVACY, new HBEvent(HBEventBusConstants.Tag.EVENTBUS_AGREE_PRIVACY));
    }

    /**
     * Wraps the name and payload in one event under the common tracking tag, so every tracked
     * event goes out under that one tag.
     */
    public static void eventTGAJSONObject(String eventName, JSONObject json) {
        HBEventBus.getInstance().post(HBEventBusConstants.Tag.EVENTBUS_TRACK_COMMON, new HBEvent(eventName, json));
    }
}
