package com.sylarix.engine;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the engine's renderer view: the native renderer is not rebuilt, so this view only
 * fills the screen and takes touches while their delivery is on.
 */
public class GLSurfaceView extends View {
    private static volatile boolean sDeliverTouchEvents = true;

    public GLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(10, 40, 90));
    }

    public static void setDeliverTouchEvents(boolean deliver) {
        sDeliverTouchEvents = deliver;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return sDeliverTouchEvents;
    }
}
