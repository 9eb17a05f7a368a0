package com.zj.zjsdkplug.internal.util;

import android.content.Context;

import java.io.File;

/**
 * File helpers of the plug-in.
 */
public class FileUtils {

    /**
     * Makes the directory (and missing parents); when that fails, tries once more as a directory
     * named dirBaseName under the app's cache directory.
     */
    public static void createDir(Context context, String dirBaseName, File downloadDir) {
        if (downloadDir == null || downloadDir.isDirectory()) return;
        if (downloadDir.mkdirs()) return;
        if (context != null && dirBaseName != null) {
            new File(context.getCacheDir(), dirBaseName).mkdirs();
        }
    }
}
