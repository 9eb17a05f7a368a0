// Stand-in for the repackaged Glide 3 (com.zj.bumptech.glide) that the ad plug-in uses: load listener (com.zj.bumptech.glide.request.RequestListener); true from a callback means the
// listener has handled the result and the target is left alone.
package com.zj.bumptech.glide.request;

import com.zj.bumptech.glide.request.target.Target;

public interface RequestListener<T, R> {
    boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache, boolean isFirstResource);
}
