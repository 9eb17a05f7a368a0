/*
 * Encrypts and decrypts UTF-8 text with AES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as unwrapped Base64. The UTF-8 bytes of the key string are used directly as the raw
 * key, so they must come to 16, 24 or 32 bytes. Both public entry points return null instead of
 * throwing on any failure, such as a wrong key length, bad Base64 or a padding mismatch.
 */
package com.velsanor.talk.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset CHARSET = StandardCharsets.UTF_8;
    private static final String TAG = "h";

    public static String decrypt(String key, String data) {
        try {
            byte[] encrypted = decodeBase64(data);
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(CHARSET), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // doFinal checks the PKCS5 padding, so a wrong key or corrupted data usually fails
            // here and ends in the null return.
            byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted, CHARSET);
        } catch (Exception e) {
            logError("decrypt", e);
            return null;
        }
    }

    public static String encrypt(String key, String data) {
        try {
            SecretKeySpec iv2 = new SecretKeySpec(key.getBytes(CHARSET), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, iv2);
            byte[] encrypted = cipher.doFinal(data.getBytes(CHARSET));
            // NO_WRAP keeps the Base64 on one line, which is the same flag decrypt decodes with.
            return encodeBase64(encrypted);
        } catch (Exception e) {
            logError("encrypt", e);
            return null;
        }
    }

    private static void logError(String method, Exception e) {
        e.printStackTrace();
        String s = method + "---->" + e;
    }

    public static String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
