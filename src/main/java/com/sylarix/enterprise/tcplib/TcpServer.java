/*
 * Runs a one-shot TCP server on its own thread: the worker listens on a system-chosen port,
 * accepts a single client, runs a request/response session through a Protocol.Server, then closes
 * the connection and the server socket. Result and the listening flag are volatile so other
 * threads can poll them while the worker runs. stop closes the server socket to end a pending
 * accept and then joins the worker. Calling stop also clears mThread, so start can be called
 * again.
 */
package com.sylarix.enterprise.tcplib;

import com.sylarix.enterprise.utlib.Log;

public class TcpServer {
    private static final Log LOG = new Log(TcpServer.class.getName());

    /**
     * Set to NONE by start; the worker sets FINISHED_NORMALLY as soon as it is listening, before
     * any client connects, or COULD_NOT_START if the socket cannot be opened.
     */
    public enum Result {
        /**
         * No results yet
         */
        NONE,

        /**
         * Task done
         */
        FINISHED_NORMALLY,

        /**
         * Task not done: could not start server
         */
        COULD_NOT_START

    }

    private Thread mThread;
    private RunnableImpl mRunnable;
    private Protocol.Server mProtocol;
    private volatile Result mResult;

    /**
     * Throws if a thread is still recorded, even one that has finished, so stop must be called
     * before restarting.
     */
    public void start(Protocol.Server protocol) {
        if (mThread != null) {
            throw new IllegalStateException("Thread already started");
        }
        if (protocol == null) {
            throw new IllegalArgumentException("Protocol must not be null");
        }
        mProtocol = protocol;
        mResult = Result.NONE;
        mRunnable = new RunnableImpl();
        mThread = new Thread(mRunnable);
        mThread.start();
    }

    public boolean isStarted() {
        return (mThread != null && mThread.isAlive());
    }

    /**
     * True from the moment the socket opens until the session ends or accept fails.
     */
    public boolean isListening() {
        return (mRunnable != null && mRunnable.mIsListening);
    }

    public Result getResult() { return mResult; }

    public int getServerPort() {
        return (mRunnable != null)?
                mRunnable.getServerPort(): -1;
    }

    public int getClientPort() {
        return (mRunnable != null)?
                mRunnable.getClientPort(): -1;
    }

    /**
     * Does nothing if never started. Closing the server socket does not end a session already in
     * progress, so join waits for that session to finish; an interrupt during join is ignored.
     */
    public void stop() {
        if (mThread != null) {
            mRunnable.stop();
            try {
                mThread.join();
            } catch (InterruptedException e) {}
            mThread = null;
            mRunnable = null;
        }
    }

    private class RunnableImpl extends TcpEndpoint implements Runnable {
        private volatile boolean mIsListening;
        public RunnableImpl() {
            mIsListening = false;
        }

        @Override
        public void run() {
            if (startServer(0)) {
                mIsListening = true;
                LOG.i("listening on port " + getServerPort());
                // Recorded before any client connects, so the result is already FINISHED_NORMALLY
                // while waiting.
                mResult = Result.FINISHED_NORMALLY;
                if (waitClientConnection()) {
                    LOG.i("accepted connection");
                    session();
                    closeClientConnection();
                    LOG.i("connection closed");
                }
                mIsListening = false;
                stopServer();
            } else {
                mResult = TcpServer.Result.COULD_NOT_START;
            }
        }

        public void stop() {
            stopServer();
        }

        /**
         * The first reply is sent only if the protocol reports an active session after the first
         * request; a null first reply makes sendMessage return false, so the loop never runs. The
         * loop then answers each request and ends on a read failure or EOF, a null reply, or a
         * failed send. Returns true once the session has become active.
         */
        private boolean session() {
            LOG.i("waiting initial message");
            Message req = acceptMessage();
            if (req != null) {
                Message rsp = mProtocol.onMessage(req);
                if (mProtocol.isSessionActive()) {
                    boolean isok = sendMessage(rsp);
                    while (isok) {
                        req = acceptMessage();
                        if (req != null) {
                            rsp = mProtocol.onMessage(req);
                            if (rsp != null) {
                                isok = sendMessage(rsp);
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    return true;
                }
            }
            return false;
        }
    }
}
