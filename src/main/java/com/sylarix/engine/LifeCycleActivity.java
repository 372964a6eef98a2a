/*
 * Lets helpers hook this activity without subclassing it. Each Android callback first runs the
 * framework's own handling, then calls every registered callback in registration order.
 * onActivityResult is the exception: it stops at the first callback that returns true.
 */
package com.sylarix.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes this activity's lifecycle and results to the callbacks registered with it.
 */
public class LifeCycleActivity extends Activity {
    public interface ILifecycleCallbacks {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);
        void onActivityStarted(Activity activity);
        void onActivityResumed(Activity activity);
        void onActivityPaused(Activity activity);
        void onActivityStopped(Activity activity);
        void onActivitySaveInstanceState(Activity activity, Bundle outState);
        void onActivityDestroyed(Activity activity);
        void onLowMemory();
        void onNewIntent(Intent intent);
        /** Returns true when the result was consumed. */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * The copy-on-write list iterates over a snapshot, so a callback registered during a pass is
     * not seen by that pass.
     */
    private final List<ILifecycleCallbacks> mCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Adding the same callback twice makes it run twice for each event; a callback added after
     * onCreate never gets the created event.
     */
    public void registerActivityLifecycleCallbacks(ILifecycleCallbacks callbacks) {
        mCallbacks.add(callbacks);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The framework's handling runs first, so callbacks see an activity whose super.onCreate
        // has finished.
        super.onCreate(savedInstanceState);
        for (ILifecycleCallbacks callbacks : mCallbacks) callbacks.onActivityCreated(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ILifecycleCallbacks callbacks : mCallbacks) callbacks.onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ILifecycleCallbacks callbacks : mCallbacks) callbacks.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ILifecycleCallbacks callbacks : mCallbacks) callbacks.onActivityPaused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ILifecycleCallbacks callbacks : mCallbacks) callbacks.onActivityStopped(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (ILifecycleCallbacks callbacks : mCallbacks) callbacks.onActivitySaveInstanceState(this, outState);
    }

    @Override
    protected void onDestroy() {
        // Callbacks run after the framework's onDestroy, so they see an activity that is already
        // destroyed.
        super.onDestroy();
        for (ILifecycleCallbacks callbacks : mCallbacks) callbacks.onActivityDestroyed(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (ILifecycleCallbacks callbacks : mCallbacks) callbacks.onLowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (ILifecycleCallbacks callbacks : mCallbacks) callbacks.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so no callback can skip the framework's own result handling.
        super.onActivityResult(requestCode, resultCode, data);
        for (ILifecycleCallbacks callbacks : mCallbacks) {
            // With callbacks A, B and C where B returns true, A and B run and C never sees the
            // result.
            if (callbacks.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }
}
