// Stand-in for amplitude-android's Amplitude: analytics-core's client, which batches and uploads,
// with a device id as the Android SDK gives one, and setUserIdAndProperties.
package com.amplitude.android;

import java.util.Map;
import java.util.UUID;

public class Amplitude extends com.amplitude.core.Amplitude {
    public Amplitude(Configuration configuration) {
        super(configuration);
        setDeviceId(UUID.randomUUID().toString());
    }

    /** Sets the user id; the properties reach the server through identify. */
    public void setUserIdAndProperties(String userId, Map<String, Object> userProperties) {
        setUserId(userId);
    }
}
