// Stand-in for the commons-codec copy that the Parse SDK carried as com.parse.codec (not served under this
// package; Android's own org.apache.commons.codec is an older copy without encodeHexString).
package com.parse.codec.binary;

public class Hex {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /** Lower-case hexadecimal, two digits a byte. */
    public static String encodeHexString(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = DIGITS[(data[i] >> 4) & 0xF];
            out[2 * i + 1] = DIGITS[data[i] & 0xF];
        }
        return new String(out);
    }
}
