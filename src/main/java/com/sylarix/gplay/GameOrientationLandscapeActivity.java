package com.sylarix.gplay;

/**
 * Fixed to landscape in the manifest.
 */
public class GameOrientationLandscapeActivity extends GameOrientationActivity {
}
