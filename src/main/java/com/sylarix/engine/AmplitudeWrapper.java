/*
 * Wraps the Amplitude analytics SDK behind static methods: initialize builds a Configuration and
 * the Amplitude client, then the other methods forward user identity, events, purchases and
 * flushes to that client. Every SDK call is wrapped in a Runnable handed to Engine.runOnUiThread.
 * SDK log output goes through CustomLogger, whose mode initialize sets from the debugMode flag.
 */
package com.sylarix.engine;

import android.text.TextUtils;

import com.amplitude.android.Amplitude;
import com.amplitude.android.Configuration;
import com.amplitude.android.DefaultTrackingOptions;
import com.amplitude.android.events.Plan;
import com.amplitude.android.events.Revenue;
import com.amplitude.core.LoggerProvider;
import com.amplitude.core.ServerZone;

import java.util.Map;

public class AmplitudeWrapper {
    private static final int SERVER_ZONE_US = 0;
    private static final int SERVER_ZONE_EU = 1;

    /**
     * Both fields are assigned only inside initialize's Runnable, so the other methods dereference
     * them and need initialize to have run first.
     */
    private static Amplitude amplitude;
    private static Configuration configuration;

    public static void initialize(final String apiKey, final long minTimeBetweenSessionsMillis, final int flushQueueSize,final int flushIntervalSeconds,
                                  final String serverUrl, final int serverZone, final String branch, final boolean coppaControl, final boolean debugMode) {
        Engine.runOnUiThread(new Runnable() {
            public void run() {
                AmplitudeWrapper.configuration = new Configuration(apiKey, Engine.getContext());

                DefaultTrackingOptions defaultTrackingOptions = new DefaultTrackingOptions();
                defaultTrackingOptions.setSessions(true);
                configuration.setDefaultTracking(defaultTrackingOptions);

                configuration.setEnableCoppaControl(coppaControl);

                configuration.setLoggerProvider(new CustomLoggerProvider());

                configuration.setMinTimeBetweenSessionsMillis(minTimeBetweenSessionsMillis);

                configuration.setFlushQueueSize(flushQueueSize);

                // Converts seconds to the milliseconds the SDK expects, e.g. 30 becomes 30000.
                configuration.setFlushIntervalMillis(flushIntervalSeconds * 1000);

                // An empty or null URL keeps the configuration's default server URL.
                if(!TextUtils.isEmpty(serverUrl)) {
                    configuration.setServerUrl(serverUrl);
                }

                // 0 selects US and 1 selects EU; any other value leaves the configuration's zone
                // untouched.
                switch (serverZone) {
                    case SERVER_ZONE_US:
                        configuration.setServerZone(ServerZone.US);
                        break;
                    case SERVER_ZONE_EU:
                        configuration.setServerZone(ServerZone.EU);
                        break;
                }

                // The branch string becomes the Plan's first argument; the other Plan fields stay
                // null.
                if (!TextUtils.isEmpty(branch)) {
                    configuration.setPlan(new Plan(branch, null, null, null));
                }

                // Created last, so every setting above is already in the configuration it reads.
                AmplitudeWrapper.amplitude = new Amplitude(configuration);

                com.amplitude.common.Logger logger = amplitude.getLogger();
                // Debug builds get full SDK logging; otherwise the logger is switched off.
                logger.setLogMode(debugMode ? com.amplitude.common.Logger.LogMode.DEBUG : com.amplitude.common.Logger.LogMode.OFF);
            }
        });
    }

    public static void setUserIdAndProperties(final String userId, final Map<String, Object> userProperties) {
        Engine.runOnUiThread(new Runnable() {
            public void run() {
                // A null or empty id clears both the user id and the properties.
                if (userId == null || userId.isEmpty()) {
                    AmplitudeWrapper.amplitude.setUserIdAndProperties(null, null);
                } else {
                    AmplitudeWrapper.amplitude.setUserIdAndProperties(userId, userProperties);
                    // Also sends the properties as an identify call, beyond storing them with the
                    // id.
                    amplitude.identify(userProperties);
                }
            }
        });
    }

    public static void trackEvent(final String eventName, final Map<String, Object> parameters) {
        Engine.runOnUiThread(new Runnable() {
            public void run() {
                AmplitudeWrapper.amplitude.track(eventName, parameters);
            }
        });
    }

    public static void trackPurchase(final String productId, final double price, final String receipt, final String signature, final Map<String, Object> eventProperties) {
        Engine.runOnUiThread(new Runnable() {
            public void run() {
                Revenue event = new Revenue();
                event.setProductId(productId);
                event.setPrice(price);
                // Each purchase is recorded as a single unit at the given price.
                event.setQuantity(1);
                event.setReceipt(receipt, signature);
                event.setProperties(eventProperties);

                AmplitudeWrapper.amplitude.revenue(event);
            }
        });
    }

    public static void flush() {
        Engine.runOnUiThread(new Runnable() {
            public void run() {
                AmplitudeWrapper.amplitude.flush();
            }
        });
    }

    public static String getSdkVersion() {
        return "1.10.4";
    }

    /**
     * Hands the SDK a new CustomLogger on every getLogger call, routing its output to the engine
     * logger.
     */
    static class CustomLoggerProvider implements LoggerProvider {
        @Override
        public com.amplitude.common.Logger getLogger(com.amplitude.core.Amplitude amplitude) {
            return new CustomLogger();
        }
    }

    // Forwards Amplitude SDK log output to the engine logger
    static class CustomLogger implements com.amplitude.common.Logger {
        private final String tag;
        /**
         * Read and written through synchronized accessors, since the SDK and initialize may reach
         * it from different threads.
         */
        private LogMode logMode;

        CustomLogger() {
            this.tag = "[Amplitude] ";
            this.logMode = LogMode.OFF;
        }

        @Override
        public synchronized LogMode getLogMode() {
            return logMode;
        }

        @Override
        public synchronized void setLogMode(LogMode logMode) {
            this.logMode = logMode;
        }

        @Override
        public void debug(String message) {
            // A message passes when the current mode is at or before its level in LogMode's
            // declaration order, so OFF, the starting mode, filters by the same rule.
            if (getLogMode().compareTo(LogMode.DEBUG) <= 0) {
                Logger.logDebug(tag + message);
            }
        }

        @Override
        public void error(String message) {
            if (getLogMode().compareTo(LogMode.ERROR) <= 0) {
                Logger.logError(tag + message);
            }
        }

        @Override
        public void info(String message) {
            if (getLogMode().compareTo(LogMode.INFO) <= 0) {
                Logger.logInfo(tag + message);
            }
        }

        @Override
        public void warn(String message) {
            if (getLogMode().compareTo(LogMode.WARN) <= 0) {
                Logger.logWarning(tag + message);
            }
        }
    }
}
