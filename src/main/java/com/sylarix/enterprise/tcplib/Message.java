/*
 * Holds a numeric id plus an ordered list of byte, int, string and byte-array values, and converts
 * it to and from a big-endian binary frame. encode sizes the frame in one pass and writes it in a
 * second; the byte-array constructor runs the private decode to rebuild the id and values.
 * BaseProtocol builds its handshake messages from this class and compares their encodings.
 */
package com.sylarix.enterprise.tcplib;

import androidx.annotation.NonNull;

import com.sylarix.enterprise.utlib.Log;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class Message {

    protected static final Log LOG = new Log(Message.class.getName());

    /**
     * One of these tags precedes each value in the frame and tells decode how many bytes follow.
     */
    protected static final byte TYPE_BYTE = 0;
    protected static final byte TYPE_INTEGER = 1;
    protected static final byte TYPE_STRING = 2;
    protected static final byte TYPE_BYTEARRAY = 3;

    private Integer mId;
    private final ArrayList<Object> mObjects = new ArrayList<>();

    private final Charset STANDARD_CHARSET_UTF8 = Charset.forName("UTF-8");

    /**
     * Only Byte, Integer, String and byte[] values are accepted; any other type throws at
     * construction, so encode and toString never see it.
     */
    public Message(int id, Object... objects) {
        mId = id;
        for (Object obj: objects) {
            if (obj instanceof Byte) {
                mObjects.add(obj);
            } else if (obj instanceof Integer) {
                mObjects.add(obj);
            } else if (obj instanceof String) {
                mObjects.add(obj);
            } else if (obj instanceof byte[]) {
                mObjects.add(obj);
            } else {
                throw new UnsupportedOperationException("Not implemented for type " + obj.getClass().getName());
            }
        }
    }

    public Message(byte [] buffer) {
        decode(buffer);
    }

    public int getId() {
        return mId;
    }

    public byte [] encode() {
        // Starts at 4 for the id; each value adds a 1-byte tag plus its payload. For example, new
        // Message(1, 7, "ab") needs 4 + (1+4) + (1+4+2) = 16 bytes.
        int neededsize = 4;
        for (Object obj : mObjects) {
            if (obj instanceof Byte) {
                neededsize++;
                neededsize++;
            } else if (obj instanceof Integer) {
                neededsize++;
                neededsize += 4;
            } else if (obj instanceof String) {
                neededsize++;           // type
                neededsize += 4;        // length
                byte [] data;
                data = ((String)obj).getBytes(STANDARD_CHARSET_UTF8);
                neededsize += data.length;  // data itself
            } else if (obj instanceof byte[]) {
                neededsize++;           // type
                neededsize += 4;        // length
                byte [] data;
                data = (byte[]) obj;
                neededsize += data.length;  // data itself
            }
        }
        // The size computed above must match exactly what the loop below writes, so a new value
        // type has to be added to both loops.
        byte [] array = new byte[neededsize];
        ByteBuffer buf = ByteBuffer.wrap(array);
        buf.order(ByteOrder.BIG_ENDIAN);
        buf.putInt(mId);
        for (Object obj : mObjects) {
            if (obj instanceof Byte) {
                buf.put(TYPE_BYTE);
                buf.put(((Byte)obj).byteValue());
            } else if (obj instanceof Integer) {
                buf.put(TYPE_INTEGER);
                buf.putInt(((Integer)obj).intValue());
            } else if (obj instanceof String) {
                buf.put(TYPE_STRING);
                byte [] data;
                data = ((String)obj).getBytes(STANDARD_CHARSET_UTF8);
                buf.putInt(data.length);
                buf.put(data);
            } else if (obj instanceof byte[]) {
                buf.put(TYPE_BYTEARRAY);
                byte [] data;
                data = (byte[]) obj;
                buf.putInt(data.length);
                buf.put(data);
            } else {
                throw new UnsupportedOperationException("Not implemented for type " + obj.getClass().getName());
            }
        }
        return buf.array();
    }

    @NonNull
    public ArrayList<Object> decode() {
        // Returns a shallow copy: the list can be changed freely, but byte arrays inside it are
        // shared with this message.
        return (ArrayList<Object>) mObjects.clone();
    }

    private void decode(byte [] input) {
        ByteBuffer buf = ByteBuffer.wrap(input);
        buf.order(ByteOrder.BIG_ENDIAN);
        try {
            mId = Integer.valueOf(buf.getInt());
            mObjects.clear();
            // Reads tag-value pairs until the buffer ends; an unknown tag throws
            // UnsupportedOperationException out of the constructor, while an underflow is caught
            // below.
            while (buf.limit() > buf.position()) {
                byte typeid = buf.get();
                switch(typeid) {
                    case TYPE_BYTE:
                        mObjects.add(Byte.valueOf(buf.get()));
                        break;
                    case TYPE_INTEGER:
                        mObjects.add(Integer.valueOf(buf.getInt()));
                        break;
                    case TYPE_STRING:
                        byte [] strbuf = new byte[readLength(buf)];
                        buf.get(strbuf);
                        mObjects.add(new String(strbuf, STANDARD_CHARSET_UTF8));
                        break;
                    case TYPE_BYTEARRAY:
                        byte [] arrbuf = new byte[readLength(buf)];
                        buf.get(arrbuf);
                        mObjects.add(arrbuf);
                        break;
                    default:
                        throw new UnsupportedOperationException("Not implemented for typeid " + typeid);
                }
            }
        } catch (BufferUnderflowException e) {
            // A truncated frame is logged rather than thrown, leaving the values read before the
            // cut in mObjects.
            LOG.e("while extracting", e);
        }
    }

    private static int readLength(ByteBuffer buf) {
        int length = buf.getInt();
        // Rejecting negative lengths and lengths beyond the remaining bytes stops a bad length
        // field from allocating a huge array; it surfaces as the same underflow as a short buffer.
        if (length < 0 || length > buf.remaining()) {
            throw new BufferUnderflowException();
        }
        return length;
    }

    @NonNull
    public String toString() {
        String result = "{id:" + mId + " ";
        for (Object obj : mObjects) {
            if (obj instanceof Byte) {
                result += "byte:" + obj + " ";
            } else if (obj instanceof Integer) {
                result += "int:" + obj + " ";
            } else if (obj instanceof String) {
                result += "str:" + obj + " ";
            } else if (obj instanceof byte[]) {
                // Byte arrays print through Object.toString, giving a type and hash rather than
                // their contents.
                result += "bytearr:" + obj + " ";
            } else {
                throw new UnsupportedOperationException("Not implemented for type " + obj.getClass().getName());
            }
        }
        return result + "}";
    }
}
