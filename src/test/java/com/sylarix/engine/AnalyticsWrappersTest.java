/*
 * Drives SentryWrapper and AmplitudeWrapper end to end. Both point at one MockWebServer, and the
 * test reads back the request bodies they upload. setUp starts the server with a dispatcher that
 * answers every path with a JSON success, except "/config", which gets a 503 so the HTTP-error
 * capture has something to report. body() inflates gzip uploads so the assertions can search plain
 * text. nextEnvelope() and awaitUpload() pump each SDK's queue and collect requests until the
 * expected payload shows up.
 */
package com.sylarix.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.protocol.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Sentry and Amplitude as the engine drives them, each against a local server. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsWrappersTest {
    /**
     * Every SDK upload and the engine's own request land here in arrival order, so each
     * takeRequest call must match a request that was actually sent.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // The analytics servers accept everything; "/config" stands for an engine request that fails.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith("/config") ? new MockResponse().setResponseCode(503) : new MockResponse().setBody("{\"code\":200}");
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        // Sentry is static, process-wide state, so closing it here keeps one test's initialization
        // from carrying into the next.
        Sentry.close();
        server.shutdown();
    }

    /**
     * Reads the whole recorded body and inflates it when Content-Encoding is gzip, because
     * compressed envelopes would fail every contains check; the result is decoded as UTF-8.
     */
    private static String body(RecordedRequest request) throws IOException {
        byte[] bytes = request.getBody().readByteArray();
        if ("gzip".equals(request.getHeader("Content-Encoding"))) {
            bytes = new GZIPInputStream(new ByteArrayInputStream(bytes)).readAllBytes();
        }
        return new String(bytes, "UTF-8");
    }

    /** The next envelope that Sentry uploads. */
    private String nextEnvelope() throws Exception {
        // flush waits up to 2 s for queued events, then takeRequest waits up to 5 s; if nothing
        // arrives, takeRequest returns null and body() fails the test with a NullPointerException.
        Sentry.flush(2000);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        return body(request);
    }

    @Test
    public void sentryReportsMessagesCrashesAndFailedHttp() throws Exception {
        // The DSN's key and project "1" route every envelope to the local server instead of a real
        // Sentry host.
        SentryWrapper.initialize("http://key@" + server.getHostName() + ":" + server.getPort() + "/1", false, 1.0f, false, false, 0);
        SentryWrapper.setUserId("player-42");
        SentryWrapper.setTag("store", "xiaomi");
        // Breadcrumb levels are passed as ints; the assertions below expect 3 to map to "error"
        // and the out-of-range 9 to fall back to "debug".
        SentryWrapper.addBreadcrumb(3, "default", "iap", "purchase failed");
        SentryWrapper.addBreadcrumb(9, "default", "ui", "odd level");
        SentryWrapper.sendMessage("hello from the engine");
        String envelope = nextEnvelope();
        assertTrue(envelope.contains("hello from the engine"));
        assertTrue(envelope.contains("\"id\":\"player-42\""));
        assertTrue(envelope.contains("\"store\":\"xiaomi\""));
        // These substrings rely on the serialized JSON placing category directly before level.
        assertTrue(envelope.contains("\"category\":\"iap\",\"level\":\"error\""));
        assertTrue(envelope.contains("\"category\":\"ui\",\"level\":\"debug\""));

        SentryEvent crash = new SentryEvent();
        crash.setLevel(SentryLevel.FATAL);
        Message message = new Message();
        message.setMessage("native crash");
        crash.setMessage(message);
        Map<String, Object> unknown = new HashMap<>();
        unknown.put("lua-state", "stack: main.lua:12");
        // The assertions below expect the "lua-state" key to be removed from the payload, with its
        // value sent as an attachment named lua_state.txt instead.
        crash.setUnknown(unknown);
        Sentry.captureEvent(crash);
        envelope = nextEnvelope();
        assertTrue(envelope.contains("native crash"));
        assertTrue(envelope.contains("\"filename\":\"lua_state.txt\""));
        assertTrue(envelope.contains("stack: main.lua:12"));
        assertFalse(envelope.contains("lua-state"));

        // The status range 500..599 and the server's base URL as a target make the 503 from
        // "/config" qualify for capture.
        SentryWrapper.initializeHttpEvents(new int[]{500, 599}, new String[]{server.url("/").toString()});
        try (Response response = HttpManager.getClient().newCall(new Request.Builder().url(server.url("/config")).build()).execute()) {
            assertTrue(response.code() == 503);
        }
        // Consumes the "/config" request itself, so that the following nextEnvelope reads Sentry's
        // upload and not the failed call.
        server.takeRequest(5, TimeUnit.SECONDS);
        envelope = nextEnvelope();
        assertTrue(envelope.contains("SentryOkHttpInterceptor"));
    }

    /** Uploads of the Amplitude server until one holds the text. */
    private String awaitUpload(String text) throws Exception {
        StringBuilder uploads = new StringBuilder();
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end && !uploads.toString().contains(text)) {
            AmplitudeWrapper.flush();
            RecordedRequest request = server.takeRequest(500, TimeUnit.MILLISECONDS);
            if (request != null) uploads.append(body(request));
        }
        return uploads.toString();
    }

    @Test
    public void amplitudeUploadsEventsUserAndRevenue() throws Exception {
        Map<String, Object> properties = new HashMap<>();
        properties.put("level", 12);
        AmplitudeWrapper.initialize("api-key", 300000, 30, 30, server.url("/2/httpapi").toString(), 0, "main", false, true);
        AmplitudeWrapper.trackEvent("level_start", properties);
        AmplitudeWrapper.setUserIdAndProperties("player-42", properties);
        AmplitudeWrapper.trackPurchase("gems_1", 6.0, "receipt", "signature", properties);
        // The purchase is tracked last, so the test waits for its revenue field; the earlier
        // events are checked in the same collected text.
        String uploads = awaitUpload("revenue_amount");
        assertTrue(uploads.contains("\"event_type\":\"level_start\""));
        assertTrue(uploads.contains("\"user_id\":\"player-42\""));
        assertTrue(uploads.contains("\"$productId\":\"gems_1\""));
        // trackPurchase takes no quantity, so the upload must carry a quantity of 1.
        assertTrue(uploads.contains("\"$quantity\":1"));
        assertTrue(ShadowLog.getLogsForTag(Logger.TAG).stream().anyMatch(l -> l.msg.startsWith("[Amplitude] ")));

        ShadowLog.clear();
        // With these arguments, no "[Amplitude] " line may reach the engine's log tag, which the
        // final assertion checks after the log is cleared.
        AmplitudeWrapper.initialize("api-key", 300000, 30, 30, server.url("/2/httpapi").toString(), 0, "", false, false);
        AmplitudeWrapper.setUserIdAndProperties("", null);
        AmplitudeWrapper.trackEvent("signed_out", null);
        uploads = awaitUpload("signed_out");
        // Starts at the signed_out event and splits on "event_type", so element [1] holds only
        // that event's fields up to the next event. This checks that an empty user id drops
        // user_id instead of resending player-42.
        String signedOut = uploads.substring(uploads.indexOf("\"event_type\":\"signed_out\""));
        assertFalse(signedOut.split("\"event_type\"")[1].contains("user_id"));
        assertFalse(ShadowLog.getLogsForTag(Logger.TAG).stream().anyMatch(l -> l.msg.startsWith("[Amplitude] ")));
    }
}
