package com.fenretix.sensetime260.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the liveness license and models out of the assets so the engine can read them by path.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * True when the asset was copied to the path (its folders are made); false when the asset is missing.
     */
    public static boolean copyAssetsToFile(Context context, String assetName, String path) {
        // The mkdirs result is not checked; if it fails, opening the stream throws and the method
        // returns false.
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            // Any read or write failure also ends here; the partial file is removed so no
            // truncated copy is left at the path.
            file.delete();
            return false;
        }
    }
}
