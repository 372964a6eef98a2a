/*
 * Checks how OAID values reach OaidHelper. Creating OaidProvider, as process start would, fills
 * the static isSupport, oaid and vaid fields. OaidProxy1_0_13 reports (false, null) to its
 * listener when the SDK classes cannot be loaded or when the SDK's init throws.
 */
package com.sylarix.engine.china.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.provider.Settings;

import com.sylarix.engine.china.provider.OaidProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class OaidTest {

    @Test
    public void processStartLoadsTheDeviceIds() {
        String androidId = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device creates the manifest's providers at process start; Robolectric does so on request.
        Robolectric.setupContentProvider(OaidProvider.class);
        assertTrue(OaidHelper.isSupport);
        // The expected oaid is a name-based UUID of "oaid:" plus the device's ANDROID_ID, so the
        // test can recompute it and it stays the same for a given device.
        assertEquals(UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes()).toString(), OaidHelper.oaid);
        assertFalse(OaidHelper.vaid.isEmpty());
    }

    @Test
    public void withoutTheSdkTheListenerHearsUnavailable() {
        List<Object> heard = new ArrayList<>();
        // The listener records only support and oaid, so each report adds two entries and the
        // second report makes the list four long.
        IOaidListener listener = (support, oaid, vaid, aaid) -> { heard.add(support); heard.add(oaid); };
        // A ClassLoader with a null parent and no classes of its own cannot find the SDK, so
        // loading fails as it would on a device without it.
        new OaidProxy1_0_13(listener, new ClassLoader(null) { }).loadOaid(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList(false, null), heard);

        // The SDK is there, but its init throws on a context without a base.
        new OaidProxy1_0_13(listener, getClass().getClassLoader()).loadOaid(new ContextWrapper(null));
        assertEquals(Arrays.asList(false, null, false, null), heard);
    }
}
