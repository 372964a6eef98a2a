/*
 * Runs a background watchdog that counts this process's open file descriptors by listing
 * /proc/self/fd. Above the typical amount it logs every descriptor and its target, and above the
 * critical amount it checks more often. Start and stop are serialised on one lock, and the worker
 * loop polls the volatile stopped flag.
 */
package com.sylarix.fishdomdd;

import java.io.File;
import java.io.IOException;

class FileLeakDebug {
    /**
     * Normal interval between checks; it is used again once the count drops back to the critical
     * amount or below.
     */
    private final long CHECK_PERIOD_MS = 5 * 60 * 1000; //5 min
    private final long CHECK_PERIOD_CRITICAL_MS = 15 * 1000; //15 sec
    private final int TYPICAL_FD_AMOUNT = 350;
    private final int CRITICAL_FD_AMOUNT = 600;

    private final Object mSyncLock = new Object();
    /**
     * Starts true, meaning no worker is running, so the first startPeriodicCheck creates one.
     */
    private volatile boolean mStopped = true;
    private Thread mThread;

    FileLeakDebug()
    {
    }

    void startPeriodicCheck()
    {
        synchronized (mSyncLock)
        {
            // Guards against starting a second worker while one is running.
            if (mStopped)
            {
                mStopped = false;
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final File folder = new File("/proc/self/fd");
                        long checkPeriod = CHECK_PERIOD_MS;
                        while (!mStopped)
                        {
                            try {
                                // Sleeping comes before the first check, so nothing is logged for
                                // the first 5 minutes. An interrupt ends the sleep early and the
                                // loop re-reads mStopped.
                                Thread.sleep(checkPeriod);
                                final File[] files = folder.listFiles();
                                if (files != null)
                                {
                                    // Example: 601 descriptors switch the interval to 15 seconds
                                    // and are logged, while 400 keep or restore 5 minutes and are
                                    // still logged, because 400 is over 350.
                                    if (files.length > CRITICAL_FD_AMOUNT)
                                    {
                                        checkPeriod = CHECK_PERIOD_CRITICAL_MS;
                                    }
                                    else
                                    {
                                        checkPeriod = CHECK_PERIOD_MS;
                                    }
                                    if (files.length > TYPICAL_FD_AMOUNT)
                                    {
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("Abnormal FD amount detected (");
                                        sb.append(files.length);
                                        sb.append("):\n");
                                        for (File f: files)
                                        {
                                            sb.append(f.getName());
                                            try {
                                                // The canonical path resolves what each descriptor
                                                // points to; if resolving fails, only the descriptor
                                                // number is written.
                                                sb.append("->").append(f.getCanonicalPath());
                                            } catch (IOException e) {
                                            }
                                            sb.append('\n');
                                        }
                                        android.util.Log.i("FileLeakDebug", sb.toString());
                                    }
                                }
                            } catch (InterruptedException e) {
                            }
                        }
                        // Marks the watcher as stopped when the loop exits, so a later start can
                        // create a new thread.
                        mStopped = true;
                    }
                });
                mThread.start();
            }
        }
    }

    private void stopPeriodicCheck()
    {
        synchronized (mSyncLock)
        {
            if (!mStopped)
            {
                // The flag is set before the interrupt, so the woken worker sees it and leaves the
                // loop instead of sleeping again.
                mStopped = true;
                mThread.interrupt();
                mThread = null;
            }
        }
    }
}
