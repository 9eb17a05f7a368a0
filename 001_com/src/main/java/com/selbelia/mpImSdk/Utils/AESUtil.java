package com.selbelia.mpImSdk.Utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES envelope shared with the IM server: AES/ECB/PKCS5Padding, the key string's UTF-8 bytes cut or
 * zero-padded to 16 bytes, cipher text in Base64.
 */
public class AESUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static SecretKeySpec keyOf(String key) {
        // Arrays.copyOf cuts keys longer than 16 bytes and zero-pads shorter ones, so every key
        // becomes AES-128. "abc" becomes 3 bytes plus 13 zeros, and keys equal in their first 16
        // bytes encrypt identically.
        return new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
    }

    public static String encrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
        // Input that is not Base64 throws IllegalArgumentException before decryption; a mismatched
        // key usually fails at doFinal.
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }
}
