// Stand-in for amplitude-android's Amplitude: analytics-core's client, which batches and uploads.
// As the Android SDK does, it gives the device an id and puts the current user and device ids on
// each event at once, in the order of the calls.
package com.amplitude.android;

import com.amplitude.core.events.BaseEvent;
import com.amplitude.core.platform.Plugin;

import java.util.Map;
import java.util.UUID;

public class Amplitude extends com.amplitude.core.Amplitude {
    /**
     * A fresh random id is made on each construction, while the Android SDK keeps its device id in
     * storage across launches.
     */
    private final String mDeviceId = UUID.randomUUID().toString();
    private volatile String mUserId;

    public Amplitude(Configuration configuration) {
        super(configuration);
        // Like the Android SDK, the client is ready once built; events then keep their order.
        long end = System.currentTimeMillis() + 5000;
        while (!isBuilt().isCompleted() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        add(new IdsPlugin());
        setDeviceId(mDeviceId);
    }

    /** Sets the user id; the properties reach the server through identify. */
    public void setUserIdAndProperties(String userId, Map<String, Object> userProperties) {
        mUserId = userId;
        setUserId(userId);
    }

    private class IdsPlugin implements Plugin {
        private com.amplitude.core.Amplitude mAmplitude;

        @Override public Type getType() { return Type.Before; }
        @Override public com.amplitude.core.Amplitude getAmplitude() { return mAmplitude; }
        @Override public void setAmplitude(com.amplitude.core.Amplitude amplitude) { mAmplitude = amplitude; }

        @Override
        public BaseEvent execute(BaseEvent event) {
            event.setUserId(mUserId);
            if (event.getDeviceId() == null) event.setDeviceId(mDeviceId);
            return event;
        }
    }
}
