/*
 * Only stores the last delegate given; a new call replaces it, and null clears it.
 */
package com.sylarix.engine;

/**
 * Local notifications of the engine; the app customizes them through its delegate.
 */
public class Notifications {
    public interface Delegate {
    }

    private static Delegate sDelegate;

    public static void setDelegate(Delegate delegate) {
        sDelegate = delegate;
    }
}
