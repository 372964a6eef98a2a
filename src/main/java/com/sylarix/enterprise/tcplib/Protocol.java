package com.sylarix.enterprise.tcplib;

/**
 * Both sides share one contract, and isSessionActive decides whether the endpoint keeps reading.
 */
public interface Protocol {
    public interface Client {
        // returns null to stop session, otherwise response
        Message onMessage(Message message);

        boolean isSessionActive();
    }

    public interface Server {
        // returns null to stop session, otherwise response
        Message onMessage(Message message);

        boolean isSessionActive();
    }

}
