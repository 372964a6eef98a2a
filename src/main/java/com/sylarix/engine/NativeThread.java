/*
 * Runs one daemon thread that takes runnables from an unbounded queue and runs them one at a time,
 * in queue order. The native library loads together with this class, and getInstance() creates and
 * starts the thread once, on first use.
 */
package com.sylarix.engine;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The engine's GL thread. Loading this class loads the native engine library; queued runnables
 * run here one after another.
 */
public class NativeThread extends Thread {
    private static final String LIBRARY_NAME = "fishdom";
    /**
     * Set during class loading, so the library is loaded before any instance exists; a failure is
     * logged and kept as false, not thrown.
     */
    private static final boolean sLibrariesLoaded = loadLibraries();
    private static NativeThread sInstance;

    private final BlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<>();

    private NativeThread() {
        super("GLThread");
        // As a daemon, this thread never keeps the process alive.
        setDaemon(true);
    }

    private static boolean loadLibraries() {
        try {
            System.loadLibrary(LIBRARY_NAME);
            return true;
        } catch (UnsatisfiedLinkError e) {
            Logger.logError("Could not load native library " + LIBRARY_NAME + ": " + e.getMessage());
            return false;
        }
    }

    public static synchronized NativeThread getInstance() {
        if (sInstance == null) {
            sInstance = new NativeThread();
            sInstance.start();
        }
        return sInstance;
    }

    public boolean isLibrariesLoaded() {
        return sLibrariesLoaded;
    }

    void queueEvent(Runnable runnable) {
        mQueue.add(runnable);
    }

    @Override
    public void run() {
        while (true) {
            try {
                // take() blocks while the queue is empty.
                mQueue.take().run();
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                // A failing runnable is logged, and the loop goes on with the next one.
                Logger.logError("GL thread task failed: " + e);
            }
        }
    }
}
