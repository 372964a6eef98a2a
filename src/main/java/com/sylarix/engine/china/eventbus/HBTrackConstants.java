/*
 * Collects the string constants used for tracking: event names grouped by REYUN, TGA and JL in
 * their identifiers, keys prefixed FISHDOM_SP_TRACK, and the h5load and init event names. Every
 * value in the class is distinct, so each string maps back to exactly one constant.
 */
package com.sylarix.engine.china.eventbus;

public class HBTrackConstants {
    //推广跟踪回调
    public static final String FISHDOM_TRACKNAME_REYUN_DAY1_RETENTION = "day1_retention";
    public static final String FISHDOM_TRACKNAME_REYUN_FIRST_OPEN = "first_open";
    public static final String FISHDOM_TRACKNAME_REYUN_FIRST_IAP = "first_iap";
    public static final String FISHDOM_TRACKNAME_REYUN_IAPTIMES_2 = "iaptimes_2";
    public static final String FISHDOM_TRACKNAME_REYUN_LOGIN_FINISH = "login_finish";
    public static final String FISHDOM_TRACKNAME_REYUN_PURCHASE = "purchase";

    /**
     * The TGA names are all lower-case with underscores; most of them start with iap, and login
     * failure is spelled log_in_fail with an extra underscore, unlike login_finish above.
     */
    public static final String FISHDOM_TRACKNAME_TGA_LOG_IN_FAIL = "log_in_fail";
    public static final String FISHDOM_TRACKNAME_TGA_CN_LOGIN = "cn_login";
    public static final String FISHDOM_TRACKNAME_TGA_IAP_FAIL = "iap_fail";
    public static final String FISHDOM_TRACKNAME_TGA_IAP_FINISH_CHANNEL = "iap_finish_channel";
    public static final String FISHDOM_TRACKNAME_TGA_IAP_LOST_FAIL = "iap_lost_fail";
    public static final String FISHDOM_TRACKNAME_TGA_IAP_LOST_SUCCESS = "iap_lost_success";
    public static final String FISHDOM_TRACKNAME_TGA_IAP_REISSUE = "iap_reissue";
    public static final String FISHDOM_TRACKNAME_TGA_IAP_REISSUE_FAIL = "iap_reissue_fail";
    public static final String FISHDOM_TRACKNAME_TGA_IAP_ORDER = "iap_order";
    public static final String FISHDOM_TRACKNAME_TGA_IAP_SDK = "iap_sdk";
    public static final String FISHDOM_TRACKNAME_TGA_IAP_SUCCESS = "iap_success";
    public static final String FISHDOM_TRACKNAME_TGA_IAP_VERIFY = "iap_verify";

    /**
     * Unlike the event names, each of these key constants uses its own identifier as its value, so
     * the stored string equals the constant's name.
     */
    public static final String FISHDOM_SP_TRACK_FIRST_IAP = "FISHDOM_SP_TRACK_FIRST_IAP";
    public static final String FISHDOM_SP_TRACK_DAY1 = "FISHDOM_SP_TRACK_DAY1";
    public static final String FISHDOM_SP_TRACK_DAY1_SEND = "FISHDOM_SP_TRACK_DAY1_SEND";
    public static final String FISHDOM_SP_TRACK_FIRST_OPEN = "FISHDOM_SP_TRACK_FIRST_OPEN";
    public static final String FISHDOM_SP_TRACK_DAY1_DIFF = "FISHDOM_SP_TRACK_DAY1_DIFF";
    public static final String FISHDOM_SP_TRACK_LOGIN_FINISH = "FISHDOM_SP_TRACK_LOGIN_FINISH";

    /**
     * The value is the plain word register, with no prefix, even though the identifier carries JL.
     */
    public static final String FISHDOM_TRACKNAME_JL_REGISTER = "register";

    // h5加载完成
    public static final String FISHDOM_TRACKNAME_H5LOAD = "h5load";

    /**
     * As with the other event names, the identifier carries the FISHDOM_TRACKNAME prefix, but the
     * value is just the bare word init.
     */
    public static final String FISHDOM_TRACKNAME_INIT = "init";
}
