// Stand-in for InnerAES of the app's own zxing module (com.google.zxing.utils, not in the tree and not served):
// AES (CBC, PKCS#5 padding, the key's first 16 bytes as IV) over text, carried as URL-safe Base64 so it can
// ride in a link's query. A key that is not 16, 24 or 32 bytes long is refused.
package com.google.zxing.utils;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class InnerAES {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    public static String encrypt(String data, String key, String charset) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key, charset).doFinal(data.getBytes(charset)), FLAGS);
    }

    public static String decrypt(String data, String key, String charset) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key, charset).doFinal(Base64.decode(data, FLAGS)), charset);
    }

    private static Cipher cipher(int mode, String key, String charset) throws Exception {
        byte[] keyBytes = key.getBytes(charset);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(Arrays.copyOf(keyBytes, 16)));
        return cipher;
    }
}
