/*
 * Immutable snapshot of five strings, serialised as one JSON object under package, version,
 * installer, timestamp and dataDir.
 */
package com.sylarix.enterprise.appcat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the desktop tool shows of the app it is connected to.
 */
public class AppInfo {
    private final String mPackageName;
    private final String mVersion;
    private final String mInstaller;
    private final String mTimestamp;
    private final String mDataDir;

    public AppInfo(String packageName, String version, String installer, String timestamp, String dataDir) {
        mPackageName = packageName;
        mVersion = version;
        mInstaller = installer;
        mTimestamp = timestamp;
        mDataDir = dataDir;
    }

    public String toJsonString() {
        try {
            // Only a null installer becomes ""; a null in any other field makes put drop that key.
            return new JSONObject().put("package", mPackageName).put("version", mVersion)
                    .put("installer", mInstaller == null ? "" : mInstaller).put("timestamp", mTimestamp)
                    .put("dataDir", mDataDir).toString();
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked; with literal keys and string
            // values, put has no case in which it throws.
            throw new IllegalStateException(e);
        }
    }
}
