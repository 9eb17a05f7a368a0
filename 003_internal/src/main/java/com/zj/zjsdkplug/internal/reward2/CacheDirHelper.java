/*
 * Makes sure a directory under the app cache directory exists, creating it through FileUtils when
 * it is missing. It returns a pair of whether the directory exists afterwards and its path;
 * without a context from SdkConfig it returns (false, null).
 */
package com.zj.zjsdkplug.internal.reward2;

import android.content.Context;
import android.util.Pair;

import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.util.FileUtils;

import java.io.File;

public class CacheDirHelper {

    public static Pair<Boolean, String> ensureCacheDir(int dirType) {
        Context context = SdkConfig.AppConfigHolder.getInstance().getContext();
        Pair<Boolean, String> result;
        if (context != null) {
            String dirBaseName = "";
            String dirName = context.getCacheDir() + File.separator + dirBaseName;
            File downloadDir = new File(dirName);
            if (!downloadDir.exists()) {
                FileUtils.createDir(context, dirBaseName, downloadDir);
            }
            // Existence is checked again rather than relying on createDir having succeeded.
            boolean exists = downloadDir.exists();
            result = new Pair<Boolean, String>(exists, dirName);
        } else {
            result = new Pair<Boolean, String>(false, null);
        }
        return result;
    }
}
