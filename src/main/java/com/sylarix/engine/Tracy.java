package com.sylarix.engine;

public class Tracy {
    /**
     * Volatile, so an enable() call on one thread reaches zoneBegin on others.
     */
    private static volatile boolean isEnabled = false;

    public static void enable() {
        isEnabled = true;
    }

    private Tracy() {
    }

    /**
     * Begin Tracy profiling zone.
     *
     * @param name arbitrary name for profile zone.
     * @return pointer to created Tracy context.
     */
    public static long zoneBegin(String name) {
        // Zero means no zone was begun, and zoneEnd ignores it.
        long result = 0;

        if (isEnabled && nativeIsConnected()) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();

            if (elements != null && elements.length > 3) {
                // Frame 3 supplies the file, line and method; the length check guards this index.
                StackTraceElement sourceLocation = elements[3];
                result = nativeZoneBegin(name, sourceLocation.getFileName(), sourceLocation.getLineNumber(), sourceLocation.getMethodName());
            } else {
                // No caller frame available, begin the zone without a source location
                result = nativeZoneBegin(name, null, 0, null);
            }
        }

        return result;
    }

    /**
     * End Tracy profiling zone.
     *
     * @param zoneId - pointer to created Tracy context returned by zoneBegin().
     */
    public static void zoneEnd(long zoneId) {
        // Zero comes back when profiling is off or disconnected.
        if (zoneId != 0) {
            nativeZoneEnd(zoneId);
        }
    }

    private static native boolean nativeIsConnected();

    private static native long nativeZoneBegin(String name, String file, int line, String function);

    private static native void nativeZoneEnd(long ctxPtr);
}
