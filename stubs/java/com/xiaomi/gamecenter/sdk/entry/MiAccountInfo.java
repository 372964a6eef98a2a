// Stand-in for the Xiaomi game center SDK's account of a signed-in player.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final String mUid;
    private final String mSessionId;
    private final String mNikename;

    public MiAccountInfo(String uid, String sessionId, String nikename) {
        mUid = uid;
        mSessionId = sessionId;
        mNikename = nikename;
    }

    public String getUid() { return mUid; }
    public String getSessionId() { return mSessionId; }
    public String getNikename() { return mNikename; }
}
