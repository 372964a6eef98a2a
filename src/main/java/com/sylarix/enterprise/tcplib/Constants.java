/*
 * Shared TCP settings: handshake version string, client host, and the port range
 * PortChooserSequential chooses from.
 */
package com.sylarix.enterprise.tcplib;

public class Constants {
    public static final String LIBVERSTRING = "socklib v0.0";
    public static final String HOSTNAME = "localhost";
    public static final int PORT_INITIAL = 49152; // first dynamic port
    public static final int PORT_MAX = 65535;
}
