package com.netease.nim.uikit.common.util.file;

import java.util.Locale;

public class FileUtil {

    /** "512B", "1.5KB", "2.3MB", "1.1GB". */
    public static String formatFileSize(long size) {
        // Negative sizes also land here: -5 gives "-5B".
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            // 1536 gives "1.5KB", with one rounded decimal and a dot separator from Locale.US.
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.1fGB", size / 1024f / 1024f / 1024f);
    }

    /** The part after the last dot, or "" when there is none. */
    public static String getExtensionName(String filename) {
        if (filename != null && filename.length() > 0) {
            int dot = filename.lastIndexOf('.');
            // "a.tar.gz" gives "gz", "name." gives "", and ".bashrc" gives "bashrc".
            if (dot > -1 && dot < filename.length() - 1) {
                return filename.substring(dot + 1);
            }
        }
        return "";
    }
}
