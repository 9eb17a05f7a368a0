package com.velsanor.talk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Base64;

import com.velsanor.talk.crypto.MessageDecryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Collections;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An encrypted chat text as the server sends it (text under an AES key, the key under the session's
 * RSA private key) opens with the session's public key; the per-session keys stay stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptedChatKeysTest {

    @Test
    public void serverTextOpensWithSessionPublicKeyOnly() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives 128-byte PKCS#1 blocks, which easily hold the 16-byte AES key.
        generator.initialize(1024);
        KeyPair session = generator.generateKeyPair();
        // 16 bytes give AES-128; aes() also uses these bytes as the IV.
        String aesKey = "0123456789abcdef";
        String secretText = rsaWithPrivate(session.getPrivate(), aesKey);
        String encryptText = aes(aesKey, "晚上八点见 see you");
        String publicKey = Base64.encodeToString(session.getPublic().getEncoded(), Base64.NO_WRAP);
        // Line-wrapped Base64 in PEM armour; both this and the bare NO_WRAP form must open.
        String pem = "-----BEGIN PUBLIC KEY-----\n" + Base64.encodeToString(session.getPublic().getEncoded(), Base64.DEFAULT)
                + "-----END PUBLIC KEY-----";

        // The text was encrypted with the private key, so the public key alone recovers it.
        assertEquals(aesKey, CipherUtil.decrypt(secretText, publicKey));
        assertEquals(aesKey, CipherUtil.decrypt(secretText, pem));
        assertEquals("晚上八点见 see you", MessageDecryptor.decrypt(encryptText, CipherUtil.decrypt(secretText, publicKey), "UTF-8"));

        String otherKey = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        // The wrong public key must yield null rather than throw.
        assertNull(CipherUtil.decrypt(secretText, otherKey));
        assertNull(MessageDecryptor.decrypt(encryptText, "fedcba9876543210", "UTF-8"));
        assertNull(MessageDecryptor.decrypt(encryptText, null, "UTF-8"));
    }

    @Test
    public void sessionKeysAreMergedAndDroppedInTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.putSp(app, "rsa_encrypt_key_map", Collections.singletonMap("meA", "keyA"));
        // A second put with another key merges into the stored map instead of replacing it.
        SpUtils.putSp(app, "rsa_encrypt_key_map", Collections.singletonMap("meB", "keyB"));
        Map<String, String> stored = SpUtils.getSp(app, "rsa_encrypt_key_map");
        assertEquals("keyA", stored.get("meA"));
        assertEquals("keyB", stored.get("meB"));

        // The next getSp must see a removal made on the map that getSp returned.
        stored.remove("meA");
        Map<String, String> again = SpUtils.getSp(app, "rsa_encrypt_key_map");
        assertFalse(again.containsKey("meA"));
        assertEquals("keyB", again.get("meB"));
    }

    private static String rsaWithPrivate(PrivateKey key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static String aes(String key, String text) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
