// Stand-in for amplitude-android's DefaultTrackingOptions: holds the session flag.
package com.amplitude.android;

/**
 * Sessions start false here, while the real options have them on by default and also hold other
 * tracking flags.
 */
public class DefaultTrackingOptions {
    private boolean mSessions;

    public void setSessions(boolean sessions) { mSessions = sessions; }
}
