// Stand-in for PictureSelector 2.x (com.luck.picture.lib; the app uses a customised 2.x that no registry serves):
// how the picker loads an image into a view.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
