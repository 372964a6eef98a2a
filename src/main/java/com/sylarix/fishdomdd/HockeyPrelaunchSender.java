/*
 * Stores an in-prelaunch boolean in a private SharedPreferences file. The private helpers read it
 * with a default of false and write it asynchronously.
 */
package com.sylarix.fishdomdd;

import android.content.Context;
import android.content.SharedPreferences;

public class HockeyPrelaunchSender
{
    private String mAppId;
    private static final String TAG = "HockeyPre";
    private static final String PREFS_NAME = "HockeyPrePersistentData";
    private static final String VAR_INPRELAUNCH = "inPrelaunch";
            
    final int STACK_TRACES_FOUND_NONE = 0;

    public HockeyPrelaunchSender(String appId)
    {
        mAppId = appId;
    }

    private boolean checkInPrelaunch(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns false when the flag has never been written.
        return settings.getBoolean(VAR_INPRELAUNCH, false);
    }

    private void setInPrelaunch(Context context, boolean state)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(VAR_INPRELAUNCH, state);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after sees the new value.
        editor.apply();
    }

    public void beginPrelaunch(Context context)
    {
    }

    public void endPrelaunch(Context context)
    {
    }

    
}
