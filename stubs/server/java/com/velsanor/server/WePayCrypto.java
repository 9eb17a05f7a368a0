package com.velsanor.server;

import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * The wallet server's side of the payment SDK's payload crypto (the app's EhkJNI stand-in writes and
 * reads the same): the server's own key (its certificate is the merchant certificate in the app's
 * assets), the opening of sealed requests, the signing and sealing of answers, the checking of the
 * device signatures, the device certificates it issues as PKCS#12 files and the 3DES of the
 * secure keyboard.
 */
final class WePayCrypto {

    /** PKCS#12 with the server's RSA key and self-signed certificate (made with keytool). */
    private static final String SERVER_P12 = "MIIKgAIBAzCCCioGCSqGSIb3DQEHAaCCChsEggoXMIIKEzCCBboGCSqGSIb3DQEHAaCCBasEggWnMIIFozCCBZ8GCyqGSIb3DQEMCgECoIIFQDCCBTwwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFPD3dq80HSdvGvTuQRJTIlm54cSmAgInEAIBIDAMBggqhkiG9w0CCQUAMB0GCWCGSAFlAwQBKgQQ3+i7Pn/SK/mqln0Iuw2GwwSCBNDyaKSZ6Kw+F7Rc53STdv7h0eCula9EvyuSrjefBnumPpTHem/Qj0PrzBJOmwC87HoLJt9LeZr0H6ojwGPHl2rApsMXi5Czjw4ossBhWeTd+ifDZXfIGIHtmONkD1QcZmB3yNlzSUkdc/OUcFLjb9PzlOThd6iVfwv4LiAHxYnzLYNtzXf5PEsoUPMORCVUmj4MtdkafJYScY8fRMJhG6iwb/JLsbHLsR5/5DisflW2sT+iodQFKN5pmtMlon/KRK49V/AMN7PJe1SE4jruYfnmE0wLxvmGfrcg6k8rNDd47O9IWVzHcCunQ9KWdxV0JzvQxaflLiC7GmrQPEoy/wUUXfQQYOl2gfLAoVveZRWz5uZPiN+L1j/wiI52a0zPLUJLy4WhFs7qHDjeubB09nkXQoxZn6Bly/KivkecOPevmwsvl0Fvvn5VIZGt00xUrnrb0CmAxwaZHuJAorCC+8M8xuhLit1O4ESwC1bY8hH3TMhpNuLwIXxldNRDc/mr+oLUeqQrz4Q5pIlMw8AR3ZouC/qypW+4BSlRM1NLr9YCShTYPD9SPAoHgdjsplOp43Gqb9/p5vFe2/wIJbC2wCW23b29L+D2ohPdq+NFckaCHBZoVS5D4HA8yJQ+qNxfb7ZxxuLExOm7b+5Plso4XlU4lakMXvkyO7yjFY3bMGb8Ub+M4VaAIPw089fhVl3pyjD5X3soIiadGkL5zOBTMVw7YZ+JwQRcqL26a9TkrBPxHxoXVY9/t1V9ce9JhUdIAujedho7aH2jGUOkcjwrOno8UCnQPNxB/nhK5d0wk5XArn/Pq1PukP2kFUNo3KDeFRh/l4J3sdL/g0oG/xHvfIIbNGb3Nyi8BAwyIenOUy410dndSqHRAUf2TW8X3t+WWBw+ZBok+G8pfEod7UrO2I7NBR7dfCwrPQNdb6J8jPdJJ7Lc8QNDmoHeOFGwBZKTLVmZEeKFBRZPt1bXraAUn+sLxYrlji3PF5mM8XF4Wo9tdu//kaachRdOjAmbGZwYWWxZ0QZMQCuTNhJBTPcqfbVdgGKWzipOEmK+3r9Rk+T4+mkp4yV1tcnefvWO8as9+gw7UrKj72crtMbeDru2WMzAb2IGp3gb1O1+/M6pzGvbB9OQPul+jigQk6lPw0m8Xv6F6pcrapxsljuUeJ3WxkO2t27LfsaX18ds3rDSlxgwG0dNZ7EZTSLzvIuLUSP0j+7vaOHByd+JDuY8gr6QN80/BoKy/aAGPW2FyuxY1uN3959j+5kGNMNY7GEn1oAOzHZbvYsP4dKD24Ig7C777CcOT3jwl0wXplXXERhG7k45kVVl5orcu/ZLgqrgUiEmuKhWrAjRAo4fmVAwTbBM2Enn0wukcIJXRZm1MABlQyd/ZXE2ynkn5Ealro1fE1QSIo6Ak1SRX2vVDGS8jnP9gJfs9UxrzlhgPN/TKhQ0oxMdiF6HExmADVsRIdIfkwWO8n9FjUOUgWOPCiJuiABUJKD9tBO2e+OzlG5rcG+MEZHZfew/ofZ0FBsMOSJvmioKk+70LV7QpK3nBkJ5DXcfgC+uhbaEWhUD3ewv2L6NuncQhMp4Kl4mmZmE+mPeW2a7wBTWVumGeElAdzhgC6kFzOgHDNgBDVAmPpGQvXXT4/5mmzFMMCcGCSqGSIb3DQEJFDEaHhgAdwBlAHAAYQB5AC0AcwBlAHIAdgBlAHIwIQYJKoZIhvcNAQkVMRQEElRpbWUgMTc5NzIyNTYwMTgyNTCCBFEGCSqGSIb3DQEHBqCCBEIwggQ+AgEAMIIENwYJKoZIhvcNAQcBMGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBTHH+/sCL8WORCbGYQQPAnUwVos4gICJxACASAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEKGs4Pk3sTa0uu6UZJL8eJaAggPApw+N9dYLUNrrky8VJHs2Gz2yAKoIxyf/9EsP83CKj6skxqBXAsaGZnh1hV+GKgS0I1h5E1KTpseMegGgJBmE6e4Iks4zI2NIaAxzW0p/5/sRi5lbz708JIYLmeZbapEX40eQcqZV0LO3Nu2yeTUJX0zf4gtM257g2gTLlJGCBDmVo7tffalIvS6saxjIMAV2R3A/KhwmYuErt+XOZQ5vHk16RB849qBuJCNidOoc8zjxoNI0xRv9OfPiYpMuTCy7PUxQ4HXZzumiAMPT9T84G0ZZOjIhaHR+KN02kvh9wMHAL1CRD5YsNcreN68tmBSZa0HdeWM2QSFgyzj0Mzd0oxO/7UKtkA3OQia9nNOIqmOctrNxQtaVYhufLe4qHtpBVZJBvbkLo8C08KeieG7OBZLGX5iU4va+aymN7RGBjaoq0fm4f1YZyjHnKvQUiGHOq8mtIag2D3fXtq14V9U0y6moaxY7b752zK3Vs+7HDRV+2wtOD+p7nUgg+CQI0X7xziluTxiMHffXaiukfPJx4NuJaPf2wavtDe1zWVARdwWFvPXKo/xOXzbXdAhVsMF6UpLm1SpDwxU1zkXOCa621NgBuIss3DcSwAwdEMPrqP3NZskWf28mRMOjrFIj5y24LWx0Ie4ejH0DNCoXBxM9bJ1wb1dw24LKPD+nvaymopd8QcFK8q3bY8l5xvNxBc69aXHf6WsW+YzQwQaQw8MqJtZFX3/SzxQnrlFe1TT7qHRwFz8JaYCs5CagQ6cy0x/OomXh4JeNHktDWaBJZ48wU977NibleOmdQGFzEFWqKYg0FiUGfeUGYoFsF7ZyrBOSUmnM7Ls3rs0h0cO+CWagmSUsREx1eHeiduWTtZjipUDuJ5v32P+sr556akQizpC95e4+b0amyftKG9l6XvJKEldsaipRk/PTLX8sWNx2KBiIEUlqt4FJIUDpKr1XecPkkhwtWDw8ufqRMROOQvR41gHOMKaOO236MAneP7+/Vk4GfOMpt4K2yNkhEjP1qzoz8bJcPp3aw3O/85YuKGJQRFrsb5XqnnaCK3WYRvjXqNYUL25moIqFN42qL4suUylRCiEL1XZsyMfh08QyT5ijrraz8KaWYYTklVLFTMA2cmoEBb+IsiKsUhkXyOeM6BdpcT/MTeiUpwN0uEEToXBWhmFrgdGPoklrhbD2IMmgFNy6l73nm+INNg6mbJ/m6JK2qh0GRsjsoI3d8W16dv055M3Osrua6IbFUQakhmD1Hv+JSMKc9RuZWIeaOCitsVmuME0wMTANBglghkgBZQMEAgEFAAQgFc2Amdn8RmmfO7QGHk4SrJsMLklbmFATAxI5PKhQShoEFH+IcAcKTZ+v0qCQJCG/o19lQ2fgAgInEA==";
    private static final char[] SERVER_P12_PASSWORD = "wepay-local".toCharArray();

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final PrivateKey SERVER_KEY;
    private static final X509Certificate SERVER_CERT;

