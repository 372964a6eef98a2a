// Stand-in for amplitude-android's Plan: analytics-core's Plan.
package com.amplitude.android.events;

public class Plan extends com.amplitude.core.events.Plan {
    public Plan(String branch, String source, String version, String versionId) {
        super(branch, source, version, versionId);
    }
}
