/*
 * Forwards named boolean and string settings, and a sync request, straight to native code; the
 * class keeps no state of its own.
 */
package com.sylarix.fishdomdd;

public class SettingsVars {
    public static void Sync(){
        nSync();
    }
    public static void SetBool(String name, boolean val) {
        nSetBool(name, val);
    }
    public static void SetString(String name, String val) {
        nSetString(name, val);
    }

    private native static void nSetBool(String name, boolean val) ;
    private native static void nSetString(String name, String val);
    private native static void nSync();
}
