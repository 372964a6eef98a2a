// Stand-in for the licensing library's Base64: hands on to the JDK's decoder.
package com.google.android.vending.licensing.util;

public class Base64 {
    public static byte[] decode(byte[] source) throws Base64DecoderException {
        try {
            // The JDK's basic decoder rejects whitespace and line breaks, which the licensing
            // library's decoder skips.
            return java.util.Base64.getDecoder().decode(source);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
