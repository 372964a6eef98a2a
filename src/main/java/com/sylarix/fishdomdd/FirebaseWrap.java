/*
 * Wraps Firebase Analytics behind a persisted flag. init reads the flag and then clears it, and
 * only creates the analytics instance if the flag was true, which is the default on first launch.
 * notifyStartedFromNative sets the flag again for the next launch. Until an instance exists,
 * setUserId and trackEvent only log. The flag is read and written through the context saved by
 * init, so init must run first.
 */
package com.sylarix.fishdomdd;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseWrap {

    private static final String PREFS_NAME = "FirebasePersistentData";
    private static final String VAR_NAME = "startedDuringLastSession";

    private static volatile FirebaseAnalytics mInstance;
    /**
     * Debug logging is on in every build that is not production.
     */
    private static final boolean DEBUG = Utils.isProductionBuild() == false;

    private static final String LOG_TAG = "Firebase";
    private static Context mCtx;

    public static void init(Context ctx) {
        mCtx = ctx;
        // The flag is read before it is cleared. If a session never calls notifyStartedFromNative,
        // the next launch skips initialisation.
        boolean shouldInitSdk = getStartedFromNativeFlag();
        setStartedFromNativeFlag(false);
        if (shouldInitSdk) {
            log("Initializing");
            mInstance = FirebaseAnalytics.getInstance(mCtx);
        } else {
            log("Was disabled in last session");
        }
    }

    public static void setUserId(String userId) {
        if (mInstance != null) {
            log("setUserId " + userId);
            // User ids longer than 36 characters are cut to their first 36.
            if (userId.length() > 36) {
                userId = userId.substring(0, 36);
            }
            mInstance.setUserId(userId);
        } else {
            log("Not started at setUserId");
        }
    }

    public static void trackEvent(String event) {
        if (mInstance != null) {
            log(event);
            mInstance.logEvent(event, null);
        } else {
            log("Not started at event " + event);
        }
    }

    private static void log(String msg) {
        if (DEBUG) {
            Log.d(LOG_TAG, msg);
        }
    }

    public static void notifyStartedFromNative()
    {
        setStartedFromNativeFlag(true);
    }

    private static boolean getStartedFromNativeFlag()
    {
        if (null != mCtx)
        {
            SharedPreferences settings = mCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // A missing entry counts as true, so analytics starts on a first launch.
            return settings.getBoolean(VAR_NAME, true); //at first launch it's true
        }
        Log.e(LOG_TAG, "Attempt to call getStartedFromNativeFlag without context");
        // Without a context, the flag counts as set, so analytics is still initialised.
        return true;
    }

    private static void setStartedFromNativeFlag(boolean value)
    {
        if (null != mCtx)
        {
            SharedPreferences settings = mCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(VAR_NAME, value);
            // commit writes synchronously, so the flag is on disk before init goes on to create
            // the instance.
            editor.commit();
        }
        else
        {
            Log.e(LOG_TAG, "Attempt to call setStartedFromNativeFlag without context");
        }

    }
}
