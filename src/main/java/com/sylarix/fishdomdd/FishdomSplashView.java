/*
 * Shows a full-screen splash image on top of the engine activity's parent frame layout and fades
 * it out on request. show() and hide() can be called from any thread because both post their work
 * to the UI thread. A single static instance means repeated show() calls attach the view only
 * once. hide() starts a 200 ms fade; when it ends, onAnimationEnd removes the view, clears the
 * shared instance so a later show() builds a new one, and notifies native code on the GL thread.
 */
package com.sylarix.fishdomdd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.sylarix.engine.Engine;
import com.sylarix.engine.EngineActivity;
import com.sylarix.engine.SplashView;

public class FishdomSplashView extends AppCompatImageView
{
    private EngineActivity mActivity;
    /**
     * The single shared instance. It is null whenever no splash is attached, and show() tests
     * exactly that before creating one.
     */
    private static FishdomSplashView view = null;
    /**
     * Set when the fade starts, so a second hide() during the 200 ms fade does not restart the
     * animation.
     */
    private boolean mIsHiding = false;

    private FishdomSplashView(Context context)
    {
        super(context);

        Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.splash_landscape_wide);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmapOrg);
        setImageDrawable(bitmapDrawable);
        // CENTER_CROP scales the image to fill the whole view and trims what overflows, keeping
        // its aspect ratio.
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public static void show()
    {
        final EngineActivity activity = Engine.getActivity();
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (view == null)
                    {
                        view = new FishdomSplashView(activity);
                        activity.GetParentFramelayout().addView(view);
                        // The activity is kept so onAnimationEnd can remove the view from the same
                        // layout it was added to.
                        view.mActivity = activity;
                    }
                }
            });
        }
    }

    public static void hide()
    {
        EngineActivity activity = Engine.getActivity();
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (view != null && !view.mIsHiding)
                    {
                        AlphaAnimation animation= new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(200);
                        animation.setFillEnabled(true);
                        // Fill-after keeps the view at alpha 0 after the fade, so it does not
                        // reappear at full opacity before it is set to GONE.
                        animation.setFillAfter(true);

                        view.mIsHiding = true;
                        view.startAnimation(animation);
                    }
                }
            });
        }
    }

    @Override
    protected void onAnimationEnd()
    {
        super.onAnimationEnd();

        // Teardown is posted to this thread's looper, which is the UI thread here, instead of
        // running inside the animation callback.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                setVisibility(View.GONE);
                if (mActivity != null && view != null)
                {
                    mActivity.GetParentFramelayout().removeView(view);
                }
                // Clearing the static lets the next show() create and attach a fresh view.
                view = null;
                mActivity = null;

                // The native callback is posted to the GL thread and runs only after the view has
                // been removed.
                Engine.runOnGLThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        SplashView.nativeOnSplashWasHidden();
                    }
                });
            }
        });
    }
}
