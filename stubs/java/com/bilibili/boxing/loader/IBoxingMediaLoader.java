// Stand-in for boxing (com.bilibili.boxing, not on Maven Central): how the picker loads a thumbnail.
package com.bilibili.boxing.loader;

import android.widget.ImageView;

public interface IBoxingMediaLoader {
    void displayThumbnail(ImageView img, String absPath, int width, int height);
}
