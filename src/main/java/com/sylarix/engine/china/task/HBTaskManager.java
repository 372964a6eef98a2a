/*
 * One shared FIFO queue: any thread adds tasks without blocking, and nextTask, visible only to
 * this package, waits up to the timeout and returns null if none arrives. Adding a null task
 * throws NullPointerException.
 */
package com.sylarix.engine.china.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The queue of lost-order tasks, run by HBTaskManagerThread.
 */
public class HBTaskManager {
    private static final HBTaskManager INSTANCE = new HBTaskManager();

    private final BlockingQueue<Runnable> mTasks = new LinkedBlockingQueue<>();

    public static HBTaskManager getInstance() {
        return INSTANCE;
    }

    public void addTrackEventTask(Runnable task) {
        mTasks.add(task);
    }

    Runnable nextTask(long timeoutMs) throws InterruptedException {
        return mTasks.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }
}
