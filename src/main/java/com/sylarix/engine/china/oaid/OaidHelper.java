/*
 * init starts loading through OaidProxy1_0_13 with the context's class loader, and its listener
 * copies the result into the static fields, turning null ids into empty strings. Until that
 * callback runs, readers see false and empty strings; a later callback overwrites all four.
 */
package com.sylarix.engine.china.oaid;

import android.content.Context;

/**
 * Loads the device's advertising ids at process start and keeps them.
 */
public class OaidHelper {
    public static boolean isSupport = false;
    public static String oaid = "";
    public static String vaid = "";
    public static String aaid = "";

    public static void init(Context context) {
        new OaidProxy1_0_13(new IOaidListener() {
            @Override
            public void onIdsAvalid(boolean support, String oaidValue, String vaidValue, String aaidValue) {
                isSupport = support;
                oaid = oaidValue == null ? "" : oaidValue;
                vaid = vaidValue == null ? "" : vaidValue;
                aaid = aaidValue == null ? "" : aaidValue;
            }
        }, context.getClassLoader()).loadOaid(context);
    }
}
