// Stand-in for amplitude-android's Configuration: analytics-core's Configuration plus the Android
// settings that AmplitudeWrapper makes. Session tracking and COPPA are only recorded here.
package com.amplitude.android;

import android.content.Context;

import com.amplitude.core.LoggerProvider;

public class Configuration extends com.amplitude.core.Configuration {
    private LoggerProvider mLoggerProvider;
    private DefaultTrackingOptions mDefaultTracking = new DefaultTrackingOptions();
    private boolean mEnableCoppaControl;
    private long mMinTimeBetweenSessionsMillis = 300000;

    /**
     * The context is ignored, unlike the real Configuration, which uses it for storage.
     */
    public Configuration(String apiKey, Context context) {
        super(apiKey);
    }

    public void setLoggerProvider(LoggerProvider loggerProvider) { mLoggerProvider = loggerProvider; }

    @Override
    public LoggerProvider getLoggerProvider() {
        return mLoggerProvider != null ? mLoggerProvider : super.getLoggerProvider();
    }

    public void setDefaultTracking(DefaultTrackingOptions defaultTracking) { mDefaultTracking = defaultTracking; }
    public void setEnableCoppaControl(boolean enableCoppaControl) { mEnableCoppaControl = enableCoppaControl; }
    public void setMinTimeBetweenSessionsMillis(long millis) { mMinTimeBetweenSessionsMillis = millis; }
}
