/*
 * Calls the static helpers of Utils, Marketing, CommonUtils, CpuInfo, Log, LogcatWriter,
 * GlobalShortCircuitExceptionHandler and FirebaseWrap the way the engine does, then checks their
 * effects under Robolectric. Helpers that need a foreground activity get one from game(), which
 * starts StoreActivity through GameScreenTest.startGame and keeps the controller so tearDown can
 * pause, stop and destroy it. Tests that change global state, such as the default exception
 * handler or FirebaseWrap's singleton, reset it themselves.
 */
package com.sylarix.fishdomdd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.sylarix.engine.Engine;
import com.sylarix.engine.Logger;
import com.sylarix.fishdomdd.gplay.StoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The static utilities as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class EngineUtilitiesTest {
    /**
     * Set only by game(); a test that destroys the activity itself must set this to null so
     * tearDown does not tear it down twice.
     */
    private ActivityController<StoreActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private StoreActivity game() {
        controller = GameScreenTest.startGame();
        return controller.get();
    }

    /**
     * Writes a blank ARGB_8888 bitmap of the given size as a PNG, so the image helpers get a real
     * file they can decode.
     */
    private static File png(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void hashingFilesAndImages() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.getMD5("abc"));

        File dir = Files.createTempDirectory("utils").toFile();
        File big = png(new File(dir, "big.png"), 300, 200);
        File out = new File(dir, "out/avatar.png");
        out.getParentFile().mkdirs();
        // With false, the 300x200 source is scaled to 64 wide and 64*200/300 = 42.67, truncated to
        // 42, high, and the source file is deleted.
        assertTrue(Utils.convertImgAndSave(big.getPath(), out.getPath(), false));
        assertFalse(big.exists());
        Bitmap scaled = BitmapFactory.decodeFile(out.getPath());
        assertEquals(64, scaled.getWidth());
        assertEquals(42, scaled.getHeight());
        File small = png(new File(dir, "small.png"), 100, 50);
        assertTrue(Utils.convertImgAndSave(small.getPath(), out.getPath(), true));
        // With true, the 100x50 image is saved at its own width of 100.
        assertEquals(100, BitmapFactory.decodeFile(out.getPath()).getWidth());

        File copy = new File(dir, "copy/avatar.png");
        assertTrue(Utils.copyFile(out, copy));
        assertArrayEquals(Files.readAllBytes(out.toPath()), Files.readAllBytes(copy.toPath()));
        // searchInDir filters the directory's names; a missing directory gives an empty array
        // rather than null, even with a null filter.
        assertArrayEquals(new String[]{"avatar.png"}, Utils.searchInDir(copy.getParent(), (d, name) -> name.endsWith(".png")));
        assertEquals(0, Utils.searchInDir(new File(dir, "missing").getPath(), null).length);
        assertTrue(Utils.getRamSize() > 0);
    }

    @Test
    public void deviceAndStoreQueries() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.sylarix.fishdomdd", Utils.getPackageName());
        assertEquals("xiaomi", Utils.getStoreName());
        // The old device id is "other-" followed by the secure Android id and Build.SERIAL.
        assertEquals("other-" + Engine.getSecureAndroidId() + Build.SERIAL, Utils.getOldDeviceId());
        assertEquals(2, Utils.getNoMediaDirectories().length);
        // 35 is the SDK level Robolectric emulates for this test.
        assertEquals(35, Utils.getSdkVersion());
        // getMobileOperator reads the TelephonyManager's network operator, so setting it on the
        // shadow is enough.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46001");
        assertEquals("46001", Utils.getMobileOperator());
        assertFalse(Utils.isGdprModeActive() || Utils.isWebViewOpen() || Utils.isChineseJurisdiction() || Utils.isLoginGameCenter());
        // With no save id, getSaveId gives "" rather than null.
        assertEquals("", Utils.getSaveId());

        assertFalse(Utils.isAndroidGo());
        // isAndroidGo looks for one system package; installing it with FLAG_SYSTEM turns the
        // answer from false to true.
        PackageInfo searchLite = new PackageInfo();
        searchLite.packageName = "com.google.android.apps.searchlite";
        searchLite.applicationInfo = new ApplicationInfo();
        searchLite.applicationInfo.packageName = searchLite.packageName;
        searchLite.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(context.getPackageManager()).installPackage(searchLite);
        assertTrue(Utils.isAndroidGo());

        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.xiaomi.market");
        assertEquals("com.xiaomi.market", Utils.getInstaller());
    }

    @Test
    public void messagesToastsAndScreen() {
        StoreActivity activity = game();
        // sendMessage starts an activity carrying the number in the "address" extra and the text
        // in the "sms_body" extra.
        Utils.sendMessage("10086", "hello");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("10086", sms.getStringExtra("address"));
        assertEquals("hello", sms.getStringExtra("sms_body"));
        Utils.showToast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // setKeepScreenOn sets FLAG_KEEP_SCREEN_ON on the running game activity's window.
        Utils.setKeepScreenOn();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void marketingFillsVastTagsAndOpensLinks() throws Exception {
        StoreActivity activity = game();
        // {{{system_ua}}} is filled from the http.agent property, so setting it makes the expected
        // value known.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        // Each {{{tag}}} becomes a URL-encoded value (space to '+', '/' to %2F) and "&amp;"
        // becomes "&"; aid is Engine.getAndroidId, and aid_md5 is Utils.getMD5 of it.
        String url = Marketing.fillVastTags("https://ads.example/vast?id={{{aaid}}}&amp;ua={{{system_ua}}}&w={{{screen_width}}}"
                + "&b={{{bundleid}}}&v={{{appversion}}}&l={{{device_lang}}}&m={{{aid_md5}}}&a={{{aid}}}", "ad id", "zh");
        String androidId = Engine.getAndroidId();
        assertEquals("https://ads.example/vast?id=ad+id&ua=Dalvik%2F2.1.0+%28Linux%3B+U%3B+Android+15%29&w="
                + activity.getResources().getDisplayMetrics().widthPixels + "&b=com.sylarix.fishdomdd&v=7.7.3&l=zh&m="
                + Utils.getMD5(androidId) + "&a=" + androidId, url);
        // When the URL asks for {{{aaid}}} and the advertising id is empty, the whole result is
        // "".
        assertEquals("", Marketing.fillVastTags("https://ads.example/vast?id={{{aaid}}}", "", "zh"));

        // Nothing resolves the market URI yet, so rateGame falls back to the https link; once a
        // resolver is registered, openInBrowserOrApp opens the market URI itself.
        Marketing.rateGame("market://details?id=com.sylarix.fishdomdd", "https://app.mi.com/details?id=com.sylarix.fishdomdd");
        assertEquals("https", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sylarix.fishdomdd"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.xiaomi.market";
        store.activityInfo.name = "StoreActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        Marketing.openInBrowserOrApp("market://details?id=com.sylarix.fishdomdd", "https://app.mi.com/");
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        Marketing.openUrl(Uri.parse("https://fishdom.example/news"));
        assertEquals("https://fishdom.example/news", shadowOf(activity).getNextStartedActivity().getDataString());
        // An app that is not installed starts no activity.
        Marketing.launchApp("com.unknown.app");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void commonUtilsAndCpuInfo() {
        // The device name is Build.MODEL, then ", Android ", then the release.
        assertEquals(Build.MODEL + ", Android " + Build.VERSION.RELEASE, CommonUtils.getDeviceNameForParse());
        // Boot time in seconds is wall-clock now minus elapsed realtime; the 2 s delta allows for
        // time passing between the two reads.
        assertEquals((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000, CommonUtils.getBootTime(), 2);
        // An RFC 1123 date string converts to epoch seconds, and text that cannot be parsed gives
        // 0.
        assertEquals(1212491130L, CommonUtils.convertTime("Tue, 3 Jun 2008 11:05:30 GMT"));
        assertEquals(0L, CommonUtils.convertTime("yesterday"));
        CommonUtils.runUpdaterThread();
        CommonUtils.stopUpdaterThread();

        // The core count must equal the number of cpuN entries in /sys/devices/system/cpu.
        assertEquals(new File("/sys/devices/system/cpu/").listFiles((d, n) -> n.matches("cpu[0-9]+")).length, CpuInfo.getNumCores());
        // -1 is allowed because the maximum frequency may not be readable here.
        assertTrue(CpuInfo.getMaxFrequency() >= -1);
        // The first supported ABI decides the answer: arm64-v8a gives arm8, armeabi-v7a gives
        // arm7, and x86_64 gives x86.
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a"});
        assertEquals("arm8", CpuInfo.getArchitecture());
        ShadowBuild.setSupportedAbis(new String[]{"armeabi-v7a"});
        assertEquals("arm7", CpuInfo.getArchitecture());
        ShadowBuild.setSupportedAbis(new String[]{"x86_64"});
        assertEquals("x86", CpuInfo.getArchitecture());
    }

    @Test
    public void logcatIsKeptAndItsTailPreserved() throws Exception {
        // Starting the game starts logcat capture into files/logcat_0.txt under the writeable
        // path; the loop waits up to 5 s for the file to be non-empty.
        game();
        File current = new File(Engine.getWriteablePath() + "/files/logcat_0.txt");
        long end = System.currentTimeMillis() + 5000;
        while (!(current.exists() && current.length() > 0) && System.currentTimeMillis() < end) Thread.sleep(50);
        controller.pause().stop();
        assertTrue(Files.readString(current.toPath()).contains("stand-in line"));

        // A new LogcatWriter must find the tail file as logcat_tail.txt and still see the earlier
        // output in it.
        LogcatWriter writer = new LogcatWriter();
        File tail = new File(Utils.getLogcatTailFilePath());
        assertEquals("logcat_tail.txt", tail.getName());
        assertTrue(Files.readString(tail.toPath()).contains("stand-in line"));

        // A logcat whose output ends after old lines only: skipping them ends instead of spinning.
        LogcatWriter.LimitedWriterThread thread = writer.new LimitedWriterThread();
        // skipOutdatedRecords is private, so it is called by reflection on its own thread. A 5 s
        // join followed by isAlive being false shows it returned at end of input.
        Method skip = LogcatWriter.LimitedWriterThread.class.getDeclaredMethod("skipOutdatedRecords", BufferedReader.class);
        skip.setAccessible(true);
        Thread skipping = new Thread(() -> {
            try {
                skip.invoke(thread, new BufferedReader(new StringReader("01-01 00:00:00.000  1  1 I old  : line\n")));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        skipping.start();
        skipping.join(5000);
        thread.terminate();
        assertFalse(skipping.isAlive());
        // Destroyed here and set to null so that tearDown does not pause and stop an activity that
        // is already stopped.
        controller.destroy();
        controller = null;
    }

    @Test
    public void logLevelsReachEngineLogger() {
        // Every level goes to Logger.TAG with "tag: " in front, and an empty tag drops that
        // prefix. VERBOSE comes out as DEBUG. A throwable adds lines, so only the first line is
        // compared.
        Log.d("Shop", "opened");
        Log.w("", "no tag");
        Log.e("Shop", "failed", new IllegalStateException("boom"));
        Log.println(android.util.Log.ASSERT, "Core", "fatal");
        Log.println(android.util.Log.VERBOSE, "Core", "chatty");
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Logger.TAG)) lines.add(item.type + " " + item.msg.split("\n")[0]);
        assertTrue(lines.contains(android.util.Log.DEBUG + " Shop: opened"));
        assertTrue(lines.contains(android.util.Log.WARN + " no tag"));
        assertTrue(lines.contains(android.util.Log.ERROR + " Shop: failed"));
        assertTrue(lines.contains(android.util.Log.ASSERT + " Core: fatal"));
        assertTrue(lines.contains(android.util.Log.DEBUG + " Core: chatty"));
    }

    @Test
    public void crashWhileStartedGoesToPreviousHandler() {
        // The default handler is shared across the whole JVM, so the original is restored in
        // finally.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        try {
            List<Throwable> forwarded = new ArrayList<>();
            Thread.UncaughtExceptionHandler previous = (t, e) -> forwarded.add(e);
            Thread.setDefaultUncaughtExceptionHandler(previous);
            // The constructor installs the handler as the default and keeps the previous one; a
            // crash while an activity is still started must be passed to that previous handler
            // unchanged.
            GlobalShortCircuitExceptionHandler handler = new GlobalShortCircuitExceptionHandler(RuntimeEnvironment.getApplication(), Thread.currentThread());
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
            ActivityController<android.app.Activity> first = Robolectric.buildActivity(android.app.Activity.class).setup();
            // The next activity starts before the first one stops.
            Robolectric.buildActivity(android.app.Activity.class).setup();
            first.pause().stop();
            RuntimeException crash = new RuntimeException("crash");
            handler.uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), forwarded);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void firebaseStartsOnlyAfterANativeSession() throws Exception {
        // mInstance is the singleton; clearing it by reflection stands in for a new session's
        // first init.
        java.lang.reflect.Field instance = FirebaseWrap.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        Context context = RuntimeEnvironment.getApplication();
        instance.set(null, null);
        // Tracked before init, "early" is never logged.
        FirebaseWrap.trackEvent("early");
        FirebaseWrap.init(context);
        // The 40-character id appears in the log cut down to its first 36 characters.
        FirebaseWrap.setUserId("0123456789012345678901234567890123456789");
        FirebaseWrap.trackEvent("level_start");
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) logged.add(item.msg);
        assertEquals(List.of("event level_start user=012345678901234567890123456789012345 params=null"), logged);

        // The next session did not reach the native start, so the one after it runs without analytics.
        instance.set(null, null);
        FirebaseWrap.init(context);
        FirebaseWrap.trackEvent("dropped");
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
        // Marking the native start lets the next init run with analytics, so "back" is logged and
        // the count rises to 2.
        FirebaseWrap.notifyStartedFromNative();
        instance.set(null, null);
        FirebaseWrap.init(context);
        FirebaseWrap.trackEvent("back");
        assertEquals(2, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
    }

    @Test
    public void decodeKeepsAnythingButStarredBase64() {
        // Base64 whose decoded text starts with '*' is returned decoded without the star; other
        // Base64, and non-Base64 such as "%%%", come back unchanged.
        assertEquals("secret", Utils.decode(Base64.getEncoder().encodeToString("*secret".getBytes())));
        String plain = Base64.getEncoder().encodeToString("plain".getBytes());
        assertEquals(plain, Utils.decode(plain));
        assertEquals("%%%", Utils.decode("%%%"));
    }
}
