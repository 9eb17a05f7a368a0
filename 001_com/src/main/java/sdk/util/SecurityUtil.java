/*
 * Static entry points over Encoder. Each call makes a fresh Encoder or AesCipher, so calls share
 * no state. Encoding uses Encoder's own Base64 writer, while decoding uses android.util.Base64
 * with DEFAULT flags. AES uses the default CBC, no-padding setup with a UTF-8 IV.
 */
package sdk.util;

import android.util.Base64;
import sdk.core.SdkComponent;

public class SecurityUtil implements SdkComponent {
    public static String base64Encode(byte[] sourceBytes) {
        Encoder encoder = new Encoder();
        return encoder.base64Encode(sourceBytes);
    }

    public static byte[] base64Decode(byte[] base64Bytes) {
        return Base64.decode(base64Bytes, Base64.DEFAULT);
    }

    public static String md5(byte[] sourceBytes, boolean isUpperCase) {
        Encoder encoder = new Encoder();
        return encoder.md5(sourceBytes, isUpperCase);
    }

    public static byte[] aesEncrypt(String content, String aes_iv, String aes_key) throws Exception {
        Encoder.AesCipher encrypter = new Encoder.AesCipher();
        return encrypter.encrypt(content, aes_iv, aes_key);
    }

    public static byte[] aesDecrypt(byte[] encrypedBytes, String aes_iv, String aes_key) throws Exception {
        Encoder.AesCipher encrypter = new Encoder.AesCipher();
        return encrypter.decrypt(encrypedBytes, aes_iv, aes_key);
    }
}
