package com.fenretix.ocr.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File helpers for saving OCR images.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static File getFileByPath(String filePath) {
        // Blank paths, all spaces too, give null, which createOrExistsFile turns into false.
        return filePath == null || filePath.trim().isEmpty() ? null : new File(filePath);
    }

    /**
     * True when the file exists (as a file) or was made, with its folders.
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) return false;
        // A folder of that name gives false.
        if (file.exists()) return file.isFile();
        File parent = file.getParentFile();
        // The parent folders are made first, as createNewFile needs them.
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        try {
            // Also false when the file appeared between the check above and this call.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static void closeIO(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable == null) continue;
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing more to do with a stream that will not close
            }
        }
    }
}
