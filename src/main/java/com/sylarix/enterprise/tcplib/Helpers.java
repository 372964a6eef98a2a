/*
 * Wraps a socket's streams in DataOutputStream or DataInputStream for typed writes and reads.
 */
package com.sylarix.enterprise.tcplib;

import com.sylarix.enterprise.utlib.Log;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class Helpers {

    private static final Log mLog = new Log(Helpers.class.getName());

    /**
     * Open a new DataOutputStream for provided socket
     */
    public static DataOutput outgoing(Socket s) {
        // Stays null if getOutputStream fails; the IOException is logged and null returned, so
        // callers must check the result.
        DataOutputStream result = null;
        try {
            result = new DataOutputStream(s.getOutputStream());
        } catch (IOException e) {
            mLog.e(null, e);
        }
        return result;
    }

    /**
     * Open a new DataInputStream for provided socket
     */
    public static DataInput incoming(Socket s) {
        // Same contract as outgoing: null when getInputStream throws.
        DataInputStream result = null;
        try {
            result = new DataInputStream(s.getInputStream());
        } catch (IOException e) {
            mLog.e(null, e);
        }
        return result;
    }

}
