/*
 * Robolectric tests of the game screen. Each test starts StoreActivity the way the consent flow
 * does, then checks one of four things: the splash cover over the engine GLSurfaceView, the two
 * spinners, minimizing and shutdown, or the landscape restore after PlayServicesActivity. find
 * walks the view tree to count covers, spinners and GL views. touchDelivered sends a touch to the
 * first GL view, which tells whether a cover still takes input. Each test keeps its controller in
 * a field so tearDown can take the activity down. GameActivity keeps the cover count in a static
 * field that outlives a test, so startGame resets it first.
 */
package com.sylarix.fishdomdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.PlayServicesActivity;
import com.sylarix.engine.GLSurfaceView;
import com.sylarix.fishdomdd.gplay.StoreActivity;
import com.sylarix.gplay.GameOrientationActivity;
import com.sylarix.gplay.GameOrientationLandscapeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    private ActivityController<StoreActivity> controller;

    /** Starts the game screen as StartupActivity does once consent is given. */
    static ActivityController<StoreActivity> startGame() {
        // On a device the process ends with the game screen, and the cover state with it.
        GameActivity.splashesCount = 0;
        // setup() runs create, start, postCreate, resume and visible, so the returned activity
        // already shows its first layout.
        return Robolectric.buildActivity(StoreActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Stays null when a test fails before startGame, or when a test destroyed the activity
        // itself.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Depth-first, parent before children, and the root itself is included. Tests that use
     * spinners.get(0) and get(1) depend on this order. Returns an empty list when nothing matches.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /**
     * get(0) throws if the frame holds no GLSurfaceView. The result is onTouchEvent's return
     * value, and the tests read false as the touch being held back by a cover.
     */
    private static boolean touchDelivered(StoreActivity activity) {
        GLSurfaceView view = find(activity.GetParentFramelayout(), GLSurfaceView.class).get(0);
        // A down event at (1, 1) with down and event time 0 and no meta state.
        return view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void gameScreenStartsBehindTheEngineSplash() {
        controller = startGame();
        StoreActivity activity = controller.get();
        // The only ImageView in the frame at start is the engine splash cover.
        assertEquals(1, find(activity.GetParentFramelayout(), ImageView.class).size());
        assertFalse(touchDelivered(activity));
        List<ProgressBar> spinners = find(activity.getWindow().getDecorView(), ProgressBar.class);
        assertEquals(2, spinners.size());
        for (ProgressBar spinner : spinners) assertEquals(View.GONE, spinner.getVisibility());

        // Runs the work posted to the main thread during startup, after which the
        // ProviderInstaller log must show "success".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("ProviderInstaller").stream().anyMatch(l -> l.msg.equals("success")));

        // A night mode change keeps the game screen instead of recreating it, which would end the game.
        RuntimeEnvironment.setQualifiers("+night");
        // assertSame holds only if the activity handles the change itself; a recreate would leave
        // controller.get() as a new instance.
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertSame(activity, controller.get());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void splashCoverFollowsPauseFocusAndEngineHide() {
        controller = startGame();
        StoreActivity activity = controller.get();
        ViewGroup frame = activity.GetParentFramelayout();
        // Focus comes before hideSplashCover, as on a device where the engine hides the cover once
        // the window is shown.
        controller.windowFocusChanged(true);
        GameActivity.hideSplashCover();
        assertTrue(find(frame, ImageView.class).isEmpty());
        assertTrue(touchDelivered(activity));

        controller.pause();
        assertEquals(1, find(frame, FishdomSplashView.class).size());
        assertFalse(touchDelivered(activity));
        // While paused, the engine's hide call leaves the cover in place.
        GameActivity.hideSplashCover();
        assertEquals(1, find(frame, FishdomSplashView.class).size());

        controller.resume();
        FishdomSplashView cover = find(frame, FishdomSplashView.class).get(0);
        // Resume starts a fade on the cover instead of removing it at once.
        assertNotNull(cover.getAnimation());
        // The 200 ms fade ends; the framework then calls the view's onAnimationEnd.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        cover.onAnimationEnd();
        // Runs the removal that onAnimationEnd posts; touches reach the GL view again only after
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(frame, FishdomSplashView.class).isEmpty());
        assertTrue(touchDelivered(activity));
    }

    @Test
    public void spinnersMinimizeAndShutdown() {
        controller = startGame();
        StoreActivity activity = controller.get();
        // Captured once: visibility changes alter these same views, not the tree.
        List<ProgressBar> spinners = find(activity.getWindow().getDecorView(), ProgressBar.class);
        // Together these two calls make both spinners visible, and the matching false and hide
        // calls turn both back to GONE.
        GameActivity.showActivityIndicator(true);
        GameActivity.showUpdateCover();
        assertEquals(View.VISIBLE, spinners.get(0).getVisibility());
        assertEquals(View.VISIBLE, spinners.get(1).getVisibility());
        GameActivity.showActivityIndicator(false);
        GameActivity.hideUpdateCover();
        assertEquals(View.GONE, spinners.get(0).getVisibility());
        assertEquals(View.GONE, spinners.get(1).getVisibility());

        GameActivity.minimizeApp();
        assertTrue(shadowOf(activity).isTaskMovedToBack());

        // Idling delivers the broadcast; the game screen reacts by finishing.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playServicesInPortraitBringsBackLandscape() {
        RuntimeEnvironment.setQualifiers("+land");
        controller = startGame();
        // Building PlayServicesActivity makes the game screen start the orientation restore, which
        // shows up as its next started intent.
        Robolectric.buildActivity(PlayServicesActivity.class).setup();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GameOrientationLandscapeActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<GameOrientationLandscapeActivity> restore = Robolectric.buildActivity(GameOrientationLandscapeActivity.class, next).setup();
        // The restore activity finishes once it gets window focus, which returns control to the
        // game screen.
        restore.windowFocusChanged(true);
        assertTrue(restore.get().isFinishing());
    }
}
