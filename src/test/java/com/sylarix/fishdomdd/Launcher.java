/*
 * Walks the two launches a user sees and saves a screenshot of each. The launch activity is looked
 * up from the package manager, so the run follows whatever the manifest declares. The first launch
 * has no consent stored and shows the consent screen. The run then stores a consent timestamp and
 * launches again: that launch forwards at once, and its forwarding intent is replayed as the game
 * screen in landscape. NATIVE graphics mode makes draw() produce real pixels, so the PNGs show the
 * actual layout.
 */
package com.sylarix.fishdomdd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sylarix.engine.Engine;
import com.sylarix.fishdomdd.gplay.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as the device would, and writes each screen it shows as a PNG
 * under target/screens. Run only by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
        Activity first = Robolectric.buildActivity(launcher, main).setup().get();
        File consent = screenshot(first, "1-consent.png");

        // A later launch, with the consent stored, goes straight on to the game screen.
        Engine.putSharedPreferencesString(StartupActivity.FISHDOM_SP_AFFIRM, "" + System.currentTimeMillis());
        Activity second = Robolectric.buildActivity(launcher, main).setup().get();
        // The second launch shows nothing itself; its forwarding intent names the game screen
        // class.
        Intent game = shadowOf(second).getNextStartedActivity();
        // Set before the game screen is built, so it is created in landscape, as on a device.
        RuntimeEnvironment.setQualifiers("+land");
        Activity store = Robolectric.buildActivity(Class.forName(game.getComponent().getClassName()).asSubclass(Activity.class), game).setup().get();
        // Runs posted startup work so the screenshot shows the settled screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        File gameScreen = screenshot(store, "2-game.png");

        System.out.println("Screens written: " + consent.getAbsolutePath() + " and " + gameScreen.getAbsolutePath());
    }

    private static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's size after setup; createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name);
        // mkdirs does nothing when the folder already exists, so repeated runs overwrite the same
        // two files.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
