/*
 * Tracks open blocking sections by random UUID tokens in a shared set. block() returns a token
 * that unblock() must later get back. Listeners are told only when the set goes from empty to
 * non-empty and back.
 */
package com.sylarix.engine;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the sections that block engine input. Listeners hear when the first block begins and
 * when the last one ends.
 */
public class BlockingManager {
    public interface IBlockingSectionListener {
        void onEnterBlockingSection();

        void onLeaveBlockingSection();
    }

    private static final Set<UUID> sBlocks = new java.util.HashSet<>();
    private static final List<IBlockingSectionListener> sListeners = new CopyOnWriteArrayList<>();

    public static void addBlockingListener(IBlockingSectionListener listener) {
        sListeners.add(listener);
    }

    public static UUID block() {
        UUID id = UUID.randomUUID();
        boolean first;
        synchronized (sBlocks) {
            // Checked and added under one lock, so two callers can't both see an empty set and
            // both fire the enter event.
            first = sBlocks.isEmpty();
            sBlocks.add(id);
        }
        if (first) {
            for (IBlockingSectionListener listener : sListeners) listener.onEnterBlockingSection();
        }
        return id;
    }

    public static void unblock(UUID id) {
        boolean last;
        synchronized (sBlocks) {
            // An unknown or already removed token gives false, so a second unblock with the same
            // token fires no second leave event.
            last = sBlocks.remove(id) && sBlocks.isEmpty();
        }
        if (last) {
            for (IBlockingSectionListener listener : sListeners) listener.onLeaveBlockingSection();
        }
    }
}
