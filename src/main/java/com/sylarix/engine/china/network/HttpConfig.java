/*
 * Mutable pair of timeouts, each 15 seconds by default; the setters accept any int without checks,
 * so zero or negative values pass unchanged to whoever reads them.
 */
package com.sylarix.engine.china.network;

/**
 * Timeouts of a request, in milliseconds.
 */
public class HttpConfig {
    private int connectionTimeout = 15000;
    private int readTimeout = 15000;

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
