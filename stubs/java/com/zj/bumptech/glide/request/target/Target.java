// Stand-in for the repackaged Glide 3 (com.zj.bumptech.glide) that the ad plug-in uses: a load's target (com.zj.bumptech.glide.request.target.Target).
package com.zj.bumptech.glide.request.target;

/**
 * Declares no methods here, unlike Glide 3, whose Target has getSize and onResourceReady among
 * others.
 */
public interface Target<R> {
}
