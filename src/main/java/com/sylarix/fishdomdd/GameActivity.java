/*
 * Drives a splash "cover" from lifecycle and focus events and blocks engine touch input while a
 * cover is up. onCreate shows the engine splash (type 0) and builds hidden spinners. Pausing, or
 * losing both window and keyboard focus, shows the game splash (type 1). Resuming or regaining
 * focus carries out a hide that was requested while the app was in the background. showSplashCover
 * and hideSplashCover share static state (splashesCount, mHideSplashLater and the blocking id),
 * and the blocking listener methods turn touch delivery off and on. Logcat capture runs between
 * onStart and onStop.
 */
package com.sylarix.fishdomdd;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.security.ProviderInstaller;
import com.sylarix.engine.BlockingManager;
import com.sylarix.engine.Engine;
import com.sylarix.engine.EngineActivity;
import com.sylarix.engine.GLSurfaceView;
import com.sylarix.engine.ImmersiveMode;
import com.sylarix.engine.SplashView;

import java.util.UUID;

public class GameActivity extends EngineActivity implements BlockingManager.IBlockingSectionListener
{
    private static final String LOG_TAG = "GameActivity";

    private static ProgressBar mProgressSpinner;
    private static ProgressBar mUpdateSpinner;
    /**
     * mIsPaused, mWindowFocused and mKeyboardFocused together make up the "in background" test
     * used by updateSplashState and hideSplashCover.
     */
    private static boolean mIsPaused;
    /**
     * Set when hideSplashCover was called while in the background. updateSplashState carries out
     * the deferred hide once the app is in front again.
     */
    private static boolean mHideSplashLater;
    /**
     * Id returned by BlockingManager.block(). It is non-null while input is blocked, so at most
     * one block is held.
     */
    private static UUID mBlockingId;
    private static boolean mWindowFocused;
    private static boolean mKeyboardFocused;

