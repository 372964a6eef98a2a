/*
 * Holds app and device details in static fields that start at fixed defaults and are filled in by
 * init from a Context, so readers see the defaults until init has run. The package name is set
 * before the version lookup, so it survives a failed lookup. If the lookup fails on a repeat call,
 * the version fields keep the previous call's values rather than reverting to the defaults.
 */
package com.sylarix.engine.china;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.sylarix.engine.Engine;

import java.util.Locale;

public class DevicesInfo {
    public static String appBundle = "";
    public static String appVersion = "";
    public static int appVersionCode = 0;
    public static String systemLanguage = "";
    public static String appLanguage = "";
    public static String deviceId = "";
    public static int os = 2;
    public static String osVersion = "";
    public static String deviceModel = "";
    public static String deviceBrand = "";

    /**
     * Fills the fields once at process start, from the package and the device.
     */
    public static void init(Context context) {
        appBundle = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(appBundle, 0);
            appVersion = info.versionName;
            appVersionCode = info.versionCode;
        } catch (Exception e) {
            // keeps the defaults
        }
        systemLanguage = Locale.getDefault().getLanguage();
        // Read from the app's resource configuration, so it can differ from systemLanguage when
        // the app's resources use another locale.
        appLanguage = context.getResources().getConfiguration().locale.getLanguage();
        deviceId = Engine.getSecureAndroidId();
        osVersion = Build.VERSION.RELEASE;
        deviceModel = Build.MODEL;
        deviceBrand = Build.BRAND;
    }
}
