// Stand-in for Tiny (com.zxy.tiny, not on Maven Central): the result of a compression to a file, with the bitmap.
package com.zxy.tiny.common;

import android.graphics.Bitmap;

public class FileWithBitmapResult extends FileResult {
    public Bitmap bitmap;
}
