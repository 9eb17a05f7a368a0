package com.netease.nim.uikit.file;

import com.netease.nim.uikit.R;

import java.util.Locale;

/**
 * The icon of a file by its extension. Pictures and videos get no icon: {@link #PICTURE} and
 * {@link #VIDEO} tell the caller to show a thumbnail of the file instead.
 */
public class FileIcons {
    public static final int PICTURE = -1001;
    public static final int VIDEO = -1002;

    public static int disposeFileType(String fileName) {
        String ext = "";
        if (fileName != null) {
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0) {
                ext = fileName.substring(dot + 1).toLowerCase(Locale.US);
            }
        }
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return PICTURE;
            case "mp4":
            case "3gp":
            case "mov":
            case "avi":
            case "mkv":
                return VIDEO;
            case "doc":
            case "docx":
                return R.drawable.nim_file_ic_doc;
            case "xls":
            case "xlsx":
                return R.drawable.nim_file_ic_xls;
            case "ppt":
            case "pptx":
                return R.drawable.nim_file_ic_ppt;
            case "pdf":
                return R.drawable.nim_file_ic_pdf;
            case "zip":
            case "rar":
            case "7z":
                return R.drawable.nim_file_ic_zip;
            case "txt":
                return R.drawable.nim_file_ic_txt;
            case "apk":
                return R.drawable.nim_file_ic_apk;
            default:
                return R.drawable.nim_file_ic_other;
        }
    }
}
