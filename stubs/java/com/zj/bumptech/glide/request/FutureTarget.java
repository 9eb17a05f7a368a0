// Stand-in for the repackaged Glide 3 (com.zj.bumptech.glide) that the ad plug-in uses: a target that can also be waited on (com.zj.bumptech.glide.request.FutureTarget).
package com.zj.bumptech.glide.request;

import com.zj.bumptech.glide.request.target.Target;

import java.util.concurrent.Future;

public interface FutureTarget<R> extends Future<R>, Target<R> {
}
