/*
 * Drives the channel billing through the engine's static EngineBilling calls, with a MockWebServer
 * standing in for the order server. The server is started once per class and its URL is handed
 * over through the order.server.url system property. A Dispatcher answers each path from the
 * answers map, counts hits and keeps the last request body. setUp resets the answers and hit
 * counts, sets default MiCommplatform pay and login answers, and subscribes to tracking events.
 * Results come back as log lines under the SylarixEngine tag starting with "EngineBilling: ".
 * Tests poll for these with await, and most begin with startChannel, which creates the game screen
 * and waits for the product answer.
 */
package com.sylarix.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hb.cnmhszx.and.HBBrige;
import com.sylarix.engine.EngineBilling;
import com.sylarix.engine.china.eventbus.HBEvent;
import com.sylarix.engine.china.eventbus.HBEventBus;
import com.sylarix.engine.china.eventbus.HBSubscription;
import com.sylarix.engine.china.task.HBTaskManager;
import com.sylarix.fishdomdd.gplay.StoreActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The Xiaomi channel as the engine drives it, against a local order server. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * These paths are the keys of answers, hits and bodies and must equal the request's encoded
     * path exactly.
     */
    private static final String PRODUCTS = "/api/v1/order/queryProduct";
    private static final String ORDER = "/api/v1/order/prepayxiaomi";
    private static final String VERIFY = "/api/v1/order/verify";
    private static final String ABNORMAL = "/api/v1/order/VerifyAbnormalOrderAtLogin";
    /**
     * The server order gems_1 then gems_0 is the order in which the prices are logged, as ¥6 and
     * ¥0.99.
     */
    private static final String PRODUCT_LIST = "{\"code\":0,\"data\":[{\"sku\":\"gems_1\",\"priceNumeric\":6.0,\"descr\":\"gems\"},"
            + "{\"sku\":\"gems_0\",\"priceNumeric\":0.99,\"descr\":\"few gems\"}]}";

    /**
     * Static and shared by every test in the class; only the maps around it are reset per test.
     */
    private static MockWebServer server;
    private static final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    /**
     * Keeps only the latest body per path; a second request to the same path overwrites it.
     */
    private static final Map<String, String> bodies = new ConcurrentHashMap<>();

    /**
     * await polls this list while the subscription adds to it, hence the copy-on-write list.
     */
    private final List<HBEvent> events = new CopyOnWriteArrayList<>();
    private ActivityController<StoreActivity> controller;
    /**
     * Id 1 goes to marketInitialize, so products requests start at 2. JUnit makes a new instance
     * per test, so the count restarts there: a test calling startChannel twice gets ids 2 and then
     * 3.
     */
    private long nextProductsRequest = 2;

    @BeforeClass
    public static void startOrderServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The encoded path leaves out any query string, so answers match on the path
                // alone.
                String path = request.getRequestUrl().encodedPath();
                hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
                // Reading the body consumes it; this is the only place it is read.
                bodies.put(path, request.getBody().readUtf8());
                MockResponse answer = answers.get(path);
                // Any path with no answer gets 404, which the channel sees as a failed call.
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty("order.server.url", server.url("").toString().replaceAll("/$", ""));
    }

    @Before
    public void setUp() {
        answers.clear();
        hits.clear();
        // Every test starts with a working product list so startChannel can succeed; tests that
        // want a failure replace it.
        answers.put(PRODUCTS, new MockResponse().setBody(PRODUCT_LIST));
        // The default pay answer; cancelledPaymentAnswersOne relies on it to get result=1 without
        // setting its own.
        MiCommplatform.getInstance().setPayAnswer(-18004);
        // The default login answer returns no account; loginSucceedsOrFailsThroughMiAccount sets a
        // working one and later returns to this.
        MiCommplatform.getInstance().setLoginAnswer(-12, null);
        HBBrige.userToken = "";
        // Collects every tracking event posted under this bus key, which events(name) then filters
        // by name.
        HBEventBus.getInstance().register("eventbus_track_common", new HBSubscription<HBEvent>() {
            @Override
            public void notify(HBEvent event) {
                events.add(event);
            }
        });
    }

    @After
    public void tearDown() {
        // Tests that destroy the activity themselves set controller to null so it is not torn down
        // twice.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Polls every 20 ms and fails after about 5 s. The condition is checked before the deadline,
     * so a condition that turns true late still passes.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    /**
     * Returns 0 for a path with no requests since setUp cleared the counts.
     */
    private static int hitCount(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    /**
     * Matches by prefix, so callers end a request id with a space: "requestId=2 " does not match
     * the line for requestId=20.
     */
    private static List<String> engineAnswers(String prefix) {
        return ShadowLog.getLogsForTag("SylarixEngine").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("EngineBilling: " + prefix)).collect(Collectors.toList());
    }

    private static void awaitAnswer(String answer) throws InterruptedException {
        await(() -> engineAnswers(answer).size() > 0);
    }

    /**
     * Casts each matching event's object to JSONObject, so an event of that name with another
     * payload type would throw here.
     */
    private List<JSONObject> events(String name) {
        return events.stream().filter(e -> e.name.equals(name)).map(e -> (JSONObject) e.object).collect(Collectors.toList());
    }

    /** The game screen starts, and the engine initializes the market and asks for products. */
    private Billing startChannel() throws InterruptedException {
        controller = Robolectric.buildActivity(StoreActivity.class).setup();
        long productsRequest = nextProductsRequest++;
        EngineBilling.marketInitialize(1);
        EngineBilling.marketRequestProducts(productsRequest, new String[]{"gems_1", "gems_0"});
        // The products answer is the last step of startup, so once it is logged the channel's
        // product list is loaded.
        awaitAnswer("products requestId=" + productsRequest + " ");
        // The engine's billing object is this channel's Billing, which the login test calls
        // directly.
        return (Billing) EngineBilling.getBilling();
    }

    @Test
    public void initializeLoadsPricedProductsAndAnswersEachRequestOnce() throws Exception {
        startChannel();
        assertEquals(List.of("EngineBilling: products requestId=2 count=2 success=true"), engineAnswers("products"));
        List<String> prices = ShadowLog.getLogsForTag("HbChannelAbstract").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("httpGetProduct : gems")).collect(Collectors.toList());
        // Prices are logged from priceNumeric without trailing zeros: 6.0 becomes ¥6.
        assertEquals(List.of("httpGetProduct : gems_1 -- ¥6", "httpGetProduct : gems_0 -- ¥0.99"), prices);
        assertTrue(events("cn_login").stream().anyMatch(j -> "channel_init_success".equals(j.optString("step"))));

        // No await: once products are loaded the answer is logged during the call. The earlier
        // request 2 must not be answered a second time.
        EngineBilling.marketRequestProducts(100, new String[]{"gems_1"});
        assertEquals(1, engineAnswers("products requestId=100 ").size());
        assertEquals(1, engineAnswers("products requestId=2 ").size());
    }

    @Test
    public void failedProductFetchIsRetriedAfterSevenSecondsUntilDestroyed() throws Exception {
        answers.put(PRODUCTS, new MockResponse().setResponseCode(500));
        controller = Robolectric.buildActivity(StoreActivity.class).setup();
        EngineBilling.marketInitialize(1);
        // The first fetch fails with 500, and the channel posts a retry on the main looper.
        await(() -> hitCount(PRODUCTS) == 1);
        // Advancing the main looper 7 s fires the posted retry, which makes the second request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        await(() -> hitCount(PRODUCTS) == 2);

        controller.pause().stop().destroy();
        controller = null;
        // After destroy, 8 s more would cover another retry, and the 300 ms sleep gives a network
        // thread time to finish; the count must stay at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Thread.sleep(300);
        assertEquals(2, hitCount(PRODUCTS));
    }

    /** Buys gems_1: the order server orders it as orderId and verifies it paid, and the channel pays. */
    private void paidPurchase(long requestId, String orderId) throws InterruptedException {
        // Both answers carry the same orderId, so verify confirms the order that prepay created.
        answers.put(ORDER, new MockResponse().setBody("{\"code\":0,\"data\":{\"orderId\":\"" + orderId + "\"}}"));
        answers.put(VERIFY, new MockResponse().setBody("{\"code\":0,\"data\":{\"orderId\":\"" + orderId + "\",\"status\":\"paid\"}}"));
        // 0 makes the mock pay call succeed, so the flow goes on to verify.
        MiCommplatform.getInstance().setPayAnswer(0);
        // The habby_token in the payload is the token sent to verify and put into the cpUserInfo
        // string.
        EngineBilling.marketRequestPurchase(requestId, "gems_1", "", "", "{\"habby_token\":\"tok\"}");
        awaitAnswer("purchase requestId=" + requestId + " ");
        assertTrue(engineAnswers("purchase requestId=" + requestId + " ").get(0).contains("result=0"));
    }

    @Test
    public void purchaseIsOrderedPaidAndVerified() throws Exception {
        startChannel();
        HBBrige.userId = "5";
        HBBrige.saveId = "2";
        paidPurchase(10, "A1");
        // cpUserInfo joins orderId, token, userId and saveId with colons: A1, tok, 5 and 2 give
        // "A1:tok:5:2".
        assertEquals("A1:tok:5:2", MiCommplatform.getInstance().getLastBuyInfo().getCpUserInfo());
        assertEquals("{\"orderId\":\"A1\",\"token\":\"tok\"}", bodies.get(VERIFY));
        assertEquals(1, events("iap_success").size());

        // A second purchase within a second gets no answer.
        EngineBilling.marketRequestPurchase(11, "gems_1", "", "", "{\"habby_token\":\"tok\"}");
        // There is nothing to await, so the test waits a fixed 300 ms and then checks that no
        // answer was logged.
        Thread.sleep(300);
        assertTrue(engineAnswers("purchase requestId=11 ").isEmpty());
    }

    @Test
    public void cancelledPaymentAnswersOne() throws Exception {
        startChannel();
        answers.put(ORDER, new MockResponse().setBody("{\"code\":0,\"data\":{\"orderId\":\"A2\"}}"));
        EngineBilling.marketRequestPurchase(12, "gems_0", "", "", "{\"habby_token\":\"tok\"}");
        awaitAnswer("purchase requestId=12 ");
        // With the default pay answer from setUp the channel answers result=1, reports 801, and
        // never calls verify.
        assertTrue(engineAnswers("purchase requestId=12 ").get(0).contains("result=1"));
        assertEquals("801", events("iap_fail").get(0).optString("projectErrorCode"));
        assertEquals(0, hitCount(VERIFY));
    }

    /**
     * Clears the startup events so the first iap_fail read below belongs to this purchase. Every
     * call uses request id 20, and each failure case must answer result=2.
     */
    private String failedPurchase(String payload, String sku) throws Exception {
        startChannel();
        events.clear();
        EngineBilling.marketRequestPurchase(20, sku, "", "", payload);
        awaitAnswer("purchase requestId=20 ");
        assertTrue(engineAnswers("purchase requestId=20 ").get(0).contains("result=2"));
        await(() -> !events("iap_fail").isEmpty());
        return events("iap_fail").get(0).optString("projectErrorCode");
    }

    @Test
    public void unknownSkuAndMissingTokenFail() throws Exception {
        // An empty payload, with no habby_token, fails with code 34.
        assertEquals("34", failedPurchase("{}", "gems_1"));

        // After a paid purchase, an unknown sku is still refused here, with no order request.
        Thread.sleep(1000);
        paidPurchase(21, "A4");
        Thread.sleep(1000);
        events.clear();
        EngineBilling.marketRequestPurchase(22, "gems_9", "", "", "{\"habby_token\":\"tok\"}");
        awaitAnswer("purchase requestId=22 ");
        assertTrue(engineAnswers("purchase requestId=22 ").get(0).contains("result=2"));
        await(() -> !events("iap_fail").isEmpty());
        assertEquals("61", events("iap_fail").get(0).optString("projectErrorCode"));
        // The one order request is the paid purchase's; the unknown sku gems_9 fails with 61
        // before any request.
        assertEquals(1, hitCount(ORDER));
    }

    @Test
    public void orderServerFailuresFail() throws Exception {
        answers.put(ORDER, new MockResponse().setResponseCode(500));
        assertEquals("500", failedPurchase("{\"habby_token\":\"tok\"}", "gems_1"));
        // Each case needs a fresh channel, so the screen is destroyed and failedPurchase starts a
        // new one.
        controller.pause().stop().destroy();
        answers.put(ORDER, new MockResponse().setBody("not json"));
        // A body that is not JSON gives 701, and a server 500 gives the status itself, "500".
        assertEquals("701", failedPurchase("{\"habby_token\":\"tok\"}", "gems_1"));
        controller.pause().stop().destroy();
        answers.put(ORDER, new MockResponse().setBody("{\"code\":0,\"data\":{\"orderId\":\"A3\"}}"));
        answers.put(VERIFY, new MockResponse().setBody("{\"code\":0,\"data\":{\"orderId\":\"A3\",\"status\":\"unpaid\"}}"));
        MiCommplatform.getInstance().setPayAnswer(0);
        // Ordered and paid, but verify reports "unpaid", which gives 44.
        assertEquals("44", failedPurchase("{\"habby_token\":\"tok\"}", "gems_1"));
    }

    @Test
    public void acknowledgeAndConsumeAnswerAtOnce() throws Exception {
        startChannel();
        EngineBilling.marketAcknowledgeProduct(30, "gems_1", "A1", "");
        EngineBilling.marketConsumeProduct(31, "gems_1", "A1", "");
        // Both are answered during the call with result=0, and the order server is never called.
        assertEquals(List.of("EngineBilling: acknowledge requestId=30 result=0"), engineAnswers("acknowledge"));
        assertEquals(List.of("EngineBilling: consume requestId=31 result=0"), engineAnswers("consume"));
    }

    @Test
    public void abnormalOrdersComeBackOncePerChannel() throws Exception {
        startChannel();
        // One lost order, L1, which the channel reports to the engine and tracks as iap_reissue.
        answers.put(ABNORMAL, new MockResponse().setBody("{\"code\":0,\"data\":[{\"orderId\":\"L1\",\"productId\":\"gems_1\"}]}"));
        EngineBilling.marketRequestActivePurchases(40);
        awaitAnswer("active purchases requestId=40 ");
        assertEquals("EngineBilling: active purchases requestId=40 count=1 success=true", engineAnswers("active purchases").get(0));
        assertEquals("L1", events("iap_reissue").get(0).getJSONObject("data").getString("orderId"));
        EngineBilling.marketRequestActivePurchases(41);
        Thread.sleep(300);
        // The second request in the same channel makes no new server call.
        assertEquals(1, hitCount(ABNORMAL));

        controller.pause().stop().destroy();
        answers.put(ABNORMAL, new MockResponse().setBody("{\"code\":0,\"data\":[]}"));
        // A new channel asks again, and its products request gets id 3. An empty list answers
        // count=0 with success=false.
        startChannel();
        EngineBilling.marketRequestActivePurchases(42);
        awaitAnswer("active purchases requestId=42 ");
        assertEquals("EngineBilling: active purchases requestId=42 count=0 success=false", engineAnswers("active purchases requestId=42").get(0));
    }

    @Test
    public void loginSucceedsOrFailsThroughMiAccount() throws Exception {
        Billing billing = startChannel();
        // Starting the channel marks the user as agreed, and the market reports status 2 until the
        // login succeeds.
        assertTrue(MiCommplatform.getInstance().isUserAgreed());
        assertEquals(2, EngineBilling.marketStatus());

        MiCommplatform.getInstance().setLoginAnswer(0, new MiAccountInfo("uid7", "sess7", "Nemo"));
        billing.hbLogin();
        assertEquals("uid7", billing.getUserId());
        // The account's uid becomes the user id and its session becomes the token.
        assertEquals("sess7", billing.getToken());
        assertTrue(events("cn_login").stream().anyMatch(j -> "channel_loginHabby".equals(j.optString("step"))));
        assertTrue(ShadowLog.getLogsForTag("HbChannelAbstract").stream().anyMatch(l -> l.msg.startsWith("onSignInResult : resultCode = 0;") && l.msg.contains("userId = uid7")));

        HBBrige.userToken = "habby-token";
        // With a user token set, this login-success post finishes initialization: status goes to 0
        // and request 1 is answered with result=0.
        HBEventBus.getInstance().post("eventbus_login_success", true);
        assertEquals(0, EngineBilling.marketStatus());
        assertTrue(engineAnswers("initialize finished requestId=1 result=0").size() > 0);

        MiCommplatform.getInstance().setLoginAnswer(0, new MiAccountInfo("uid8", "", "Nemo"));
        billing.hbLogin();
        // An account with an empty session fails with step 202, and no account at all fails with
        // step 298; both log resultCode 3.
        assertEquals("202", events("log_in_fail").get(0).optString("step"));
        MiCommplatform.getInstance().setLoginAnswer(-12, null);
        billing.hbLogin();
        assertEquals("298", events("log_in_fail").get(1).optString("step"));
        assertTrue(ShadowLog.getLogsForTag("HbChannelAbstract").stream().filter(l -> l.msg.startsWith("onSignInResult : resultCode = 3;")).count() == 2);

        // Exiting the game returns true, and idling runs whatever the exit posts to the main
        // thread.
        assertTrue(billing.hbExitGame());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lostOrderTasksRunOnTheirThreadUntilTheGameScreenIsDestroyed() throws Exception {
        startChannel();
        List<String> ran = new CopyOnWriteArrayList<>();
        HBTaskManager.getInstance().addTrackEventTask(() -> ran.add(Thread.currentThread().getName()));
        await(() -> ran.size() == 1);
        // Track tasks run on the thread named LostOrder, not on the caller's thread.
        assertEquals("LostOrder", ran.get(0));
        controller.pause().stop().destroy();
        controller = null;
        // Destroying the game screen ends the LostOrder thread; the test waits until none is
        // alive.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("LostOrder") && t.isAlive()));
        HBTaskManager.getInstance().addTrackEventTask(() -> ran.add(Thread.currentThread().getName()));
        Thread.sleep(300);
        // A task added after destroy never runs, so the list keeps its single entry.
        assertEquals(1, ran.size());
    }
}
