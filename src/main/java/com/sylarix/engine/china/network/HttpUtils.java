/*
 * Turns a response stream into text in one blocking call.
 */
package com.sylarix.engine.china.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String getRetString(InputStream stream) throws IOException {
        // The caller's stream is closed here, even when a read throws.
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decoding once at the end keeps a multi-byte character whole even when it straddles
            // two 4096-byte reads.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
