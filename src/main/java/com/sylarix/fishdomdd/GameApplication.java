/*
 * Application setup that throws unless native libraries are already loaded. It then sets the
 * notifications delegate and WebView user agent, installs the crash handler for the current and
 * native threads, and starts periodic file-leak checks.
 */
package com.sylarix.fishdomdd;

import com.sylarix.engine.EngineApplication;
import com.sylarix.engine.NativeThread;
import com.sylarix.engine.Notifications;

public class GameApplication extends EngineApplication
{
    private static FileLeakDebug mFileLeakDebug = new FileLeakDebug();

    @Override
    public void onCreate()
    {
        super.onCreate();

        if (!NativeThread.getInstance().isLibrariesLoaded())
        {
            throw new RuntimeException("Native libraries not loaded");
        }

        Notifications.setDelegate(new NotificationsCustomization());
        // Initialize the WebView user agent.
        Utils.initializeWebViewUserAgent(this);

        // Each handler chains to the default handler that existed before it, so the second
        // instance wraps the first.
        new GlobalShortCircuitExceptionHandler(this, Thread.currentThread());
        new GlobalShortCircuitExceptionHandler(this, NativeThread.getInstance());

        mFileLeakDebug.startPeriodicCheck();
    }
}
