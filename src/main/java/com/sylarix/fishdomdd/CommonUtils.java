/*
 * Helpers that give a device label, the boot time in epoch seconds and date-string parsing. They
 * also manage one background thread that runs the native updaterFunc, and runUpdaterThread and
 * stopUpdaterThread share that thread's static reference.
 */
package com.sylarix.fishdomdd;

import android.os.SystemClock;

import com.sylarix.engine.Engine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    private static Thread updaterThread = null;

    public static String getDeviceNameForParse()
    {
        return Engine.getDeviceModel() + ", Android " + Engine.getOsVer();
    }

    public static long getBootTime() //epoch seconds, system clock time
    {
        long currentTimeMs = System.currentTimeMillis();
        // Boot time is wall-clock now minus the time since boot. For example, now of 1,000,000 ms
        // and uptime of 400,000 ms gives 600 seconds, and a negative result is clamped to 0.
        long bootTimeMs = currentTimeMs - SystemClock.elapsedRealtime();
        return (bootTimeMs < 0 ? 0 : bootTimeMs) / 1000;
    }

    public static long convertTime(String timeStr)
    {
        try
        {
            // The parser uses English month and day names, so parsing does not depend on the
            // device locale; any string that fails to parse returns 0.
            SimpleDateFormat df = new SimpleDateFormat("EE, d LLL yyyy HH:mm:ss z", new Locale("en", "US", "POSIX"));
            Date date = df.parse(timeStr);
            return date.getTime() / 1000;
        }
        catch (ParseException e)
        {
            return 0;
        }
    }

    public static void runUpdaterThread()
    {
        // At most one updater thread exists; calling again while it is running does nothing.
        if (updaterThread == null) {
            updaterThread = new Thread(new Runnable() {
                @Override
                public void run () {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    updaterFunc();
                }
            }, "UpdaterThread");
            updaterThread.start();
        }
    }

    public static void stopUpdaterThread()
    {
        if (updaterThread != null)
        {
            // Interrupt only signals the thread, and join then blocks until updaterFunc returns,
            // so the native loop has to notice the interrupt or stopping hangs.
            updaterThread.interrupt();
            try
            {
                updaterThread.join();
            }
            catch (InterruptedException e)
            {
            }
            updaterThread = null;
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            stopUpdaterThread();
        }
        finally
        {
            super.finalize();
        }
    }

    private static native void updaterFunc();
}
