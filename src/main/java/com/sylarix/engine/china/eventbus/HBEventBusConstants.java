/*
 * Groups the string constants for the event bus: event tag names, user-property write operations
 * and a single super-property key. Every value within each interface is distinct.
 */
package com.sylarix.engine.china.eventbus;

public class HBEventBusConstants {

    /**
     * Interface fields are implicitly public static final, so each entry is a constant read as
     * HBEventBusConstants.Tag.NAME without any instance.
     */
    public interface Tag{
        String EVENTBUS_INIT_SUCCESSFUL_RY = "eventbus_init_successful_ry";
        String EVENTBUS_AGREE_PRIVACY = "eventbus_agree_privacy";
        String EVENTBUS_SP = "eventbus_superproperties";
        String EVENTBUS_OAID = "eventbus_oaid";
        String EVENTBUS_LOSTORDER = "eventbus_lostorder";
        String EVENTBUS_INIT_EVENT = "eventbus_init_event";
        String EVENTBUS_TRACK_USER = "eventbus_track_user";
        String EVENTBUS_TRACK_COMMON = "eventbus_track_common";
        String EVENTBUS_LOGIN_SAVEID = "eventbus_login_saveid";
        String EVENTBUS_LOGIN_SUCCESS = "eventbus_login_success";
        String EVENTBUS_UPDATE = "eventbus_update";
    }

    public interface TgaUserSetType {
        String USER_ADD = "user_add";
        String USER_APPEND = "user_append";
        String USER_SET = "user_set";
        String USER_SET_ONCE = "user_set_once";
    }

    public interface SuperProperties {
        String TGA = "tga";
    }
}
