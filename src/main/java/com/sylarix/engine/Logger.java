/*
 * Sends every level to Android's log under one fixed tag; logFatal uses the ASSERT priority, the
 * highest that Log offers.
 */
package com.sylarix.engine;

import android.util.Log;

/**
 * The engine's log, written to Android's log under the engine's tag.
 */
public class Logger {
    public static final String TAG = "SylarixEngine";

    public static void logDebug(String message) { Log.d(TAG, message); }
    public static void logInfo(String message) { Log.i(TAG, message); }
    public static void logWarning(String message) { Log.w(TAG, message); }
    public static void logError(String message) { Log.e(TAG, message); }
    public static void logFatal(String message) { Log.println(Log.ASSERT, TAG, message); }
}
