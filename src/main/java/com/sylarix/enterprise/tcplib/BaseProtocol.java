/*
 * Implements the handshake that opens every session before user messages flow. The client sends
 * IAM carrying the library version string, the server answers OK only when the encoded IAM matches
 * its own byte for byte, and both sides then hand messages to the subclass's userMessageHandler.
 * Either side ends the session with BYE, and a null reply from onMessage tells the transport to
 * stop.
 */
package com.sylarix.enterprise.tcplib;

import com.sylarix.enterprise.utlib.Log;

import java.util.Arrays;

public class BaseProtocol {
    public static final int MSG_OK = 0;

    private static final int MSG_IAM = 1;
    private static final int MSG_BYE = -1;

    public static abstract class Client implements Protocol.Client {
        private static final Log LOG = new Log(Client.class.getName());
        /**
         * 0 means idle, 1 means IAM sent and OK awaited, 2 means the session is open for user
         * messages.
         */
        private int mSessionState = 0;

        @Override
        public Message onMessage(Message message) {
            Message outmessage = null;
            if (mSessionState == 0) {
                // A null message is the signal from the transport to start a session; TcpClient
                // passes null before its first read.
                if (message == null) {
                    // beginning of session
                    mSessionState = 1;
                    outmessage = new Message(MSG_IAM, Constants.LIBVERSTRING);
                    LOG.i("Client sending IAM");
                } else {
                    reportUnexpectedMessage(message);
                    reset();
                }
            } else {
                if (message == null) {
                    reportUnexpectedMessage(message);
                    reset();
                } else if (mSessionState == 1) {
                    if (message.getId() == MSG_OK) {
                        mSessionState = 2;
                        // userMessageHandler receives null once, right after OK, to produce the
                        // first user message.
                        outmessage = userMessageHandler(null);
                    } else {
                        reset();
                    }
                } else if (mSessionState == 2) {
                    // BYE from the server resets to idle and returns null, which ends the client's
                    // loop.
                    if (message.getId() == MSG_BYE) {
                        reset();
                    } else {
                        outmessage = userMessageHandler(message);
                    }
                } else {
                    reportUnexpectedMessage(message);
                    reset();
                }
            }
            return outmessage;
        }

        @Override
        public boolean isSessionActive() {
            return mSessionState > 0;
        }

        private void reset() {
            mSessionState = 0;
        }

        private void reportUnexpectedMessage(Message message) {
            LOG.e("unexpected message: " + ((message == null) ? "null" : message));
        }

        protected abstract Message userMessageHandler(Message message);
    }

    public static abstract class Server implements Protocol.Server {
        private static final Log LOG = new Log(Server.class.getName());

        /**
         * 0 means waiting for IAM, 1 means the handshake succeeded and messages go to
         * userMessageHandler.
         */
        private int mSessionState = 0;

        @Override
        public Message onMessage(Message message) {
            Message outmessage = null;
            if (mSessionState == 0) {
                if (isValidIAm(message)) {
                    LOG.i("Server received IAM");
                    outmessage = new Message(MSG_OK);
                    mSessionState = 1;
                } else {
                    reportUnexpectedMessage(message);
                }
            } else {
                if (message == null) {
                    reportUnexpectedMessage(message);
                    mSessionState = 0;
                } else {
                    outmessage = userMessageHandler(message);
                    // A subclass ends the session by returning null or BYE; either way the reply
                    // becomes BYE and this side returns to waiting for IAM.
                    if (outmessage == null || outmessage.getId() == MSG_BYE) {
                        outmessage = new Message(MSG_BYE);
                        mSessionState = 0;
                    }
                }
            }
            return outmessage;
        }

        @Override
        public boolean isSessionActive() {
            return mSessionState > 0;
        }

        private void reset() {
            mSessionState = 0;
        }

        protected boolean isValidIAm(Message message) {
            Message expected = new Message(MSG_IAM, Constants.LIBVERSTRING);
            // Comparing encoded bytes checks the id, the value type and the exact version string
            // at once, so a client of another library version is refused.
            return Arrays.equals(message.encode(), expected.encode());
        }

        private void reportUnexpectedMessage(Message message) {
            LOG.e("unexpected message: " + ((message == null) ? "null" : message));
        }

        protected abstract Message userMessageHandler(Message message);
    }

}
