package com.velsanor.talk.config;

import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the messages between the app and its backend, the same both ways. A message is
 * three fields: "data", the text encrypted (AesCipher, AES/CBC with a random IV) under a key made
 * for this message; "cer", that key encrypted the same way under AppConfig.REQUEST_KEY; "sign", the
 * HMAC-SHA256 (hex) of cer + "&" + data under AppConfig.REQUEST_SIGN_KEY. A request sends them as a
 * query string ("cer=…&data=…&sign=…", after "?" or as a form body); a response as JSON
 * {cer, data, sign}.
 */
public class RequestEncryptor {

    private static final String CHARSET = "UTF-8";
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Encrypts the form-encoded parameters into the query string of a request. */
    public static String encrypt(String params) throws Exception {
        // A new key is made for every message. Sixteen ASCII letters and digits are 16 UTF-8
        // bytes, which is an AES-128 key.
        String key = randomString(16);
        String data = AesCipher.encryptWithIv(params, key, CHARSET);
        // The per-message key is wrapped under the shared REQUEST_KEY so the receiver can recover
        // it.
        String cer = AesCipher.encryptWithIv(key, AppConfig.REQUEST_KEY, CHARSET);
        // cer and data are Base64, so their '+', '/' and '=' must be URL-encoded. sign is
        // lower-case hex and needs no encoding. The sign covers the values before encoding.
        return "cer=" + URLEncoder.encode(cer, CHARSET) + "&data=" + URLEncoder.encode(data, CHARSET)
                + "&sign=" + sign(cer, data);
    }

    /** Checks the sign of a response and returns its plain text; throws if the sign does not match. */
    public static String decrypt(String cer, String data, String sign) throws Exception {
        // The sign is checked in constant time, before anything is decrypted. The received sign is
        // lower-cased because sign() emits lower-case hex, so an upper-case hex sign still
        // matches. A null sign throws.
        if (!MessageDigest.isEqual(sign(cer, data).getBytes(CHARSET), sign.toLowerCase().getBytes(CHARSET))) {
            throw new GeneralSecurityException("sign mismatch");
        }
        String key = AesCipher.decryptWithIv(cer, AppConfig.REQUEST_KEY, CHARSET);
        return AesCipher.decryptWithIv(data, key, CHARSET);
    }

    /** Random letters and digits. */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) gives each of the 62 characters an equal chance.
            sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        }
        return sb.toString();
    }

    private static String sign(String cer, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(AppConfig.REQUEST_SIGN_KEY.getBytes(CHARSET), "HmacSHA256"));
        byte[] digest = mac.doFinal((cer + "&" + data).getBytes(CHARSET));
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // The mask turns the signed byte into 0..255, so each byte prints as two hex digits,
            // e.g. (byte) -1 becomes 255 and prints "ff". The 32-byte digest gives 64 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
