/*
 * Sets up the Sentry Android SDK for the engine's application and routes outgoing events through
 * native checks before they are sent. The beforeSend filter installed by initialize handles fatal
 * events in three steps: it classifies them as deferred or ANR by the type of their hint, lets
 * nativeShouldCrashBeUploaded accept or drop them along with a Crash wrapper, and moves any
 * "lua-state" extra into a text attachment. Non-fatal events raised by the OkHttp interceptor are
 * gated by nativeShouldHttpEventBeUploaded instead. initializeHttpEvents registers an HttpManager
 * delegate that supplies that interceptor and a Sentry event listener, and the remaining methods
 * forward user, tag, breadcrumb and message data to the global Sentry scope.
 */
package com.sylarix.engine;

import android.os.Build;

import io.sentry.Attachment;
import io.sentry.Breadcrumb;
import io.sentry.Hint;
import io.sentry.HttpStatusCodeRange;
import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.okhttp.SentryOkHttpEventListener;
import io.sentry.exception.ExceptionMechanismException;
import io.sentry.protocol.Mechanism;
import io.sentry.protocol.User;
import io.sentry.util.HintUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.EventListener;
import okhttp3.Interceptor;

public class SentryWrapper {
    static final String LOG_PREFIX = "[Sentry] ";
    /**
     * Bit flags combined into the crashType passed to native code, so an ANR replayed from a
     * previous run is sent as 3 (deferred plus ANR).
     */
    static final int CRASH_TYPE_FLAG_DEFERRED = 1 << 0;
    static final int CRASH_TYPE_FLAG_ANR = 1 << 1;

