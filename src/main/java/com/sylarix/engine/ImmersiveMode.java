/*
 * Sets the decor view's system UI flags on the UI thread: the immersive set hides the status and
 * navigation bars with a sticky reveal, and 0 clears every flag so the bars show again.
 */
package com.sylarix.engine;

import android.view.View;

/**
 * Hides or shows the system bars of the engine activity.
 */
public class ImmersiveMode {
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void enable(final boolean enable) {
        final EngineActivity activity = Engine.getActivity();
        // With no activity yet, the call is dropped, not deferred.
        if (activity != null) {
            activity.runOnUiThread(() -> activity.getWindow().getDecorView()
                    .setSystemUiVisibility(enable ? IMMERSIVE_FLAGS : 0));
        }
    }
}
