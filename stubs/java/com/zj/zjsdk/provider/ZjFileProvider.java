// Stand-in for the ZJ ad SDK host's file provider (com.zj.zjsdk.provider.ZjFileProvider): content URIs for
// downloaded files, under the authority "<package>.zjFileProvider".
package com.zj.zjsdk.provider;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ZjFileProvider extends FileProvider {

    /** The file's content URI, or null when the file lies outside the provider's paths. */
    public static Uri getFileUri(Context context, File file) {
        try {
            return getUriForFile(context, context.getPackageName() + ".zjFileProvider", file);
        } catch (IllegalArgumentException outside) {
            return null;
        }
    }
}