    /**
     * Initialize Sentry.io crash report SDK
     *
     * @param url DSN of the sentry server
     * @param sendDbgInfo enables Sentry SDK debug mode.
     * @param maxReportsPerMinute sample rate of reported events
     * @param reportHistoricalAnrs If historical ANR events should be reported
     * @param attachAnrThreadDump If thread dumps should be attached to ANR
     * @param luaStateMaker value passed to the Sentry options as Lua state maker
     */
    public static void initialize(
        final String url,
        final boolean sendDbgInfo,
        final float maxReportsPerMinute,
        final boolean reportHistoricalAnrs,
        final boolean attachAnrThreadDump,
        final long luaStateMaker
    ) {
        SentryAndroid.init(Engine.getApplication(), options -> {
            options.setDsn(url);
            options.setDebug(sendDbgInfo);
            options.setSampleRate((double) maxReportsPerMinute);
            options.setReportHistoricalAnrs(reportHistoricalAnrs);
            options.setAttachAnrThreadDump(attachAnrThreadDump);
            options.setLuaStateMaker(luaStateMaker);
            // The filter returns null to drop an event and returns the event, possibly with added
            // attachments or tags, to send it.
            options.setBeforeSend((sentryEvent, hint) -> {
                if (null == sentryEvent) {
                    return null;
                }

                final SentryLevel sentryLevel = sentryEvent.getLevel();
                if (sentryLevel == SentryLevel.FATAL) {
                    // The flag classes are looked up by name at runtime. If either lookup throws,
                    // a warning is logged and crashType stays 0, because neither branch has set a
                    // bit yet.
                    int crashType = 0x0000;
                    try {
                        final Class< ? > cachedClass = Class.forName("io.sentry.DirectoryProcessor" + "$" + "SendCachedEnvelopeHint");
                        if (HintUtils.hasType(hint, cachedClass)) {
                            crashType |= CRASH_TYPE_FLAG_DEFERRED;
                        } else {
                            final Class< ? > anrClass = Class.forName("io.sentry.android.core.AnrV2Integration" + "$" + "AnrV2Hint");
                            if (HintUtils.hasType(hint, anrClass)) {
                                crashType |= CRASH_TYPE_FLAG_DEFERRED;
                                crashType |= CRASH_TYPE_FLAG_ANR;
                            }
                        }
                    }
                    catch (ClassNotFoundException e) {
                        Logger.logWarning(e.toString());
                    }
                    // Crash gives native code a handle on this event and hint, so it can add
                    // attachments and tags before the event is sent.
                    final Crash crash = new Crash(sentryEvent, hint);
                    // getTime is in milliseconds and is divided down to whole seconds, so 12345 ms
                    // is passed as 12.
                    if (!SentryWrapper.nativeShouldCrashBeUploaded(sentryEvent.getEventId().toString(), sentryEvent.getTimestamp().getTime() / 1000, crashType, crash)) {
                        return null;
                    }

                    // The Lua state is taken out of the event's unknown fields so it is not sent
                    // inline, then re-added as the attachment lua_state.txt. Any failure here is
                    // only logged, and the event is still sent.
                    try {
                        final Map<String, Object> unknown = sentryEvent.getUnknown();
                        if (unknown != null) {
                            final String lua_state = (String)unknown.get("lua-state");
                            if (lua_state != null) {
                                unknown.remove("lua-state");

                                final byte[] lua_bytes = lua_state.getBytes("utf-8");
                                if (lua_bytes != null) {
                                    hint.addAttachment(new Attachment(lua_bytes, "lua_state.txt", "text/plain"));
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        Logger.logError(SentryWrapper.LOG_PREFIX + "error lua stack extract: " + e.toString());
                    }
                }
                else {
                    // Only events whose mechanism type is exactly "SentryOkHttpInterceptor" go
                    // through the native HTTP check. All other non-fatal events pass through
                    // unchanged.
                    final Throwable throwable = sentryEvent.getThrowableMechanism();
                    if (throwable instanceof ExceptionMechanismException) {
                        final ExceptionMechanismException exceptionMechanism = (ExceptionMechanismException)throwable;
                        final Mechanism mechanism = exceptionMechanism.getExceptionMechanism();
                        if (mechanism != null) {
                            final String type = mechanism.getType();
                            if ("SentryOkHttpInterceptor".equals(type)) {
                                if (!nativeShouldHttpEventBeUploaded()) {
                                    return null;
                                }
                            }
                        }
                    }
                }

                return sentryEvent;
            });
        });
    }

    /**
     * Initialize Sentry.io http traces
     *
     * @param statusCodeRanges is a sequence of values representing intervals of HTTP codes.
     *                         Since codes are three-digit, they are represented as decimal digits represented as min-max tuples [500, 599, 400, 404].
     *                         501 - is included, for 600 - more than 599
     * @param targetUrls is an a sequence of URLs for which http-request related events should be traced.
     */
    public static void initializeHttpEvents(
        final int[] statusCodeRanges,
        final String[] targetUrls
    ) {
        // Below Lollipop no delegate is registered, so HTTP requests get neither the interceptor
        // nor the listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        final List<HttpStatusCodeRange> httpStatusCodeRanges = new ArrayList<>();
        if (statusCodeRanges != null) {
            // The array is read as min/max pairs, and a trailing unpaired value is ignored. For
            // example, [500, 599, 400, 404] gives the ranges 500–599 and 400–404, while [500, 599,
            // 400] gives only 500–599.
            for (int i = 0; i + 1 < statusCodeRanges.length; i += 2) {
                httpStatusCodeRanges.add(new HttpStatusCodeRange(statusCodeRanges[i], statusCodeRanges[i+1]));
            }
        }

        // A null URL array becomes an empty list instead of reaching the interceptor factory as
        // null.
        final List<String> httpTargetUrls = (targetUrls != null) ? Arrays.asList(targetUrls) : new ArrayList<>();
        // The lists are captured by this delegate, so every interceptor it creates uses the ranges
        // and URLs given at registration.
        HttpManager.registerConnectionDelegate(new HttpManager.ConnectionDelegate() {
            @Override
            Interceptor addInterceptor() {
                return SentryWrapperKotlinKt.createHttpInterceptor(httpStatusCodeRanges, httpTargetUrls);
            }

            @Override
            EventListener addEventListener(final EventListener eventListener) {
                if (eventListener != null) {
                    return new SentryOkHttpEventListener(eventListener);
                }
                return new SentryOkHttpEventListener();
            }
        });
    }

    /**
     * Set user's identificator for sentry.
     */
    public static void setUserId(final String userId) {
        // The scope's user is replaced with one that carries only this id.
        final User user = new User();
        user.setId(userId);
        Sentry.setUser(user);
    }

    /**
     * Set a tag on the sentry scope.
     */
    public static void setTag(final String name, final String value) {
        Sentry.configureScope(scope -> scope.setTag(name, value));
    }

    /**
     * Put in reserve user report description for crash reporting,
     * for example call stack.
     */
    public static void addBreadcrumb(
        final int level,
        final String type,
        final String category,
        final String message
    ) {
        final Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setType(type);
        breadcrumb.setCategory(category);
        breadcrumb.setMessage(message);
        breadcrumb.setLevel(MakeSentryLevel(level));
        Sentry.addBreadcrumb(breadcrumb);
    }

    /**
     * Maps 0 to 4 onto DEBUG through FATAL. Any other value, such as -1 or 7, falls back to DEBUG.
     */
    private static SentryLevel MakeSentryLevel(final int level) {
        return switch (level) {
            case 0 -> SentryLevel.DEBUG;
            case 1 -> SentryLevel.INFO;
            case 2 -> SentryLevel.WARNING;
            case 3 -> SentryLevel.ERROR;
            case 4 -> SentryLevel.FATAL;
            default -> SentryLevel.DEBUG;
        };
    }

    /**
     * Sends Sentry message
     */
    public static void sendMessage(String message) {
        Sentry.captureMessage(message);
    }

    public static String getSdkVersion() {
        return "6.25.0";
    }

    /**
     * The native side decides whether an event is uploaded. The flags argument carries the
     * CRASH_TYPE_FLAG bits.
     */
    private static native boolean nativeShouldCrashBeUploaded(final String eventId, final long timestamp, final int flags, final Crash sentryHint);
    private static native boolean nativeShouldHttpEventBeUploaded();

    /**
     * A wrapper for the event and hint that the beforeSend filter is handling. Attachments go onto
     * the hint and tags onto the event, so they affect only that one report.
     */
    public static class Crash {
        private final SentryEvent event;
        private final Hint hint;
        public Crash(final SentryEvent event, final Hint hint) { this.event = event; this.hint = hint; }

        public void addAttachment(final byte[] bytes, final String fileName, final String contentType) {
            hint.addAttachment(new Attachment(bytes, fileName, contentType));
        }

        public void addTag(final String key, final String value) {
            event.setTag(key, value);
        }
    }
}
