/*
 * Drives a minimal ProviderBaseChina subclass through create, load and show calls and checks the
 * payloads it posts on eventbus_track_common, which setUp's subscription collects synchronously
 * into events.
 */
package com.sylarix.advertising.version1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sylarix.engine.china.eventbus.HBEvent;
import com.sylarix.engine.china.eventbus.HBEventBus;
import com.sylarix.engine.china.eventbus.HBSubscription;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A channel's ad provider on the China base, as the engine's ad manager drives it. */
@RunWith(RobolectricTestRunner.class)
public class ProviderBaseChinaTest {
    /**
     * Supplies only name and version; getName's TestAds is what the payloads carry as ad_name.
     */
    static class TestProvider extends ProviderBaseChina {
        @Override public String getName() { return "TestAds"; }
        @Override public String getVersion() { return "1.0"; }
    }

    private final List<JSONObject> events = new ArrayList<>();
    private TestProvider provider;

    @Before
    public void setUp() {
        // Each setUp adds one more subscription to the singleton bus, and earlier ones stay
        // registered, so their assertions still run on later posts.
        HBEventBus.getInstance().register("eventbus_track_common", new HBSubscription<HBEvent>() {
            @Override
            public void notify(HBEvent event) {
                // An AssertionError here is thrown inside post, so any other event name on this
                // tag fails the provider call that posted it.
                assertEquals("ad_android", event.name);
                events.add((JSONObject) event.object);
            }
        });
        provider = new TestProvider();
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been posted, so each use presumes that the
     * preceding call tracked an event.
     */
    private JSONObject last() {
        return events.get(events.size() - 1);
    }

    @Test
    public void createChecksParametersAndHearsPrivacyAgreement() throws Exception {
        HBEventBus.getInstance().post("eventbus_agree_privacy", new HBEvent("eventbus_agree_privacy"));
        assertTrue(provider.isAgreePrivacy);

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // A map with appId 123 tracks step start_checkparamens with the map's entries under data;
        // a null map is tracked with projectErrorMsg instead, and no data.
        provider.doCreate(activity, Collections.singletonMap("appId", "123"));
        assertEquals("start_checkparamens", last().getString("step"));
        assertEquals("123", last().getJSONObject("data").getString("appId"));
        assertEquals("TestAds", last().getString("ad_name"));

        provider.doCreate(activity, null);
        assertEquals("parameters is null", last().getString("projectErrorMsg"));
        assertTrue(last().isNull("data"));
    }

    @Test
    public void loadOutcomesAreTrackedWithState() throws Exception {
        provider.setInitializationState(ProviderBaseChina.StatusSdk.STATE_READY.getIntValue());
        provider.channelErrorCode = "E1";
        provider.channelErrorMsg = "no fill";
        provider.setmStatusLoad(ProviderBaseChina.StatusLoad.FAILED);
        // A failed load copies channelErrorCode into the payload, then clears it and stamps
        // loadAdFailedTime; the two status fields carry the texts for a ready SDK and a failed
        // load.
        provider.callOnLoadFailed(1, "no fill", "");
        assertEquals("load_failed", last().getString("step"));
        assertEquals("E1", last().getString("channelErrorCode"));
        assertEquals("SDK初始化成功", last().getString("ad_status"));
        assertEquals("资源加载失败", last().getString("ad_status_resource"));
        assertEquals("", provider.channelErrorCode);
        assertTrue(provider.loadAdFailedTime > 0);

        provider.setmStatusLoad(ProviderBaseChina.StatusLoad.READY);
        // Success reads the cleared code, so channelErrorCode is "" and loadAdFailedTime returns
        // to 0.
        provider.callOnLoadSuccess(1, "", "");
        assertEquals("load_ready", last().getString("step"));
        assertEquals("", last().getString("channelErrorCode"));
        assertEquals(0, provider.loadAdFailedTime);
    }

    @Test
    public void showResultsAndCloseAreTracked() throws Exception {
        // Result 0 tracks play_failed and 2 tracks play_callback, while 1 posts nothing; on
        // finish, 1 tracks play_close and 0 posts nothing, which the event counts 2 and 3 pin
        // down.
        provider.callOnShowDone(0, "error", false);
        assertEquals("play_failed", last().getString("step"));
        provider.callOnShowDone(2, "", true);
        assertEquals("play_callback", last().getString("step"));
        provider.callOnShowDone(1, "", true);
        assertEquals(2, events.size());
        provider.callOnShowFinishDone(1, "", false);
        assertEquals("play_close", last().getString("step"));
        provider.callOnShowFinishDone(0, "", false);
        assertEquals(3, events.size());
    }
}
