/*
 * Exercises tcplib without Android: a TcpServer and a TcpClient talking through BaseProtocol
 * subclasses over a local socket, Message encoding and decoding, and the two port choosers. The
 * conversation test starts the server and waits until it listens. It then runs the client until
 * its session ends, stops the server, and checks both sides' view of the exchange.
 */
package com.sylarix.enterprise.tcplib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TcplibTest {

    @Test
    public void clientAndServerTalkUntilServerSaysBye() throws Exception {
        TcpServer server = new TcpServer();
        server.start(new BaseProtocol.Server() {
            private int answered;

            @Override
            protected Message userMessageHandler(Message message) {
                // Two answers, then null, which the base turns into BYE.
                return ++answered <= 2 ? new Message(message.getId() + 1, "echo " + message.decode().get(0)) : null;
            }
        });
        while (!server.isListening()) Thread.sleep(10);

        List<String> heard = new CopyOnWriteArrayList<>();
        BaseProtocol.Client client = new BaseProtocol.Client() {
            @Override
            protected Message userMessageHandler(Message message) {
                if (message != null) heard.add(message.getId() + " " + message.decode().get(0));
                return new Message(heard.size() * 10, "msg" + heard.size());
            }
        };
        TcpClient tcpClient = new TcpClient(client, server.getServerPort());
        tcpClient.start();
        while (tcpClient.isStarted()) Thread.sleep(10);
        server.stop();

        assertEquals(List.of("1 echo msg0", "11 echo msg1"), heard);
        // BYE must also clear the client's session flag, and the server must record a normal
        // finish.
        assertTrue(!client.isSessionActive());
        assertEquals(TcpServer.Result.FINISHED_NORMALLY, server.getResult());
    }

    @Test
    public void messageEncodesEachTypeAndRejectsCorruptLength() {
        // One value of each payload type (byte, int, a String with a non-ASCII character, byte
        // array) must survive encode and decode in order.
        Message message = new Message(7, (byte) 3, 42, "héllo", new byte[]{1, 2});
        Message decoded = new Message(message.encode());
        assertEquals(7, decoded.getId());
        assertEquals((byte) 3, decoded.decode().get(0));
        assertEquals(42, decoded.decode().get(1));
        assertEquals("héllo", decoded.decode().get(2));
        assertArrayEquals(new byte[]{1, 2}, (byte[]) decoded.decode().get(3));
        // "ab" encodes to 11 bytes, matching the layout the corrupt buffer spells out: 4-byte id,
        // 1 type byte, 4-byte length, then 2 data bytes.
        assertEquals(11, new Message(1, "ab").encode().length);

        // Same layout, but the length claims 1000 while only 2 bytes follow; decode must return an
        // empty list instead of reading past the end.
        byte[] corrupt = ByteBuffer.allocate(11).putInt(1).put((byte) 2).putInt(1000).put(new byte[]{'a', 'b'}).array();
        assertTrue(new Message(corrupt).decode().isEmpty());
    }

    @Test
    public void portChoosers() {
        // The sequential chooser starts at 49152 from -1, steps to the next port, and wraps from
        // 65535 back to 49152. A preferred port is offered first, and once it fails the sequence
        // restarts at 49152.
        PortChooserSequential sequential = new PortChooserSequential();
        assertEquals(49152, sequential.chooseAnother(-1));
        assertEquals(49153, sequential.chooseAnother(49152));
        assertEquals(49152, sequential.chooseAnother(65535));
        sequential.addPreferred(50000);
        assertEquals(50000, sequential.chooseAnother(-1));
        assertEquals(49152, sequential.chooseAnother(50000));

        // The fixed chooser offers its port once and answers -1 when that port is rejected.
        PortChooserFixed fixed = new PortChooserFixed(50001);
        assertEquals(50001, fixed.chooseAnother(-1));
        assertEquals(-1, fixed.chooseAnother(50001));
    }
}
