package com.fenretix.sdk.wepay.utlis;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File writes for the key store.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Writes the bytes to the path, replacing what was there; returns the file, or null when writing failed.
     */
    public static File saveFile(String path, byte[] data) {
        // A relative path resolves against the process's working directory.
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent directories are created. If that fails, the error surfaces as the
        // IOException from opening the stream.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // With append set to false, an existing file is truncated before the write.
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            out.write(data);
            out.flush();
            return file;
        } catch (IOException e) {
            PLogUtil.w("saveFile " + path, e);
            return null;
        }
    }
}
