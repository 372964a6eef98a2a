/*
 * Runs the game activity from GameActivity and calls EventUtils.eventInit once the base onCreate
 * has finished.
 */
package com.sylarix.fishdomdd.gplay;

import android.Manifest;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hb.cnmhszx.and.EventUtils;
import com.sylarix.fishdomdd.GameActivity;

public class StoreActivity extends GameActivity {

    private String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
    };
    private final static int CODE_READ_PHONE_STATE = 20220825;

    private Button btnOk,btnRefuse,entrue;
    private LinearLayout layout_affirm,layout_permision;
    private int total,count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base activity is set up before event initialization.
        EventUtils.eventInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }

}
