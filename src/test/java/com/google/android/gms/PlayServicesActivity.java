/*
 * Forces portrait through an override configuration, which must be applied in attachBaseContext,
 * before resources are first read, or Android throws IllegalStateException.
 */
package com.google.android.gms;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/** An activity of Google Play services (sign-in, consent) that shows in portrait. */
public class PlayServicesActivity extends Activity {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Configuration portrait = new Configuration();
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        applyOverrideConfiguration(portrait);
    }
}
