package com.velsanor.talk.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Opens the AES key of an encrypted chat text (EncryTextMsgAttachment.secretText): the server
 * encrypts it with the session's RSA private key (PKCS#1), the app decrypts it with the session's
 * public key (Base64 X.509, PEM lines allowed). Both texts travel as Base64.
 */
public class CipherUtil {

    /** The AES key, null when the texts are empty or do not decrypt. */
    public static String decrypt(String secretText, String publicKey) {
        if (TextUtils.isEmpty(secretText) || TextUtils.isEmpty(publicKey)) {
            return null;
        }
        try {
            // Strips the PEM header and footer lines and all whitespace, so only the Base64 body
            // of the X.509 key reaches the decoder.
            String body = publicKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(body, Base64.DEFAULT)));
            // The padding has to match the server's PKCS#1 encryption, or doFinal fails.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plain = cipher.doFinal(Base64.decode(secretText, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, a wrong key or bad padding all end here and give null.
            e.printStackTrace();
            return null;
        }
    }
}
