/*
 * Passes uncaught exceptions to normal crash handling only while some activity is started.
 * Otherwise it logs them and kills the process without calling the next handler. Each instance
 * becomes the process-wide default handler and keeps the previous default to delegate to. Its
 * LifecycleWatch counts activity starts and stops to choose the path. The thread passed to the
 * constructor appears only in log text, since the handler applies to every thread.
 */
package com.sylarix.fishdomdd;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class GlobalShortCircuitExceptionHandler implements Thread.UncaughtExceptionHandler
{
    private static final String LOG_TAG = "GlobalShortCircuitExceptionHandler";

    /** Set once a crash in a stopped app is being handled, so further uncaught exceptions are ignored
     * instead of being reported again.*/
    private static volatile boolean mHandlingCrash;
    /**
     * PID captured at construction; it is used for killProcess and in log text.
     */
    private final int mMyPid = android.os.Process.myPid();
    private final Thread.UncaughtExceptionHandler mNextHandler;
    /**
     * Names the thread given at construction, not the thread that actually crashed.
     */
    private final String mMessageSilentException;
    /**
     * Counts the started activities, so a stop that follows the next activity's start still
     * leaves the app started.
     */
    private LifecycleWatch mLifecycle = new LifecycleWatch();

    private static class LifecycleWatch implements Application.ActivityLifecycleCallbacks
    {
        private volatile int mStarted = 0;

        public boolean isStarted()
        {
            // A count above zero means at least one activity is between onStart and onStop.
            return mStarted > 0;
        }


        @Override
        public void onActivityStarted(Activity activity)
        {
            mStarted++;
        }

        @Override
        public void onActivityStopped(Activity activity)
        {
            mStarted--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle)
        {
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
        }

        @Override
        public void onActivityResumed(Activity activity)
        {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {
        }


    }


    public GlobalShortCircuitExceptionHandler(Application app, Thread thread)
    {

        app.registerActivityLifecycleCallbacks(mLifecycle);
        mNextHandler = Thread.getDefaultUncaughtExceptionHandler();
        mMessageSilentException = "Silent exception in stopped app=" + app + " pid=" + mMyPid + " tid=" + thread.getId() 
            + " next handler=" + mNextHandler;
        Thread.setDefaultUncaughtExceptionHandler(this);
        Log.i(LOG_TAG, "Set up for pid=" + mMyPid + " tid=" + thread.getId() + " next handler=" + mNextHandler);
    }

    

    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        /* Pass the exception on only while an activity is started; otherwise log it and kill the process silently. */
        if (mLifecycle.isStarted())
        {
            if (mNextHandler != null)
            {
                // With a started activity, the exception goes to the previous default handler.
                mNextHandler.uncaughtException(t, e);
            }
            else
            {
                Log.e(LOG_TAG, "No default uncaught exception handler for started app pid=" + mMyPid + " tid=" + t.getId(), e);
            }

        }
        else
        {
            if (!mHandlingCrash)
            {
                mHandlingCrash = true;
                Log.e(LOG_TAG, mMessageSilentException, e);
                android.os.Process.killProcess(mMyPid);
                // The exit runs right after killProcess, with a non-zero status.
                System.exit(1);
            }
        }
    }


}