    private LogcatWriter mLogcatWriter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ProviderInstaller.installIfNeededAsync(this,
                new ProviderInstaller.ProviderInstallListener()
                {
                    @Override
                    public void onProviderInstalled()
                    {
                        android.util.Log.i("ProviderInstaller", "success");
                    }

                    @Override
                    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent)
                    {
                        android.util.Log.w("ProviderInstaller", "failure code="+errorCode+" recovery intent present="+(recoveryIntent!=null));
                    }
                });
        ImmersiveMode.enable(true);
        mLogcatWriter = new LogcatWriter();
        BlockingManager.addBlockingListener(this);
        // Cover type 0 is the engine's SplashView.
        showSplashCover(0);
        createActivityIndicator();

        // Firebase is initialised only when GDPR mode is not active.
        if(!Utils.isGdprModeActive())
            FirebaseWrap.init(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        mLogcatWriter.start();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        mLogcatWriter.stop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The process kills itself once the activity is destroyed, so the next launch starts in a
        // new process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mWindowFocused = hasFocus;
        updateSplashState();
    }

    @Override
    public void onKeyboardFocus(boolean isKeyboardActive)
    {
        super.onKeyboardFocus(isKeyboardActive);
        // Keyboard focus counts as focus in the splash test, but unlike window focus it does not
        // call updateSplashState here.
        mKeyboardFocused = isKeyboardActive;
    }

    @Override
    protected void onPause()
    {
        // The state is updated and the cover shown before super.onPause runs.
        mIsPaused = true;
        updateSplashState();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        mIsPaused = false;
        updateSplashState();
        super.onResume();
        internalOnResume();
    }
    
    public void updateSplashState()
    {
        // Example: paused with no web view open shows cover type 1. Paused while a web view is
        // open takes the else branch, and a pending hide then goes through, because
        // hideSplashCover's identical test is also false.
        if (!Utils.isWebViewOpen() && (mIsPaused || (!mWindowFocused && !mKeyboardFocused)))
        {
            showSplashCover(1);
        }
        else
        {
            if (mHideSplashLater)
            {
                hideSplashCover();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Survey results are consumed first; when the survey handles the request, the base class
        // never sees it.
        if (SylarixSurvey.handleActivityResult(requestCode, resultCode, data))
        {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void internalOnResume()
    {
    }

    private void createActivityIndicator()
    {
        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setGravity(Gravity.CENTER);

        mProgressSpinner = new ProgressBar(this);
        mProgressSpinner.setIndeterminate(true);
        mProgressSpinner.setVisibility(View.GONE);
        // Both spinners are 50 by 50 pixels and are centred by the layout's gravity, so they
        // overlap in the same spot.
        RelativeLayout.LayoutParams spinnerLayoutParams = new RelativeLayout.LayoutParams(50, 50);
        layout.addView(mProgressSpinner, spinnerLayoutParams);

        mUpdateSpinner = new ProgressBar(this);
        mUpdateSpinner.setIndeterminate(true);
        mUpdateSpinner.setVisibility(View.GONE);
        RelativeLayout.LayoutParams updateSpinnerLayoutParams = new RelativeLayout.LayoutParams(50, 50);
        layout.addView(mUpdateSpinner, updateSpinnerLayoutParams);

        // The layout is added as an extra content view on top of the existing content.
        addContentView(layout, layoutParam);
    }

    /**
     * Shows or hides ActivityIndicator.
     */
    public static void showActivityIndicator(final boolean required)
    {
        final EngineActivity activity = Engine.getActivity();
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Failures, for example a call made before createActivityIndicator has created the
                // spinner, are caught and logged instead of propagating.
                try
                {
                    if (required)
                    {
                        mProgressSpinner.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mProgressSpinner.setVisibility(View.GONE);
                    }
                }
                catch (Exception e)
                {
                    Log.d(LOG_TAG, "Could not update mProgressSpinner: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Only ever 0 or 1. showSplashCover acts only at 0 and hideSplashCover resets it to 0, so a
     * second show while a cover is up does nothing, even with another cover type.
     */
    static int splashesCount = 0;

    public static void showSplashCover(int coverType)
    {
        if (splashesCount == 0)
        {
            if(coverType == 0)
                SplashView.show();
            else
                FishdomSplashView.show();
            ++splashesCount;
            // A newly shown cover cancels any deferred hide.
            mHideSplashLater = false;
            if (mBlockingId == null)
            {
                mBlockingId = BlockingManager.block();
            }
            nativeOnSplashCoverShown();
        }
    }

    public static void hideSplashCover()
    {
        // While in the background the hide is only recorded. Example: a hide called while paused
        // sets mHideSplashLater; onResume then calls updateSplashState, which calls this method
        // again, and the test now fails, so the cover is hidden.
        if (!Utils.isWebViewOpen() && (mIsPaused || (!mWindowFocused && !mKeyboardFocused)))
        {
            mHideSplashLater = true;
        }
        else
        {
            splashesCount = 0;
            // Both kinds are hidden because the type that was shown is not recorded;
            // FishdomSplashView.hide does nothing when no view is attached.
            SplashView.hide();
            FishdomSplashView.hide();
            mHideSplashLater = false;
            if (mBlockingId != null)
            {
                // Unblocking leads to onLeaveBlockingSection, which turns touch delivery back on.
                BlockingManager.unblock(mBlockingId);
                mBlockingId = null;
            }
        }
    }

    /**
     * Shows the update progress bar.
     */
    public static void showUpdateCover()
    {
        Engine.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mUpdateSpinner.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides the update progress bar.
     */
    public static void hideUpdateCover()
    {
        Engine.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mUpdateSpinner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Moves the application task to the back.
     */
    public static void minimizeApp()
    {
        Engine.getActivity().moveTaskToBack(false);
    }


    public static void closeApp()
    {
        Engine.getActivity().finish();

        // finish() alone would leave the process alive; System.exit(0) then ends it.
        System.exit(0);
    }

    @Override
    public void onEnterBlockingSection()
    {
        // GL surface touches stay off while a blocking section is active.
        GLSurfaceView.setDeliverTouchEvents(false);
    }

    @Override
    public void onLeaveBlockingSection()
    {
        GLSurfaceView.setDeliverTouchEvents(true);
    }

    /**
     * Called only when a cover is actually shown, not when showSplashCover returns early.
     */
    private static native void nativeOnSplashCoverShown();
}
