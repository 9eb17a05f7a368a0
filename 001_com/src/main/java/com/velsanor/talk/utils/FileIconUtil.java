package com.velsanor.talk.utils;

import com.netease.nim.uikit.file.FileIcons;

/** File icons and name suffixes. */
public class FileIconUtil {

    /** The icon for a file name, as the chat's file messages show it. */
    public static int getFileIconResource(String fileName) {
        // The icon depends only on the name; the file itself is not read.
        return FileIcons.disposeFileType(fileName);
    }

    /** The suffix of a path with its dot, e.g. ".jpg"; "" when the name has none. */
    public static String getFileSuffix(String path) {
        if (path == null) return "";
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // The dot must come after the last slash: "/a.b/file" gives "", "file." gives "." and
        // ".nomedia" gives ".nomedia".
        return dot > slash ? path.substring(dot) : "";
    }
}
