/*
 * Only onActivityStarted does work: each started activity is filtered through
 * GameOrientationActivity.IsGPlayActivity, and UpdateOrientationOnStart acts on the matching ones.
 */
package com.sylarix.gplay;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Runs the orientation check whenever an activity of Google Play services starts.
 */
public class GameOrientationWatcher implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityStarted(Activity activity) {
        // Started, not created, so the check repeats each time such an activity becomes visible
        // again, not only once.
        if (GameOrientationActivity.IsGPlayActivity(activity)) {
            GameOrientationActivity.UpdateOrientationOnStart(activity);
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}
