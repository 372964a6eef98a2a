/*
 * Adds or removes one full-screen image on the UI thread and keeps it in a static field; after it
 * is hidden, native code is told on the GL thread.
 */
package com.sylarix.engine;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The engine's start splash, put over the parent frame of the engine activity.
 */
public class SplashView {
    private static ImageView sView;

    public static void show() {
        final EngineActivity activity = Engine.getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            // A new image is made when none exists or the old one is not in the current activity's
            // frame, e.g. after the activity was recreated; otherwise a second show does nothing.
            if (sView == null || sView.getParent() != activity.GetParentFramelayout()) {
                sView = new ImageView(activity);
                sView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                sView.setImageResource(activity.getResources().getIdentifier("splash_landscape_wide", "drawable", activity.getPackageName()));
                activity.GetParentFramelayout().addView(sView);
            }
        });
    }

    public static void hide() {
        final EngineActivity activity = Engine.getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            if (sView != null) {
                if (sView.getParent() != null) ((ViewGroup) sView.getParent()).removeView(sView);
                sView = null;
                // Fires only when a splash existed, so a hide without an earlier show sends
                // nothing to native code.
                Engine.runOnGLThread(SplashView::nativeOnSplashWasHidden);
            }
        });
    }

    public static native void nativeOnSplashWasHidden();
}
