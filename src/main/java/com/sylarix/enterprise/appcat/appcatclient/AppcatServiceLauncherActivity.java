/*
 * The extra "data" names the server after the package, for example com.example.app-DebugServer;
 * finish() follows at once, so the activity shows no content.
 */
package com.sylarix.enterprise.appcat.appcatclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from ForegroundService's notification: starts the debug service and closes.
 */
public class AppcatServiceLauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, DebugService.class).putExtra("data", getPackageName() + "-DebugServer"));
        finish();
    }
}
