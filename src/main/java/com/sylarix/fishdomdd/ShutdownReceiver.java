/*
 * Finishes the engine's current activity on any broadcast this receiver gets, and does nothing
 * when no activity is present.
 */
package com.sylarix.fishdomdd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylarix.engine.Engine;

public class ShutdownReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        final Activity activity = Engine.getActivity();

        if (activity != null) {
            activity.finish();
        }
    }
}
