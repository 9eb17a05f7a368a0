// Stand-in for the repackaged Glide 3 (com.zj.bumptech.glide) that the ad plug-in uses: a loaded drawable (com.zj.bumptech.glide.load.resource.drawable.GlideDrawable).
package com.zj.bumptech.glide.load.resource.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Only wraps a drawable here; Glide 3's GlideDrawable also has isAnimated and setLoopCount.
 */
public class GlideDrawable extends DrawableWrapper {
    public GlideDrawable(Drawable drawable) {
        super(drawable);
    }
}
