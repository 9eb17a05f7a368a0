package com.velsanor.talk.crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the text of an encrypted chat message (EncryTextMsgAttachment.encryptText): Base64 of
 * AES/CBC/PKCS#5 under the message's AES key (16, 24 or 32 bytes in the given charset), whose first
 * 16 bytes are the IV.
 */
public class MessageDecryptor {

    /** The plain text, null when the text or key is empty or the text does not decrypt. */
    public static String decrypt(String encryptText, String key, String charset) {
        if (TextUtils.isEmpty(encryptText) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            byte[] keyBytes = key.getBytes(charset);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                    new IvParameterSpec(Arrays.copyOf(keyBytes, 16)));
            return new String(cipher.doFinal(Base64.decode(encryptText, Base64.DEFAULT)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
