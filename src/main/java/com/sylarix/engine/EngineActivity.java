/*
 * Registers itself as the engine's activity, builds a frame with the GL view as its first child,
 * then creates billing. Later callers get this frame to add their own views on top.
 */
package com.sylarix.engine;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The activity that hosts the engine: a frame holding the renderer's view, with splashes and
 * overlays added on top.
 */
public class EngineActivity extends LifeCycleActivity {
    private FrameLayout mParentFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Engine.setActivity(this);
        mParentFrameLayout = new FrameLayout(this);
        mParentFrameLayout.addView(new GLSurfaceView(this));
        setContentView(mParentFrameLayout);
        // Comes last, so the channel finds this activity already set in Engine and its content
        // view in place.
        EngineBilling.createBilling();
    }

    public FrameLayout GetParentFramelayout() {
        return mParentFrameLayout;
    }

    /**
     * The screen orientation that the manifest sets for this activity.
     */
    public int getOrientationSettings() {
        try {
            return getPackageManager().getActivityInfo(getComponentName(), 0).screenOrientation;
        } catch (Exception e) {
            // A missing activity entry falls back to unspecified instead of throwing.
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }

    /**
     * Called when the engine's soft keyboard gains or loses focus.
     */
    public void onKeyboardFocus(boolean isKeyboardActive) {
    }
}
