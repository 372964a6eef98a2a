/*
 * Runs HttpHelper.Builder against a fresh MockWebServer per test and checks what reaches the wire:
 * query encoding, JSON bodies, retry counts and read timeouts. send() turns the builder's
 * asynchronous StringCallback into a CompletableFuture, so each test can block with a 5 s limit.
 * Failures become the string "failure <code>", so success and failure are compared with one
 * assertEquals.
 */
package com.sylarix.engine.china.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Completes with the body, or with "failure <code>". */
    private static CompletableFuture<String> send(HttpHelper.Builder builder) throws Exception {
        // Both callbacks complete the same future; whichever fires first sets the value, and
        // CompletableFuture ignores any later complete call.
        CompletableFuture<String> result = new CompletableFuture<>();
        builder.callback(new HttpCallback.StringCallback() {
            @Override
            public void onResponse(String response) {
                result.complete(response);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                result.complete("failure " + errorCode);
            }
        }).execute();
        return result;
    }

    @Test
    public void getAndJsonPostReachTheServer() throws Exception {
        server.enqueue(new MockResponse().setBody("products"));
        server.enqueue(new MockResponse().setBody("ordered"));
        // The value holds a space, '&' and '=', so it only comes back intact if the helper encodes
        // it; queryParameter decodes it on the server side.
        assertEquals("products", send(new HttpHelper.Builder(HttpMethod.GET, server.url("/list").toString())
                .params(Map.of("q", "a b&c=d"))).get(5, TimeUnit.SECONDS));
        assertEquals("ordered", send(new HttpHelper.Builder(HttpMethod.POST, server.url("/order").toString()).jsonData("{\"id\":1}")).get(5, TimeUnit.SECONDS));

        // Recorded requests come out in arrival order, and the two sends finished one after the
        // other, so the GET is taken first.
        RecordedRequest get = server.takeRequest();
        assertEquals("GET", get.getMethod());
        assertEquals("a b&c=d", get.getRequestUrl().queryParameter("q"));
        RecordedRequest post = server.takeRequest();
        assertEquals("{\"id\":1}", post.getBody().readUtf8());
        assertTrue(post.getHeader("Content-Type").startsWith("application/json"));
    }

    @Test
    public void serverErrorIsRetriedThenReported() throws Exception {
        for (int i = 0; i < 3; i++) server.enqueue(new MockResponse().setResponseCode(500));
        // retryCount(3) means three attempts in total: three queued 500s, three requests counted,
        // and the last status goes to onFailure.
        assertEquals("failure 500", send(new HttpHelper.Builder(HttpMethod.GET, server.url("/list").toString()).retryCount(3)).get(5, TimeUnit.SECONDS));
        assertEquals(3, server.getRequestCount());

        // A count of 0 makes a single attempt too.
        for (int i = 0; i < 2; i++) server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals("failure 500", send(new HttpHelper.Builder(HttpMethod.GET, server.url("/list").toString()).retryCount(0)).get(5, TimeUnit.SECONDS));
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void slowServerTimesOut() throws Exception {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        long start = System.currentTimeMillis();
        // NO_RESPONSE holds the socket open without answering, so only the 300 ms read timeout
        // ends the call. The timeout reaches onFailure as -1, and the 3 s bound shows that no
        // longer wait took over.
        assertEquals("failure -1", send(new HttpHelper.Builder(HttpMethod.GET, server.url("/list").toString()).readTimeout(300)).get(5, TimeUnit.SECONDS));
        assertTrue(System.currentTimeMillis() - start < 3000);
    }
}
