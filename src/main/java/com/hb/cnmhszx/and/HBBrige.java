/*
 * Holds shared static state: user and save ids, analytics device ids, login data and a
 * production-config flag, all public mutable fields with defaults. Device model and OS version
 * come from DevicesInfo. The network type is worked out from the engine context on each call.
 * Setting a non-empty Reyun device id stores it, then announces it on HBEventBus.
 */
package com.hb.cnmhszx.and;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sylarix.engine.Engine;
import com.sylarix.engine.china.DevicesInfo;
import com.sylarix.engine.china.eventbus.HBEventBus;
import com.sylarix.engine.china.eventbus.HBEventBusConstants;
import com.sylarix.engine.china.utils.Log;
import com.sylarix.engine.china.utils.NetworkUtils;
import com.sylarix.engine.china.utils.PermissionUtils;

public class HBBrige {

    public static String deviceModel = "";
    public static String userId = "";
    public static String saveId = "";
    public static boolean new_player;
    public static String reyun_Deviceid = "";
    public static String tga_Deviceid = "";
    public static String tga_Distinctid = "";
    public static String loginType = "";
    public static String userToken = "";
    /**
     * Starts true and changes only through setIsUseProductionConfig; both accessors log the value.
     */
    public static boolean isUseProductionConfig = true;


    public static String getTgaDeviceid() {
        return tga_Deviceid;
    }

    public static String getTgaDistinctid() {
        return tga_Distinctid;
    }

    public static String getDeviceModel() {
        // Reads DevicesInfo.deviceModel, not this class's deviceModel field, so assigning that
        // field does not change the result.
        return DevicesInfo.deviceModel;
    }

    /**
     * 获取操作系统版本号
     *
     * @return 操作系统版本号
     */
    public static String getOsVersion() {
        return DevicesInfo.osVersion;
    }

    /**
     * Returns "NULL" when there is no context, the permission is missing, no network is available,
     * or any exception is thrown; returns "WIFI" on Wi-Fi; otherwise returns whatever
     * NetworkUtils.mobileNetworkType reports.
     */
    public static String getNetworkType() {
        Context context = Engine.getContext();
        if (context == null) {
            return "NULL";
        }
        try {
            if (!PermissionUtils.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return "NULL";
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // If the lookup yields null, both checks are skipped and the null manager is passed on
            // to mobileNetworkType.
            if (connectivityManager != null) {
                if (!NetworkUtils.isNetworkAvailable(connectivityManager))
                    return "NULL";
                if (NetworkUtils.isWiFiNetwork(connectivityManager))
                    return "WIFI";
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return NetworkUtils.mobileNetworkType(context, telephonyManager, connectivityManager);
        } catch (Exception e) {
        }
        return "NULL";
    }

    public static String getReyunDeviceid() {
        return reyun_Deviceid;
    }

    public static void setReyunDeviceid(String reyun_id) {
        // TextUtils.isEmpty is true for null and "", so either keeps the previous id and posts
        // nothing.
        if (TextUtils.isEmpty(reyun_id)) return;
        reyun_Deviceid = reyun_id;
        // The field is written first, so getReyunDeviceid already returns the new id when this
        // post is made.
        HBEventBus.getInstance().post(HBEventBusConstants.Tag.EVENTBUS_INIT_SUCCESSFUL_RY, reyun_Deviceid);
    }

    public static boolean getIsUseProductionConfig() {
        Log.d("HBBrige", "getIsUseProductionConfig = " + isUseProductionConfig);
        return isUseProductionConfig;
    }

    public static void setIsUseProductionConfig(boolean isRelease) {
        Log.d("HBBrige", "setIsUseProductionConfig = " + isRelease);
        isUseProductionConfig = isRelease;
    }
}
