/*
 * Checks app startup as Robolectric runs it. GameApplication must load the engine and install its
 * crash handlers. On first launch, StartupActivity shows a consent list and a permission panel,
 * records acceptance in shared preferences and starts StoreActivity. A later launch goes straight
 * to StoreActivity and forwards the launching intent.
 */
package com.sylarix.fishdomdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.hb.cnmhszx.and.HBBrige;
import com.sylarix.engine.Engine;
import com.sylarix.engine.NativeThread;
import com.sylarix.fishdomdd.gplay.StartupActivity;
import com.sylarix.fishdomdd.gplay.StoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void processStartLoadsEngineAndInstallsHandlers() throws Exception {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        assertTrue(NativeThread.getInstance().isLibrariesLoaded());
        assertEquals(app, Engine.getApplication());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof GlobalShortCircuitExceptionHandler);
        // The default handler's mNextHandler must itself be a GlobalShortCircuitExceptionHandler,
        // so two of them are chained.
        assertTrue(field(GlobalShortCircuitExceptionHandler.class, "mNextHandler", handler) instanceof GlobalShortCircuitExceptionHandler);
        // mFileLeakDebug is static, so the owner is null; its mStopped flag must still be false
        // after startup.
        Object leakDebug = field(GameApplication.class, "mFileLeakDebug", null);
        assertEquals(false, field(FileLeakDebug.class, "mStopped", leakDebug));
    }

    /**
     * Finds only fields declared on the given class itself, not inherited ones; setAccessible lets
     * private fields be read, and owner is null for static fields.
     */
    private static Object field(Class<?> type, String name, Object owner) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void firstLaunchAsksConsentAndStoresItOnEnter() {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.permissionList);
        // Seven permission rows are expected, and the permission panel stays hidden until the
        // first confirmation.
        assertEquals(7, list.getAdapter().getCount());
        View permissionPanel = activity.findViewById(R.id.layout_permision);
        assertEquals(View.INVISIBLE, permissionPanel.getVisibility());

        // ok swaps the affirm layout for the permission panel; entrue then accepts.
        activity.findViewById(R.id.ok).performClick();
        assertEquals(View.VISIBLE, permissionPanel.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_affirm).getVisibility());

        activity.findViewById(R.id.entrue).performClick();
        // Acceptance stores a non-empty value under FISHDOM_SP_AFFIRM; the refusing test relies on
        // "" meaning no consent, which is why a second StartupActivity still shows ok.
        assertFalse(Engine.getSharedPreferencesString(StartupActivity.FISHDOM_SP_AFFIRM, "").isEmpty());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), started.getComponent().getClassName());
        // The flags must be exactly FLAG_ACTIVITY_NO_ANIMATION, so adding any other flag breaks
        // this test.
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, started.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusingStoresNothing() {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        activity.findViewById(R.id.refuse).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("", Engine.getSharedPreferencesString(StartupActivity.FISHDOM_SP_AFFIRM, ""));
        StartupActivity again = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.ok).isShown());
    }

    @Test
    public void laterLaunchForwardsDeepLinkToGame() {
        // A stored consent value puts StartupActivity on its later-launch path.
        Engine.putSharedPreferencesString(StartupActivity.FISHDOM_SP_AFFIRM, "1700000000000");
        // Set to false first, so the assertion below shows that the launch turned production
        // config on.
        HBBrige.setIsUseProductionConfig(false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fishdom://open?level=12")).putExtra("source", "push");
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class, link).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("fishdom://open?level=12", started.getDataString());
        assertEquals("push", started.getStringExtra("source"));
        assertTrue(HBBrige.getIsUseProductionConfig());
        // ok is null because the consent layout is never shown on this path.
        assertNull(activity.findViewById(R.id.ok));
    }
}
