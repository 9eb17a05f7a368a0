/*
 * Static helpers: emptiness checks for byte arrays, strings and int arrays, a hex MD5 of a string,
 * and two writers that replace a file's whole content with a string or with bytes. The writers use
 * the emptiness checks to refuse empty input. They then delete any existing file and create
 * missing parent directories before writing. They report success as a boolean and do not throw.
 */
package com.velsanor.talk.auth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SoterUtil {

    private static final String TAG = "SoterDemo.SoterUtil";

    /**
     * Null and zero-length arrays both count as empty, and writeBytesToFile relies on this to
     * refuse them.
     */
    public static boolean isEmptyBytes(byte[] bytes) {
        return ((bytes == null) || (bytes.length <= 0));
    }

    /**
     * Null and "" both count as empty, so writeStringToFile refuses both.
     */
    public static boolean isEmptyString(String str) {
        return ((str == null) || (str.length() <= 0));
    }

    public static boolean isEmptyInts(int[] ints) {
        return ((ints == null) || (ints.length <= 0));
    }

    /**
     * Hashes the string's bytes in the platform default charset and turns the 16-byte digest into
     * 32 lowercase hex characters. A null argument throws NullPointerException from getBytes. If
     * no MD5 provider exists, the result is an empty string.
     */
    public static String md5(String string) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(string.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte such as -1 into 255 before formatting,
                // so it prints as "ff" and not as a sign-extended int.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // toHexString drops leading zeros, so byte 0x0A gives "a", which is padded to "0a"
                // to keep two digits per byte.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 把string写入文件
     */
    public static boolean writeStringToFile(String str, String filePath) {

        // An empty path or empty content returns false before anything on disk is touched.
        if (isEmptyString(filePath)) {
            return false;
        }
        if (isEmptyString(str)) {
            return false;
        }

        FileWriter fileWriter = null;
        File file = new File(filePath);
        // Any old file is removed first, and the writer below also opens in non-append mode, so
        // the file ends up holding only str.
        if (file.exists()) {
            file.delete();
        }
        // Missing parent directories are created so the writer can open the path; a bare file name
        // has no parent and skips this step.
        if ((file.getParentFile() != null) && (file.getParentFile().exists() == false)) {
            file.getParentFile().mkdirs();
        }
        try {

            // FileWriter encodes the text with the platform default charset.
            fileWriter = new FileWriter(filePath, false);
            fileWriter.write(str);
            fileWriter.flush();
            fileWriter.close();

            // The finally block still runs after this return and closes the writer a second time.
            return true;

        } catch (IOException e1) {
            e1.printStackTrace();

            return false;

        } finally {

            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * 把bytes写入文件
     */
    public static boolean writeBytesToFile(byte[] bytes, String filePath) {

        // Same contract as writeStringToFile: an empty path, or null or zero-length bytes, give
        // false and leave the disk unchanged.
        if (isEmptyString(filePath)) {
            return false;
        }

        if (isEmptyBytes(bytes)) {
            return false;
        }

        FileOutputStream fileOutputStream = null;
        File file = new File(filePath);

        if (file.exists()) {
            file.delete();
        }
        if ((file.getParentFile() != null) && (file.getParentFile().exists() == false)) {
            file.getParentFile().mkdirs();
        }

        try {

            // The file is created explicitly before the stream opens it in overwrite mode.
            file.createNewFile();
            fileOutputStream = new FileOutputStream(filePath, false);
            fileOutputStream.write(bytes);
            fileOutputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure yields false; by then the old file may already be deleted or the new
            // one partly written.
            return false;

        } finally {

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when creating the file, writing and flushing all succeeded.
        return true;
    }
}
