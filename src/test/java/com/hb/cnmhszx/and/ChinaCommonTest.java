/*
 * Checks under Robolectric that the event builders reach the shared bus as JSON payloads, that
 * request ids are kept per name, and that the bridge reports device, network and the
 * setReyunDeviceid value. Subscriptions made through subscribe stay on the singleton bus for the
 * rest of the run.
 */
package com.hb.cnmhszx.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.hb.cnmhszx.and.eventbuilder.AdData;
import com.hb.cnmhszx.and.eventbuilder.ExtraData;
import com.hb.cnmhszx.and.eventbuilder.IapAdnormalOrder;
import com.hb.cnmhszx.and.eventbuilder.IapFail;
import com.hb.cnmhszx.and.eventbuilder.IapFinishChannel;
import com.hb.cnmhszx.and.eventbuilder.IapOrder;
import com.hb.cnmhszx.and.eventbuilder.IapSuccess;
import com.sylarix.engine.china.HBGloableRequestID;
import com.sylarix.engine.china.eventbus.HBEvent;
import com.sylarix.engine.china.eventbus.HBEventBus;
import com.sylarix.engine.china.eventbus.HBSubscription;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChinaCommonTest {

    /**
     * Returns a list that grows with every post under the tag; it is filled synchronously on the
     * posting thread, so assertions can read it right after the call.
     */
    private static <T> List<T> subscribe(String tag) {
        List<T> received = new ArrayList<>();
        HBEventBus.getInstance().register(tag, new HBSubscription<T>() {
            @Override
            public void notify(T data) {
                received.add(data);
            }
        });
        return received;
    }

    @Test
    public void eachBuilderArrivesOnTheBusWithItsFields() throws Exception {
        List<HBEvent> events = subscribe("eventbus_track_common");
        HBBrige.userId = "u1";
        HBBrige.saveId = "s1";
        // The builder is created while userId is u1, so the later switch to u2 must not reach it:
        // the iap_fail payload still carries u1, while IapOrder, built after the switch, carries
        // u2.
        IapFail fail = new IapFail().setOrderId("A1").setProductId("gems").setProductPriceCny(6.0).setProjectErrorCode("61");
        HBBrige.userId = "u2";
        EventUtils.eventTGAJSONObject("iap_fail", fail.buildJSONject());
        EventUtils.eventTGAJSONObject("iap_order", new IapOrder().setOrderId("A2").buildJSONject());
        EventUtils.eventTGAJSONObject("iap_finish_channel", new IapFinishChannel().setIsSandbox(true).buildJSONject());
        EventUtils.eventTGAJSONObject("iap_success", new IapSuccess().setSource("shop").buildJSONject());
        EventUtils.eventTGAJSONObject("iap_reissue", new IapAdnormalOrder().setProjectErrorCode("701").buildJSONject());
        EventUtils.eventTGAJSONObject("ad_android", new AdData().setAdName("ads").setStep("load_ready").buildJSONject());
        EventUtils.eventTGAJSONObject("extra", new ExtraData().setChannelCode("7").buildJSONject());

        // Each eventTGAJSONObject call must post exactly one event on this tag, in call order,
        // since the assertions below index events by position.
        assertEquals(7, events.size());
        // The event's name is the first argument and its object is the builder's JSON; keys mix
        // snake case (order_id) and camel case (projectErrorCode).
        JSONObject failJson = (JSONObject) events.get(0).object;
        assertEquals("iap_fail", events.get(0).name);
        assertEquals("u1", failJson.getString("userId"));
        assertEquals("s1", failJson.getString("saveId"));
        assertEquals("A1", failJson.getString("order_id"));
        assertEquals(6.0, failJson.getDouble("product_price_cny"), 0);
        assertEquals("61", failJson.getString("projectErrorCode"));
        assertEquals("A2", ((JSONObject) events.get(1).object).getString("order_id"));
        assertEquals("u2", ((JSONObject) events.get(1).object).getString("userId"));
        // The boolean true is carried as the string YES.
        assertEquals("YES", ((JSONObject) events.get(2).object).getString("is_sandbox"));
        assertEquals("shop", ((JSONObject) events.get(3).object).getString("source"));
        assertEquals("701", ((JSONObject) events.get(4).object).getString("projectErrorCode"));
        // isNull holds whether data is absent or JSONObject.NULL.
        assertTrue(((JSONObject) events.get(4).object).isNull("data"));
        assertEquals("load_ready", ((JSONObject) events.get(5).object).getString("step"));
        assertEquals("7", ((JSONObject) events.get(6).object).getString("channelCode"));
    }

    @Test
    public void requestIdsAreKeptPerName() {
        HBGloableRequestID ids = HBGloableRequestID.getInstance();
        // The second update replaces 5 with 6; an unknown name reads -1, and an update under an
        // empty name is not kept, so "" still reads -1.
        ids.updateRequestID("marketRequestPurchase", 5);
        ids.updateRequestID("marketRequestPurchase", 6);
        ids.updateRequestID("", 9);
        assertEquals(6, ids.getRequestID("marketRequestPurchase"));
        assertEquals(-1, ids.getRequestID("neverSeen"));
        assertEquals(-1, ids.getRequestID(""));
    }

    @Test
    public void bridgeReportsDeviceNetworkAndReyunId() {
        assertEquals(Build.MODEL, HBBrige.getDeviceModel());
        assertEquals(Build.VERSION.RELEASE, HBBrige.getOsVersion());

        Context context = RuntimeEnvironment.getApplication();
        // Runs before ACCESS_NETWORK_STATE is granted, when the bridge reports "NULL"; moving it
        // after the grant changes what it checks.
        assertEquals("NULL", HBBrige.getNetworkType());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // With a mobile active network the telephony type decides; LTE is the type that
        // NetworkUtils.mobileNetworkType labels "4G".
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("4G", HBBrige.getNetworkType());
        // A Wi-Fi active network gives "WIFI" whatever the subtype, here 0.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", HBBrige.getNetworkType());

        List<String> ids = subscribe("eventbus_init_successful_ry");
        HBBrige.setReyunDeviceid("ry-1");
        // An empty id is neither posted nor stored: the list keeps only ry-1, and the getter still
        // returns it.
        HBBrige.setReyunDeviceid("");
        assertEquals(List.of("ry-1"), ids);
        assertEquals("ry-1", HBBrige.getReyunDeviceid());
    }
}
