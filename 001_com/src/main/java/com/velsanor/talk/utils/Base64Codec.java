/*
 * Encodes bytes to standard Base64 with '=' padding and a space after every fifteen four-character
 * groups, and decodes such text back, skipping whitespace between groups. decode goes through
 * decodeTo, which writes into an in-memory stream and uses decodeChar to map each character to its
 * six-bit value.
 */
package com.velsanor.talk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] b) {
        int len = b.length;
        StringBuffer sb = new StringBuffer(b.length * 3 / 2);
        int d = 0;
        int n = 0;
        int i;
        for (i = 0; i <= len - 3; ) {
            // Three bytes are packed into 24 bits, each masked with 255 so that negative bytes do
            // not sign-extend, and the 24 bits are then emitted as four six-bit indices.
            d = (b[i] & 255) << 16 | (b[i + 1] & 255) << 8 | b[i + 2] & 255; // 8 bits --> 6 bits (4)
            sb.append(ALPHABET[d >> 18 & 63]);
            sb.append(ALPHABET[d >> 12 & 63]);
            sb.append(ALPHABET[d >> 6 & 63]);
            sb.append(ALPHABET[d & 63]);
            i += 3;
            // 每 15 组后插入一个空格
            if (n >= 14) {
                n = 0;
                sb.append(" ");
            } else {
                n++;
            }
        }
        // Two leftover bytes give three characters and one '=', and one leftover byte gives two
        // characters and '=='. For example, the bytes 'M','a' encode to "TWE=".
        if (i == 0 + len - 2) {
            d = (b[i] & 255) << 16 | (b[i + 1] & 255) << 8;
            sb.append(ALPHABET[d >> 18 & 63]);
            sb.append(ALPHABET[d >> 12 & 63]);
            sb.append(ALPHABET[d >> 6 & 63]);
            sb.append("=");
        } else if (i == 0 + len - 1) {
            d = (b[i] & 255) << 16;
            sb.append(ALPHABET[d >> 18 & 63]);
            sb.append(ALPHABET[d >> 12 & 63]);
            sb.append("==");
        }
        return sb.toString();
    }

    private static int decodeChar(final char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 65;
        }
        if (c >= 'a' && c <= 'z') {
            return c - 97 + 26;
        }
        if (c >= '0' && c <= '9') {
            return c - 48 + 26 + 26;
        }
        switch (c) {
            case '+':
                return 62;
            case '/':
                return 63;
            case '=':
                // '=' decodes to zero so that padded groups can still be assembled, and decodeTo
                // then uses the positions of the '=' to drop the filler bytes.
                return 0;
            default:
                throw new RuntimeException("unexpected code: " + c);
        }
    }

    public static byte[] decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            decodeTo(s, out);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] bytes = out.toByteArray();
        try {
            out.close();
        } catch (IOException e2) {
            System.err.println("Error while decoding BASE64: " + e2.toString());
        }
        return bytes;
    }

    private static void decodeTo(String s, OutputStream out) throws IOException {
        int l = 0;
        int len = s.length();
        int pos = 0;
        while (pos < len) {
            // Whitespace and control characters are skipped only where a group starts. The next
            // four characters are read without checks, so whitespace inside a group throws, and a
            // short last group throws StringIndexOutOfBoundsException.
            if (s.charAt(pos) > ' ') {
                int code = decodeChar(s.charAt(pos)) << 18;
                int pos2 = pos + 1;
                int code2 = code + (decodeChar(s.charAt(pos2)) << 12);
                pos = pos2 + 1;
                int code3 = code2 + (decodeChar(s.charAt(pos)) << 6);
                pos++;

                l = code3 + decodeChar(s.charAt(pos));
                out.write((l >> 16) & 255);
                // A '=' in the third position means only one real byte, and a '=' in the fourth
                // means two. Decoding stops at the first padded group and ignores anything after
                // it.
                if (s.charAt(pos - 1) == '=') {
                    break;
                }
                out.write((l >> 8) & 255);
                if (s.charAt(pos) == '=') {
                    break;
                }
                out.write(l & 255);
            }
            pos++;

        }

    }
}
