/*
 * Both flags need a debug build, and BUILD_TYPE_APP equal to "production" picks which one holds,
 * so a release build makes both false and they are never both true. The log calls ignore the flags
 * and always forward to android.util.Log.
 */
package com.sylarix.engine.china.utils;

import com.sylarix.sdk.chinacommon.BuildConfig;

/**
 * The China SDK's log. isDebug() marks a test-environment build and isDebugProduction() a
 * production build with logs; the flags come from the build.
 */
public class Log {
    public static boolean isDebug() {
        return BuildConfig.DEBUG && !"production".equals(BuildConfig.BUILD_TYPE_APP);
    }

    public static boolean isDebugProduction() {
        return BuildConfig.DEBUG && "production".equals(BuildConfig.BUILD_TYPE_APP);
    }

    public static void v(String tag, String msg) { android.util.Log.v(tag, msg); }
    public static void d(String tag, String msg) { android.util.Log.d(tag, msg); }
    public static void i(String tag, String msg) { android.util.Log.i(tag, msg); }
    public static void e(String tag, String msg) { android.util.Log.e(tag, msg); }
}
