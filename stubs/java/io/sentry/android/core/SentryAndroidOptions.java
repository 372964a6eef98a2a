// Stand-in for sentry-android's SentryAndroidOptions: the real SentryOptions plus the Android
// members that SentryWrapper sets, the Lua state maker among them.
package io.sentry.android.core;

import io.sentry.SentryOptions;

public class SentryAndroidOptions extends SentryOptions {
    private boolean mReportHistoricalAnrs;
    private boolean mAttachAnrThreadDump;
    private long mLuaStateMaker;

    public void setReportHistoricalAnrs(boolean reportHistoricalAnrs) { mReportHistoricalAnrs = reportHistoricalAnrs; }
    public void setAttachAnrThreadDump(boolean attachAnrThreadDump) { mAttachAnrThreadDump = attachAnrThreadDump; }
    public void setLuaStateMaker(long luaStateMaker) { mLuaStateMaker = luaStateMaker; }
}
