/*
 * Hashes, Base64-encodes, and AES-encrypts or decrypts data for SecurityUtil, which makes a new
 * Encoder or AesCipher for each call. md5 digests the input and passes the digest to toHex.
 * base64Encode is a hand-written encoder that walks the input six bits at a time against its own
 * alphabet. AesCipher wraps javax.crypto with a CBC transformation and no cipher padding, so
 * encrypt pads the text with spaces itself. Some failures are thrown, while others are only logged
 * through PassportLogger.
 */
package sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5及AES加密、解密算法实现。
 */
 class Encoder {
    private static final String TAG = "Security";
    /**
     * 计算MD5值
     *
     * @param is_upper 是否为全大写
     * @return 返回十六进制MD5串
     */
    public String md5(byte[] sourceBytes, boolean is_upper) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            //先重置，再更新内容
            md.reset();
            md.update(sourceBytes);
            // An MD5 digest is 16 bytes, so the result is 32 hex characters. The
            // NoSuchAlgorithmException is rethrown unchecked.
            return toHex(md.digest(), "", is_upper);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 将字节数组转换为十六进制串
     *
     * @param encoded       待转换的字节数组.
     * @param separator     字节分割符
     * @param is_uppercase  是否为全大写
     * @return 待转换字节数组的十六进制串.
     */
    private String toHex(final byte[] encoded, final String separator, final boolean is_uppercase) {
        StringBuilder string = new StringBuilder();
        String temp;

        try {
            for (byte b : encoded) {
                // Masking with 0xff maps negative bytes to 0–255, so (byte)0xF0 becomes "f0" and
                // not "fffffff0".
                temp = Integer.toHexString(b & 0xff);

                if (is_uppercase) {
                    temp = temp.toUpperCase();
                }


                // A single digit gets a leading zero, so 0x0A becomes "0a" and every byte takes
                // exactly two characters.
                if (temp.length() == 1) {
                    string.append("0");
                }
                // The separator is added after every byte, including the last one.
                string.append(temp).append(separator);
            }
        } catch (Exception e) {
            PassportLogger.logError(TAG, "toHexString is error");
        }
        return string.toString();
    }


    public String base64Encode(byte[] sourceBytes) {
        byte[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
        if (sourceBytes == null || sourceBytes.length == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // N counts the bits still to encode and r the bits already encoded. i is the index of the
        // byte that holds the next bit. q is the number of unused bits left in byte i, n is how
        // many bits the next character still needs from byte i+1, and p is the current 6-bit
        // alphabet index.
        int N = sourceBytes.length * 8;
        int r = 0;
        int q = 0;
        int n = 6;
        int i = 0;
        byte p = 0;

        while (true) {
            // 二区尾部
            if (q > 0 && n > 0) {
                if (i >= 0 && i < sourceBytes.length - 1) {
                    // This joins the low q bits of byte i with the top n bits of the next byte.
                    // After the first character, q=2 and n=4, giving byte0<<4 | byte1>>4 masked to
                    // 6 bits. Then q becomes the 4 bits left in byte1 and n becomes 2.
                    p = (byte) ((sourceBytes[i] & 0xFF) << n | (sourceBytes[++i] & 0xFF) >> (8 - n));
                }
                p &= 0x3F;
                int qTemp = 8 - n;
                n = 6 - qTemp;
                q = qTemp;
                // 一区
            } else if (q == 0) {
                if (i >= 0 && i < sourceBytes.length) {
                    // At a byte boundary, n is 6, so this takes the top six bits of byte i.
                    p = (byte) ((sourceBytes[i] & 0xFF) >> (8 - n));
                }
                n = 4;
                q = 2;
                // 二区前段
            } else if (n == 0) {
                if (i >= 0 && i < sourceBytes.length) {
                    // Byte i has exactly six unused bits left, which are its low six bits, so the
                    // next character starts on a fresh byte.
                    p = (byte) (sourceBytes[i] & 0x3F);
                }
                n = 6;
                q = 0;
            }

            sb.append((char) alphabet[p]);
            // r 为已处理的位数
            r = r + 6;
            i = r / 8;
            N = N - 6;
            // 当剩下的二进制位少于6位的时候，需要特殊处理
            if (N < 6) {
                // For 3 input bytes, N goes 24, 18, 12, 6, 0, giving four characters and no
                // leftover.
                break;
            }
        }
        // 剩余不足6位时，由最后一个字节左移补齐为一个字符
        if (N > 0) {
            // The 2 or 4 leftover bits are shifted up to fill a 6-bit index, with zeros below. For
            // the single byte 0xFF, the loop emits index 63 ('/'), then (0xFF<<4)&0x3F = 48 ('w'),
            // and with "==" the result is "/w==".
            p = (byte) (sourceBytes[sourceBytes.length - 1] << (6 - N) & 0x3F);
            sb.append((char) alphabet[p]);
        }
        // 按源数据总位数对3取余，追加对应个数的=
        int remainder = sourceBytes.length * 8 % 3;
        for (int j = 0; j < remainder; j++) {
            sb.append("=");
        }
        return sb.toString();
    }


    /**
     * AES加解密器
     */
     static class AesCipher {
        private static final String DEFAULT_CHARSET = "UTF-8";
        /**
         * With NoPadding, doFinal accepts only multiples of the 16-byte block. So encrypt pads the
         * text itself, and decrypt returns the padding spaces along with the text.
         */
        private static final String CIPHER_TRANSFORMATION = "AES/CBC/NoPadding";
        private static final String CIPHER_ALGORITHM = "AES";

        private String charset = DEFAULT_CHARSET;
        private String transformation = CIPHER_TRANSFORMATION;
        private String algorithm = CIPHER_ALGORITHM;

        public AesCipher() {
            this(CIPHER_ALGORITHM, CIPHER_TRANSFORMATION, DEFAULT_CHARSET);
        }

        public AesCipher(String algorithm, String transformation, String charset) {
            this.algorithm = algorithm;
            this.transformation = transformation;
            this.charset = charset;
        }


        public byte[] encrypt(String content, String vector, String password) throws Exception {
            if (content == null || content.length() == 0) {
                throw new Exception("Empty string");
            }

            byte[] encryptedText = null;
            try {
                // The IV bytes, in charset, must be 16 long for AES-CBC. The key uses the platform
                // default charset and must be 16, 24 or 32 bytes, or init throws. encrypt lets
                // that exception escape, because it catches only the two lookup exceptions, and
                // after those it returns null.
                IvParameterSpec iv = new IvParameterSpec(vector.getBytes(charset));
                SecretKeySpec key = new SecretKeySpec(password.getBytes(), algorithm);
                Cipher cipher = Cipher.getInstance(transformation);

                cipher.init(Cipher.ENCRYPT_MODE, key, iv);
                encryptedText = cipher.doFinal(pad(content).getBytes());
            } catch (NoSuchAlgorithmException e) {
                PassportLogger.logException(e);
            } catch (NoSuchPaddingException e) {
                PassportLogger.logException(e);
            }

            return encryptedText;
        }


        /**
         * 将encrypt方法返回的字节数组解密
         */
        public byte[] decrypt(byte[] Data, String vector, String secretKey) throws Exception {
            if (Data == null || Data.length == 0) {
                throw new Exception("Empty string");
            }

            byte[] decrypted = new byte[0];
            // Every failure here, including a null vector or key, is caught and logged, and the
            // empty array is returned.
            try {
                IvParameterSpec iv = new IvParameterSpec(vector.getBytes(charset));
                SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes(), algorithm);
                Cipher cipher = Cipher.getInstance(transformation);

                cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
                decrypted = cipher.doFinal(Data);

            } catch (Throwable t) {
                PassportLogger.logException(t);
            }

            return decrypted;

        }

        private String pad(String text) {
            String result = text;
            int AES_BLOCK_SIZE = 16;
            // remainder ranges from 1 to 16. A 20-byte text gets 12 spaces to reach 32 bytes,
            // while a 16-byte text gets 16 more. Byte length uses the default charset, in which
            // each added space is assumed to be one byte.
            int remainder = AES_BLOCK_SIZE - (result.getBytes().length % AES_BLOCK_SIZE);
            for (int i = 0; i < remainder; i++) {
                result += ' ';
            }
            return result;
        }
    }

}
