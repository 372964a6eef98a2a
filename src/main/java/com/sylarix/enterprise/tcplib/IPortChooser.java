package com.sylarix.enterprise.tcplib;

/**
 * An interface for choosing port number. It does not care about actual port usage.
 */
public interface IPortChooser {
    /**
     * Give a here-better-not-to-use port number. Return actual port to try, or -1 if we should stop
     * trying.
     * @param failedPort from previous attempt, or -1 if this is initial call
     * @return -1 to stop, or actual port
     */
    int chooseAnother(int failedPort);

    /**
     * Validate port number
     */
    boolean isValid(int port);

    /**
     * Tell to the PortChooser object that this port should be probably selected next.
     */
    void addPreferred(int port);
}
