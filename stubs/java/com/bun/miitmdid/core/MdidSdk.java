// Stand-in for the MSA OAID SDK (a device identifier service): it derives stable ids from the
// device's Android id and the package, and hands them to the listener at once.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdk {
    public MdidSdk(boolean logEnabled) {
    }

    public int InitSdk(final Context context, IIdentifierListener listener) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.OnSupport(true, new IdSupplier() {
            public String getOAID() { return id("oaid:" + androidId); }
            public String getVAID() { return id("vaid:" + androidId + context.getPackageName()); }
            public String getAAID() { return id("aaid:" + androidId + context.getPackageName()); }
        });
        // Always 0 here, while the real InitSdk returns error codes for unsupported devices or a
        // failed init.
        return 0;
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }
}
