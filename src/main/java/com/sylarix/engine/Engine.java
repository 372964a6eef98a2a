/*
 * Holds the application and the current activity in static fields and builds helpers on them:
 * dispatch to the UI or GL thread, a private preference file, BuildConfig lookups by reflection,
 * and device and app info. Every context-based helper uses the application, so it throws
 * NullPointerException if called before EngineApplication.onCreate has set it.
 */
package com.sylarix.engine;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * The engine's view of the app: the application, set by EngineApplication, and the current
 * EngineActivity, set by its onCreate.
 */
public class Engine {
    private static Application sApplication;
    /**
     * Replaced by each EngineActivity.onCreate; null until the first one.
     */
    private static EngineActivity sActivity;

    static void setApplication(Application application) {
        sApplication = application;
    }

    static void setActivity(EngineActivity activity) {
        sActivity = activity;
    }

    public static EngineActivity getActivity() {
        return sActivity;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    /**
     * Runs at once when called on the UI thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Compares loopers so that a call already on the main thread runs at once instead of
        // waiting behind queued messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * The GL thread is NativeThread; runnables run there in the order they were queued.
     */
    public static void runOnGLThread(Runnable runnable) {
        NativeThread.getInstance().queueEvent(runnable);
    }

    private static SharedPreferences getPreferences() {
        // The file name is the package name plus "_preferences", e.g.
        // com.example.game_preferences.
        return getContext().getSharedPreferences(getContext().getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getSharedPreferencesString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static void putSharedPreferencesString(String key, String value) {
        // commit() writes synchronously, so the value is on disk when this returns.
        getPreferences().edit().putString(key, value).commit();
    }

    /**
     * Reads a field of the BuildConfig class of the given package; "" when there is none.
     */
    public static String getHabbyBuildConfigString(String packageName, String field) {
        try {
            // The field is read statically through get(null) and turned into a string; a null
            // value becomes "null", while a missing class or field ends in the catch.
            return String.valueOf(Class.forName(packageName + ".BuildConfig").getField(field).get(null));
        } catch (Exception e) {
            Logger.logWarning("No BuildConfig field " + packageName + "." + field);
            return "";
        }
    }

    public static String getHabbyChannelName() {
        // FLAVOR names the build flavour, so the channel name comes straight from the build
        // variant.
        return getHabbyBuildConfigString(getContext().getPackageName(), "FLAVOR");
    }

    public static String getSecureAndroidId() {
        String id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Maps a missing id to "" so callers never get null.
        return id != null ? id : "";
    }

    public static String getAndroidId() {
        return getSecureAndroidId();
    }

    public static String getDeviceSerialNumber() {
        return Build.SERIAL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVer() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The app's data folder; its "files" subfolder is getFilesDir().
     */
    public static String getWriteablePath() {
        // The parent of the files folder, e.g. /data/user/0/pkg for /data/user/0/pkg/files.
        return getContext().getFilesDir().getParent();
    }
}
