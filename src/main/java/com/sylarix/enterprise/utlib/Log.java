/*
 * Wraps a java.util.logging Logger named after the given class and prefixes every message with
 * that name. i logs at INFO, d at FINEST and e at SEVERE, each optionally with a throwable.
 */
package com.sylarix.enterprise.utlib;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
    private Logger mLogger;
    private String mClassName;

    public Log(final String className) {
        mClassName = className;
        mLogger = Logger.getLogger(mClassName);
    }

    public void i(final String msg) {
        mLogger.log(Level.INFO, format(msg));
    }

    public void i(final String msg, final Throwable exc) {
        mLogger.log(Level.INFO, format(msg), exc);
    }

    public void d(final String msg) {
        mLogger.log(Level.FINEST, format(msg));
    }

    public void e(final String msg) {
        e(msg, null);
    }

    public void e(final String msg, final Throwable exc) {
        mLogger.log(Level.SEVERE, format(msg), exc);
    }

    /**
     * A null message becomes "<class name>: null" through string concatenation.
     */
    private String format(final String msg) {
        return mClassName + ": " + msg;
    }
}