    static {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(Base64.getDecoder().decode(SERVER_P12)), SERVER_P12_PASSWORD);
            SERVER_KEY = (PrivateKey) store.getKey("wepay-server", SERVER_P12_PASSWORD);
            SERVER_CERT = (X509Certificate) store.getCertificate("wepay-server");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private WePayCrypto() {
    }

    /** The merchant certificate the app carries (DER). */
    static byte[] serverCertificate() throws Exception {
        return SERVER_CERT.getEncoded();
    }

    /** The AES key of a request, from its "encryptKey" header. */
    static byte[] openKey(String encryptKey) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, SERVER_KEY);
        return rsa.doFinal(Base64.getDecoder().decode(encryptKey));
    }

    /** The JSON of a sealed request body's "data". */
    static String openData(byte[] key, String data) throws Exception {
        return new String(gcm(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    static boolean verify(PublicKey key, String text, String sign) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    /** The server's signature of an answer. */
    static String sign(String text) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(SERVER_KEY);
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    /** An answer sealed for a device: [sealed data, key for the "encryptKey" header]. */
    static String[] seal(PublicKey deviceKey, String json) throws Exception {
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        String data = Base64.getEncoder().encodeToString(gcm(Cipher.ENCRYPT_MODE, key, json.getBytes(StandardCharsets.UTF_8)))
                + "." + sign(json);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, deviceKey);
        return new String[]{data, Base64.getEncoder().encodeToString(rsa.doFinal(key))};
    }

    /**
     * A new key for a device and its certificate, issued by this server: [PKCS#12 file (its
     * password is the device number), certificate].
     */
    static Object[] issueDeviceCertificate(String subject, String deviceNo) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048, RANDOM);
        KeyPair pair = generator.generateKeyPair();
        X509V3CertificateGenerator certificates = new X509V3CertificateGenerator();
        certificates.setSerialNumber(new BigInteger(64, RANDOM).abs().add(BigInteger.ONE));
        certificates.setIssuerDN(SERVER_CERT.getSubjectX500Principal());
        certificates.setSubjectDN(new X500Principal("CN=" + subject.replaceAll("[,=+<>#;\"\\\\]", "_")));
        certificates.setNotBefore(new Date(System.currentTimeMillis() - 60_000L));
        certificates.setNotAfter(new Date(System.currentTimeMillis() + 3L * 365 * 24 * 3600 * 1000));
        certificates.setPublicKey(pair.getPublic());
        certificates.setSignatureAlgorithm("SHA256WithRSA");
        X509Certificate certificate = certificates.generate(SERVER_KEY);
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        char[] password = String.valueOf(deviceNo).toCharArray();
        store.setKeyEntry("wallet-device", pair.getPrivate(), password, new Certificate[]{certificate, SERVER_CERT});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, password);
        return new Object[]{out.toByteArray(), certificate};
    }

    /** The digit of one secure-keyboard key press (3DES under the wallet id, as the keyboard does). */
    static String openKeyPress(String factor, String walletId) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(des3Key(walletId), "DESede"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(factor)), StandardCharsets.UTF_8);
    }

    private static byte[] des3Key(String walletId) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(walletId).getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[24];
        System.arraycopy(digest, 0, key, 0, 16);
        System.arraycopy(digest, 16, key, 16, 8);
        return key;
    }

    private static byte[] gcm(int mode, byte[] key, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            byte[] ct = cipher.doFinal(input);
            byte[] all = Arrays.copyOf(iv, iv.length + ct.length);
            System.arraycopy(ct, 0, all, iv.length, ct.length);
            return all;
        }
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, input, 0, 12));
        return cipher.doFinal(input, 12, input.length - 12);
    }
}
