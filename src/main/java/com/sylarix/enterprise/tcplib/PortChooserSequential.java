/*
 * Picks ports from PORT_INITIAL to PORT_MAX, trying preferred ports first and otherwise stepping
 * upward with wraparound; it never returns -1, so callers must bound retries themselves.
 */
package com.sylarix.enterprise.tcplib;

import java.util.ArrayList;

public class PortChooserSequential implements IPortChooser {

    private final ArrayList<Integer> mPreferred = new ArrayList<>();

    @Override
    public int chooseAnother(int failedPort) {
        int currentport = failedPort;
        // A failed preferred port is dropped and treated like an initial call; for example with
        // preferred [50000], -1 gives 50000, then 50000 gives 49152.
        if (mPreferred.contains(currentport)) {
            mPreferred.remove(Integer.valueOf(currentport));
            currentport = -1;
        }
        if (! isValid(currentport)) {
            if (! mPreferred.isEmpty()) {
                // first try preferred
                currentport = mPreferred.get(0);
            } else {
                if (! isValid(Constants.PORT_INITIAL))
                    throw new IllegalStateException("Constants.PORT_INITIAL has illegal value");
                currentport = Constants.PORT_INITIAL;
            }
        } else {
            // Moves to the next port, wrapping 65535 back to 49152; isExcluded rejects nothing, so
            // the loop runs once.
            do {
                currentport += 1;
                if (! isValid(currentport))
                    currentport = Constants.PORT_INITIAL;
            } while (isExcluded(currentport));
        }
        return currentport;
    }

    @Override
    public void addPreferred(int port) {
        if (isValid(port) && ! mPreferred.contains(port))
            mPreferred.add(Integer.valueOf(port));
    }

    @Override
    public boolean isValid(int port) {

        return Constants.PORT_INITIAL <= port && port <= Constants.PORT_MAX;
    }

    private boolean isExcluded(int port) {

        return false;
    }

}
