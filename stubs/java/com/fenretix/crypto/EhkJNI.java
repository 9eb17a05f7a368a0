/*
 * Stand-in for the payment SDK's native crypto library (EhkJNI, a .so that cannot be had). The same
 * calls are done here with the JDK's ciphers; the local wallet server reads and writes the same format:
 *
 *   request body   {"data": B64(iv | AES-GCM(k, json)) [, "sign": B64(SHA256withRSA(device key, json))]}
 *   header         encryptKey = B64(RSA(server public key, k))
 *   plain answer   {"data": json, "sign": B64(SHA256withRSA(server key, json))}
 *   sealed answer  {"data": B64(iv | AES-GCM(k2, json)) "." B64(SHA256withRSA(server key, json))},
 *                  header encryptKey = B64(RSA(device public key, k2))
 *
 * The device key comes from the PKCS#12 file the server issued (its password is the device number);
 * the server key is the merchant certificate in the app's assets. Failures are reported as the
 * RSE* error codes the SDK knows (ErrorCode).
 */
package com.fenretix.crypto;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class EhkJNI {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] HMAC_KEY = "fenretix-ehk-storage".getBytes(StandardCharsets.UTF_8);

    private EhkJNI() {
    }

    /** Hex HMAC-SHA256 of the text (names of the key store's folders and files). */
    public static String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(HMAC_KEY, "HmacSHA256"));
            return hex(mac.doFinal(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES-CBC under a key derived from the key text; B64(iv | cipher text). */
    public static String aesEncrypt(String key, String text) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sha256(key), 0, 16, "AES"), new IvParameterSpec(iv));
            byte[] ct = cipher.doFinal(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            return b64(concat(iv, ct));
        } catch (Exception e) {
            return null;
        }
    }

    /** Reverse of {@link #aesEncrypt}; null when the text does not open under the key. */
    public static String aesDecrypt(String key, String text) {
        try {
            byte[] all = Base64.getDecoder().decode(text);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sha256(key), 0, 16, "AES"), new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Triple-DES (ECB) of one key press under the two key texts; B64 of the cipher text. */
    public static String des3Encrypt(String text, String key1, String key2, String extra) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(des3Key(key1, key2), "DESede"));
            return b64(cipher.doFinal(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /** The 24-byte triple-DES key made from the two key texts (the server makes the same). */
    public static byte[] des3Key(String key1, String key2) throws Exception {
        byte[] a = sha256(String.valueOf(key1));
        byte[] b = sha256(String.valueOf(key2));
        byte[] key = new byte[24];
        System.arraycopy(a, 0, key, 0, 16);
        System.arraycopy(b, 16, key, 16, 8);
        return key;
    }

    /** Seals the request for the server and signs it with the device key. */
    public static Map<String, Object> bothEncrypt(byte[] pfx, byte[] x509, String deviceNo, String json) {
        PrivateKey deviceKey;
        try {
            deviceKey = privateKey(pfx, deviceNo);
        } catch (Exception e) {
            return error("RSE102000");
        }
        Map<String, Object> sealed = pubKeyEncrypt(x509, json);
        if (sealed.containsKey("errorCode")) return sealed;
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(deviceKey);
            signature.update(json.getBytes(StandardCharsets.UTF_8));
            JSONObject body = new JSONObject((String) sealed.get("body"));
            body.put("sign", b64(signature.sign()));
            sealed.put("body", body.toString());
            return sealed;
        } catch (Exception e) {
            return error("RSE010003");
        }
    }

    /** Seals the request for the server (its certificate's public key). */
    public static Map<String, Object> pubKeyEncrypt(byte[] x509, String json) {
        PublicKey serverKey;
        try {
            serverKey = certificate(x509).getPublicKey();
        } catch (Exception e) {
            return error("RSE101000");
        }
        byte[] k = new byte[16];
        RANDOM.nextBytes(k);
        String data;
        try {
            data = b64(gcm(Cipher.ENCRYPT_MODE, k, json.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return error("RSE010001");
        }
        String secret;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, serverKey);
            secret = b64(rsa.doFinal(k));
        } catch (Exception e) {
            return error("RSE010002");
        }
        try {
            Map<String, Object> result = new HashMap<>();
            result.put("body", new JSONObject().put("data", data).toString());
            result.put("secret_aes", secret);
            return result;
        } catch (Exception e) {
            return error("RSE010001");
        }
    }

    /** Opens a sealed answer: the key with the device key, the data with that key, then checks the server's signature. */
    public static Map<String, Object> decrypt(byte[] pfx, byte[] x509, String deviceNo, String aesKey, String data) {
        PrivateKey deviceKey;
        PublicKey serverKey;
        try {
            deviceKey = privateKey(pfx, deviceNo);
        } catch (Exception e) {
            return error("RSE102000");
        }
        try {
            serverKey = certificate(x509).getPublicKey();
        } catch (Exception e) {
            return error("RSE101000");
        }
        byte[] k;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, deviceKey);
            k = rsa.doFinal(Base64.getDecoder().decode(aesKey));
        } catch (Exception e) {
            return error("RSE020002");
        }
        int dot = data == null ? -1 : data.indexOf('.');
        if (dot < 0) return error("RSE020003");
        String json;
        try {
            json = new String(gcm(Cipher.DECRYPT_MODE, k, Base64.getDecoder().decode(data.substring(0, dot))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return error("RSE020001");
        }
        Map<String, Object> result = new HashMap<>();
        result.put("body", json);
        result.put("verify", String.valueOf(verifySign(serverKey, json, data.substring(dot + 1))));
        return result;
    }

    /** Checks the server's signature on a plain answer and hands back its data. */
    public static Map<String, Object> verify(byte[] x509, String json) {
        PublicKey serverKey;
        try {
            serverKey = certificate(x509).getPublicKey();
        } catch (Exception e) {
            return error("RSE101000");
        }
        String data;
        String sign;
        try {
            JSONObject answer = new JSONObject(json);
            data = answer.optString("data", null);
            sign = answer.optString("sign", null);
        } catch (Exception e) {
            return error("RSE100003");
        }
        if (data == null || sign == null) return error("RSE020003");
        if (!verifySign(serverKey, data, sign)) return error("RSE020004");
        Map<String, Object> result = new HashMap<>();
        result.put("body", data);
        result.put("verify", "true");
        return result;
    }

    private static boolean verifySign(PublicKey key, String text, String sign) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    /** AES-GCM with a random 12-byte iv in front of the cipher text. */
    static byte[] gcm(int mode, byte[] key, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            return concat(iv, cipher.doFinal(input));
        }
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, input, 0, 12));
        return cipher.doFinal(input, 12, input.length - 12);
    }

    private static X509Certificate certificate(byte[] x509) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(x509));
    }

    private static PrivateKey privateKey(byte[] pfx, String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        char[] pass = String.valueOf(password).toCharArray();
        store.load(new ByteArrayInputStream(pfx), pass);
        for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); ) {
            String alias = aliases.nextElement();
            if (store.isKeyEntry(alias)) return (PrivateKey) store.getKey(alias, pass);
        }
        throw new IllegalArgumentException("no key entry");
    }

    private static Map<String, Object> error(String code) {
        Map<String, Object> result = new HashMap<>();
        result.put("errorCode", code);
        return result;
    }

    private static byte[] sha256(String text) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
