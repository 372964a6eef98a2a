// Stand-in for the Xiaomi game center SDK (a sign-in and billing service that is not rebuilt).
// Login answers cancelled (-12), payment answers cancelled (-18004) and the exit dialog is not
// confirmed (10002); a test's own call may set the login and payment answers.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    private boolean mUserAgreed;
    private int mLoginCode = -12;
    private MiAccountInfo mAccount;
    private int mPayCode = -18004;
    private final int mExitCode = 10002;
    private MiBuyInfo mLastBuyInfo;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
        mUserAgreed = true;
    }

    public boolean isUserAgreed() {
        return mUserAgreed;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(mLoginCode, mLoginCode == 0 ? mAccount : null);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        mLastBuyInfo = buyInfo;
        listener.finishPayProcess(mPayCode);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(mExitCode);
    }

    public MiBuyInfo getLastBuyInfo() {
        return mLastBuyInfo;
    }

    /** For tests: the answer of the next logins. */
    public void setLoginAnswer(int code, MiAccountInfo account) {
        mLoginCode = code;
        mAccount = account;
    }

    /** For tests: the answer of the next payments. */
    public void setPayAnswer(int code) {
        mPayCode = code;
    }
}
