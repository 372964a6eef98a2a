// Stand-in for sentry-android's SentryAndroid: init hands on to the real Sentry.init with
// SentryAndroidOptions.
package io.sentry.android.core;

import android.content.Context;

import io.sentry.OptionsContainer;
import io.sentry.Sentry;

public final class SentryAndroid {
    public static void init(Context context, Sentry.OptionsConfiguration<SentryAndroidOptions> configuration) {
        try {
            // The context is ignored and no Android integrations are installed, unlike
            // sentry-android's init.
            Sentry.init(OptionsContainer.create(SentryAndroidOptions.class), configuration, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Sentry could not be initialized", e);
        }
    }
}
