package com.zj.zjsdkplug.internal.util;

import android.content.Context;

import com.zj.zjsdkplug.internal.sdk.SdkConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Small text files of the plug-in, under the app's files folder in "zjsdk", one per key. */
public class FileStore {

    private static File fileOf(String key) {
        Context context = SdkConfig.getInstance().getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "zjsdk");
        return new File(dir, key);
    }

    /** The stored text, or null when there is none. */
    public static String read(String key) {
        File f = fileOf(key);
        if (f == null || !f.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            ZjLogger.logNonSdkException(e);
            return null;
        }
    }

    /** Stores the text; false when it could not be written. */
    public static boolean write(String key, String text) {
        File f = fileOf(key);
        if (f == null || text == null) {
            return false;
        }
        File dir = f.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            ZjLogger.logNonSdkException(e);
            return false;
        }
    }
}
