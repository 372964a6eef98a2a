/*
 * On process start, stores the application in Engine before anything else, then initializes device
 * info and registers a callback that sees every activity's lifecycle.
 */
package com.sylarix.engine;

import android.app.Application;

import com.sylarix.engine.china.DevicesInfo;
import com.sylarix.gplay.GameOrientationWatcher;

/**
 * Makes the application known to the engine before any activity starts.
 */
public class EngineApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Engine.setApplication(this);
        DevicesInfo.init(this);
        registerActivityLifecycleCallbacks(new GameOrientationWatcher());
    }
}
