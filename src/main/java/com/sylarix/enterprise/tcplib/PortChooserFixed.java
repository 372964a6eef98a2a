/*
 * Offers only one port: chooseAnother returns it until told that port failed, then -1; for example
 * with 5000, -1 gives 5000 and 5000 gives -1.
 */
package com.sylarix.enterprise.tcplib;

public class PortChooserFixed implements IPortChooser {
    private final int mPort;

    public PortChooserFixed(int port) {
        mPort = port;
    }

    @Override
    public int chooseAnother(int failedPort) {
        if (failedPort == mPort)
            return -1;
        return mPort;
    }

    @Override
    public boolean isValid(int port) {
        return mPort == port;
    }

    @Override
    public void addPreferred(int port) {

    }

}
