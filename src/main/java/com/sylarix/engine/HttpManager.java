/*
 * Keeps delegates in registration order. getClient() builds a new client on every call, adds one
 * interceptor per delegate, and chains the listeners: each delegate gets the listener built so
 * far, starting from EventListener.NONE.
 */
package com.sylarix.engine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Builds the OkHttp client of the engine's requests; every registered delegate adds its
 * interceptor and wraps the event listener.
 */
public class HttpManager {
    public static abstract class ConnectionDelegate {
        abstract Interceptor addInterceptor();

        abstract EventListener addEventListener(EventListener eventListener);
    }

    private static final List<ConnectionDelegate> sDelegates = new CopyOnWriteArrayList<>();

    public static void registerConnectionDelegate(ConnectionDelegate delegate) {
        sDelegates.add(delegate);
    }

    public static OkHttpClient getClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        EventListener listener = EventListener.NONE;
        for (ConnectionDelegate delegate : sDelegates) {
            builder.addInterceptor(delegate.addInterceptor());
            // With delegates A then B, the final listener is what B returns when given A's result,
            // and A was given NONE.
            listener = delegate.addEventListener(listener);
        }
        return builder.eventListener(listener).build();
    }
}
