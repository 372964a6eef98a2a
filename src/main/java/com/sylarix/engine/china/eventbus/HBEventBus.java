/*
 * Keeps subscriptions per tag in registration order; post calls each one's notify synchronously,
 * and a tag nobody registered does nothing. A subscription registered twice hears every post
 * twice.
 */
package com.sylarix.engine.china.eventbus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the data posted under a tag to every subscription registered for that tag, on the
 * posting thread.
 */
public class HBEventBus {
    private static final HBEventBus INSTANCE = new HBEventBus();

    private final Map<String, List<HBSubscription>> mSubscriptions = new ConcurrentHashMap<>();

    public static HBEventBus getInstance() {
        return INSTANCE;
    }

    public <T> void register(String tag, HBSubscription<T> subscription) {
        subscription.eventTag = tag;
        mSubscriptions.computeIfAbsent(tag, key -> new CopyOnWriteArrayList<>()).add(subscription);
    }

    @SuppressWarnings("unchecked")
    public void post(String tag, Object data) {
        List<HBSubscription> subscriptions = mSubscriptions.get(tag);
        if (subscriptions != null) {
            // The copy-on-write list is iterated as a snapshot, so a register made during a post
            // takes effect from the next post; an exception from notify reaches the poster and
            // skips the remaining subscriptions.
            for (HBSubscription subscription : subscriptions) {
                subscription.notify(data);
            }
        }
    }
}
