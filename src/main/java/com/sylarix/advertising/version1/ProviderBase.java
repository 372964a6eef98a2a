/*
 * Holds an ad provider's initialization state and forwards every outcome to native code. Each
 * protected call method reads the provider name on the calling thread, then queues the matching
 * native callback on the GL thread. Native code therefore hears about state, load and show events
 * on that one thread, in the order they were queued. Subclasses supply the name and version, and
 * the lifecycle hooks that take the activity.
 */
package com.sylarix.advertising.version1;

import android.app.Activity;

import com.sylarix.engine.Engine;

import java.util.Map;

/**
 * Base of an ad provider. It keeps the provider's state, and its callbacks tell the engine's ad
 * manager what happened; the lifecycle hooks are called by the ad manager with the game's
 * activity.
 */
public abstract class ProviderBase {
    /**
     * Stored before the native call is queued; native code gets the argument itself, not a later
     * read of this field.
     */
    private int mInitializationState;

    public abstract String getName();

    public abstract String getVersion();

    protected void setInitializationState(final int state) {
        mInitializationState = state;
        // Read here, outside the lambda, so the GL thread gets the name as it was at the moment of
        // the call.
        final String name = getName();
        Engine.runOnGLThread(() -> nativeOnInitializationState(name, state));
    }

    protected void callOnLoadFailed(final int type, final String message, final String params) {
        final String name = getName();
        Engine.runOnGLThread(() -> nativeOnLoad(name, false, type, message, params));
    }

    protected void callOnLoadSuccess(final int type, final String message, final String params) {
        final String name = getName();
        Engine.runOnGLThread(() -> nativeOnLoad(name, true, type, message, params));
    }

    protected void callOnShowDone(final int result, final String errorMessage, final boolean viewed) {
        final String name = getName();
        Engine.runOnGLThread(() -> nativeOnShowDone(name, result, errorMessage, viewed));
    }

    protected void callOnShowFinishDone(final int type, final String message, final boolean showErrorOccurred) {
        final String name = getName();
        Engine.runOnGLThread(() -> nativeOnShowFinishDone(name, type, message, showErrorOccurred));
    }

    /**
     * Returns whether the provider handled the back press.
     */
    protected abstract boolean doBackPressed(Activity activity);

    protected abstract void doCreate(Activity activity, Map<String, String> parameters);

    protected abstract void doDestroy(Activity activity);

    protected abstract void doPause(Activity activity);

    protected abstract void doResume(Activity activity);

    protected abstract void doStart(Activity activity);

    protected abstract void doStop(Activity activity);

    private static native void nativeOnInitializationState(String provider, int state);
    private static native void nativeOnLoad(String provider, boolean success, int type, String message, String params);
    private static native void nativeOnShowDone(String provider, int result, String errorMessage, boolean viewed);
    private static native void nativeOnShowFinishDone(String provider, int type, String message, boolean showErrorOccurred);
}
