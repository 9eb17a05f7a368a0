// Stand-in for ImageSelector (com.yuyh.library.imgsel, not on Maven Central): the folder its files go to.
// Own code, only the members this project calls.
package com.yuyh.library.imgsel.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {
    /** The app's external cache folder when storage is mounted, else its internal cache folder. */
    public static String createRootPath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) dir = context.getExternalCacheDir();
        if (dir == null) dir = context.getCacheDir();
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
