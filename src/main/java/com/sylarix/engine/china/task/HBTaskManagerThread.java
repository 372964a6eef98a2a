/*
 * Polls at most 100 ms at a time, so stop() is noticed within about that long; an interrupt ends
 * the loop at once.
 */
package com.sylarix.engine.china.task;

/**
 * Runs the queued tasks of HBTaskManager one by one until stop().
 */
public class HBTaskManagerThread implements Runnable {
    private volatile boolean mStopped = false;

    @Override
    public void run() {
        while (!mStopped) {
            try {
                Runnable task = HBTaskManager.getInstance().nextTask(100);
                // A task taken after stop() is dropped, not requeued; a task that throws ends
                // run(), since nothing here catches it.
                if (task != null && !mStopped) {
                    task.run();
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void stop() {
        mStopped = true;
    }

    public boolean isStopped() {
        return mStopped;
    }
}
