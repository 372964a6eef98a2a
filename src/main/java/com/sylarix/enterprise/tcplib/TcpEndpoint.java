/*
 * Provides one TCP connection at a time with length-framed messages, either by listening on the
 * local host address and accepting a single client or by connecting out to a host as a client.
 * Both paths store the connected socket and wrap it in data streams through openClientIo.
 * acceptMessage and sendMessage work on those shared streams, and closeClientConnection drops them
 * together with the socket. Each message on the wire is a 4-byte int length followed by that many
 * payload bytes.
 */
package com.sylarix.enterprise.tcplib;

import com.sylarix.enterprise.utlib.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public abstract class TcpEndpoint {
    private static final Log LOG = new Log(TcpEndpoint.class.getName());
    /**
     * Upper bound on the scratch buffer in readPayload, so a large announced size only grows the
     * output buffer as bytes actually arrive.
     */
    private static final int READ_CHUNK_SIZE = 64 * 1024;
    private Socket mCommSocket;
    private ServerSocket mServerSocket;
    private DataInput mInput;
    private DataOutput mOutput;

    /**
     * Returns -1 while no server socket is open.
     */
    protected int getServerPort() {
        return (mServerSocket != null)?
                mServerSocket.getLocalPort(): -1;
    }

    protected int getClientPort() {
        return (mCommSocket != null)?
                mCommSocket.getLocalPort(): -1;
    }

    protected boolean startServer(final int port) {
        try {
            final InetAddress address = InetAddress.getLocalHost();
            // Backlog of 1; a port of 0 lets the system pick a free port, which getServerPort then
            // reports.
            mServerSocket = new ServerSocket(port, 1, address);
            return true;
        }
        catch(final IOException e) {
            LOG.e("could not open socket on port " + Integer.toString(port), e);
        }
        catch(final Exception e) {
            LOG.e(null, e);
        }
        return false;
    }

    protected void stopServer() {
        if (mServerSocket != null) {
            if (!mServerSocket.isClosed()) {
                try {
                    mServerSocket.close();
                    LOG.i("Server socket closed");
                }
                catch(IOException e) {}
            }
            mServerSocket = null;
        }
    }

    /**
     * Blocks in accept until a client connects or another thread closes the server socket; the
     * result reflects only whether accept succeeded.
     */
    protected boolean waitClientConnection() {
        boolean result = false;
        try {
            mCommSocket = mServerSocket.accept();
            LOG.i("Server communicating on port " + mCommSocket.getPort());
            result = true;
        } catch(SocketException se) {
            // Closing the server socket from another thread, as stopServer does, makes a pending
            // accept throw this, so it is logged as a normal shutdown.
            if (se.getMessage().equals("socket closed")) {
                LOG.i("socket closed");
            } else {
                LOG.i(null, se);
            }
        } catch(IOException e) {
            LOG.i(null, e);
        }
        if (mCommSocket != null) {
            if (!openClientIo()) {
                closeClientConnection();
            }
        }
        return result;
    }

    /**
     * Returns false when connecting fails or the streams cannot be opened, since
     * closeClientConnection then sets the socket back to null.
     */
    protected boolean openClientConnection(final String host, final int port) {
        try {
            mCommSocket = new Socket(host, port);
            LOG.i("Client communicating on port " + mCommSocket.getPort());
            mCommSocket.setKeepAlive(true);
        } catch (SecurityException | IllegalArgumentException | IOException e) {
            LOG.e(e.getMessage());
        }
        if (mCommSocket != null) {
            if (!openClientIo()) {
                closeClientConnection();
            }
        }
        return (mCommSocket != null);
    }

    protected void closeClientConnection() {
        closeClientIo();
        if (mCommSocket != null) {
            try {
                mCommSocket.close();
            } catch (IOException e) {}
        }
        mCommSocket = null;
    }

    /**
     * Reads the int length first, then the payload; a negative length returns null without reading
     * further, and a length of 0 yields a Message with an empty array. EOF or any read error also
     * returns null.
     */
    protected Message acceptMessage() {
        byte[] data = null;
        try {
            if (mInput != null) {
                final int size = mInput.readInt();
                if (size >= 0) {
                    data = readPayload(size);
                }
            }
        } catch (EOFException e) {
            LOG.i("EOF in acceptMessage");
            data = null;
        } catch (IOException e) {
            LOG.e(null, e);
            data = null;
        }
        return (data != null)? new Message(data): null;
    }

    /**
     * A null message returns false without writing; an empty payload is sent as just the 4-byte
     * length 0.
     */
    protected boolean sendMessage(final Message msg) {
        if (msg != null) {
            final byte[] data = msg.encode();
            try {
                mOutput.writeInt(data.length);
                if (data.length > 0) {
                    mOutput.write(data);
                }
                return true;
            } catch (IOException e) {
                LOG.e(null, e);
            }
        }
        return false;
    }

    /**
     * Reads in chunks of at most 64 KiB: for a size of 150000 it reads 65536, 65536, then 18928
     * bytes. readFully blocks until each chunk is complete or throws EOFException. A size of 0
     * skips the loop and returns an empty array.
     */
    private byte[] readPayload(final int size) throws IOException {
        final byte[] chunk = new byte[Math.min(size, READ_CHUNK_SIZE)];
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
        int remaining = size;
        while (remaining > 0) {
            final int count = Math.min(remaining, chunk.length);
            mInput.readFully(chunk, 0, count);
            buffer.write(chunk, 0, count);
            remaining -= count;
        }
        return buffer.toByteArray();
    }

    /**
     * Both streams must be present for the connection to be usable.
     */
    private boolean openClientIo() {
        mOutput = Helpers.outgoing(mCommSocket);
        mInput  = Helpers.incoming(mCommSocket);
        return (mOutput != null && mInput != null);
    }

    /**
     * Only clears the references; the socket itself is closed in closeClientConnection.
     */
    private void closeClientIo() {
        mInput = null;
        mOutput = null;
    }
}
