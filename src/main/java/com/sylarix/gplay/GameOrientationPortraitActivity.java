package com.sylarix.gplay;

/**
 * Fixed to portrait in the manifest.
 */
public class GameOrientationPortraitActivity extends GameOrientationActivity {
}
