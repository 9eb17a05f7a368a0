package com.selbelia.mpImSdk.Utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {

    /**
     * Lower-case hex MD5 of the file's bytes, or null when the file cannot be read.
     */
    public static String getFileMD5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Hash only the n bytes read; a short read leaves stale data in the buffer tail.
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps leading zeros and maps negative bytes to 80–ff, so 0x0a gives "0a"
                // and the hash is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
