/*
 * Runs one client session on a background thread: RunnableImpl connects to localhost on the given
 * port, lets the protocol produce the opening message, then alternates between reading a message
 * and sending the protocol's answer while the session stays active. stop sets a flag and joins the
 * thread; afterwards start can be called again.
 */
package com.sylarix.enterprise.tcplib;

import com.sylarix.enterprise.utlib.Log;

import java.util.Objects;

public class TcpClient {
    private static final Log LOG = new Log(TcpClient.class.getName());
    private final Protocol.Client mProtocol;
    private int mPort;
    private Thread mThread;
    private TcpClient.RunnableImpl mRunnable;

    public TcpClient(Protocol.Client protocol, int port) {
        Objects.requireNonNull(protocol, "Protocol is null");
        mProtocol = protocol;
        mPort = port;
    }

    public void start() {
        // Only one worker thread at a time; stop clears mThread, so start works again after it.
        if (mThread != null)
            throw new IllegalStateException("Thread already started");
        mRunnable = new RunnableImpl();
        mThread = new Thread(mRunnable);
        mThread.start();
    }

    public void stop() {
        if (mThread != null) {
            mRunnable.stop();
            try {
                mThread.join();
            } catch (InterruptedException e) {
                // nothing to do
            }
            mThread = null;
            mRunnable = null;
        }
    }

    public boolean isStarted() {
        return mThread != null && mThread.isAlive();
    }

    private class RunnableImpl extends TcpEndpoint implements Runnable {
        /**
         * Volatile because stop writes it from the caller's thread while run reads it on the
         * worker.
         */
        private volatile boolean mStopFlag = false;

        public RunnableImpl() {
            super();
        }

        public void stop() {
            mStopFlag = true;
        }

        public void run() {
            TcpClient.LOG.i("Trying port " + Integer.toString(TcpClient.this.mPort));
            // Makes a single connection attempt; if it fails the thread ends without retrying.
            if (openClientConnection(Constants.HOSTNAME, TcpClient.this.mPort)) {
                TcpClient.LOG.i("connection opened");
                boolean signaledstop = session();
                if (signaledstop)
                    mStopFlag = true;
                closeClientConnection();
                TcpClient.LOG.i("connection closed");
            }
        }

        private boolean session() {
            Message answer;
            // the protocol produces the opening message of the session
            answer = TcpClient.this.mProtocol.onMessage(null);
            if (! sendMessage(answer)) {
                TcpClient.LOG.e("error in write");
                return false;
            }
            do {
                // The flag is only read here, between messages, so stop takes effect only after
                // the current read and reply finish.
                if (mStopFlag)
                    return true;
                Message message = acceptMessage();
                if (message == null)
                    return true;
                answer = TcpClient.this.mProtocol.onMessage(message);
                if (answer == null)
                    return true;
                sendMessage(answer);
            } while (TcpClient.this.mProtocol.isSessionActive());
            return true;
        }
    }
}
