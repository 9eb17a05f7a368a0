/*
 * Loads remote images into ImageViews through one of two backends, chosen on each call by
 * IpdConfig's enabled flag: IPDGlideHelper when it is on, the bundled Glide otherwise. The plain,
 * center-crop and listener variants each repeat this check, so a change to the flag takes effect
 * on the next load. The listener variant adapts both backends' callbacks to ImageLoadListener,
 * calling one method on success and the other on failure.
 */
package com.zj.zjsdkplug.internal.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ipd.dsp.open.IPDGlideHelper;
import com.zj.bumptech.glide.Glide;
import com.zj.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.zj.bumptech.glide.request.RequestListener;
import com.zj.bumptech.glide.request.target.Target;
import com.zj.zjsdkplug.internal.ipd.IpdConfig;

/**
 * 图片加载器
 * 统一封装图片加载逻辑，支持 IPD 和 Glide 切换
 */
public class ImageLoader {

    /**
     * 加载图片到 ImageView
     */
    public static void loadImage(Context context, String imageUrl, ImageView imageView) {
        if (IpdConfig.Holder.getInstance().isIpdEnabled()) {
            IPDGlideHelper.loadImage(context, imageView, imageUrl);
        } else {
            Glide.with(context).load(imageUrl).into(imageView);
        }
    }

    /**
     * 加载图片到 ImageView（居中裁剪）
     */
    public static void loadImageCenterCrop(Context context, String imageUrl, ImageView imageView) {
        if (IpdConfig.Holder.getInstance().isIpdEnabled()) {
            IPDGlideHelper.loadImageCenterCrop(context, imageView, imageUrl);
        } else {
            Glide.with(context).load(imageUrl).centerCrop().into(imageView);
        }
    }

    /**
     * 加载图片到 ImageView（带监听）
     */
    public static void loadImage(Context context, String imageUrl, ImageView imageView,
            final ImageLoadListener listener) {
        if (IpdConfig.Holder.getInstance().isIpdEnabled()) {
            IPDGlideHelper.loadImage(context, imageView, imageUrl, new IPDGlideHelper.RequestListener() {
                @Override
                public void onResourceReady() {
                    listener.onResourceReady();
                }

                @Override
                public void onLoadFailed(Exception e) {
                    // If e is null, getMessage throws, the catch swallows it and msg stays null,
                    // so the fallback gives "unknown error"; an exception with no message gives
                    // its simple class name instead, e.g. "SocketTimeoutException".
                    String msg = null;
                    // e 可能为 null
                    try {
                        msg = e.getMessage();
                    } catch (Throwable ignored) {
                    }
                    if (TextUtils.isEmpty(msg)) {
                        msg = e != null ? e.getClass().getSimpleName() : "unknown error";
                    }
                    // The listener's boolean result is dropped on this path, unlike on the Glide
                    // path below.
                    listener.onLoadFailed2(e, msg);
                }
            });
        } else {
            Glide.with(context).load(imageUrl)
                    .listener(new com.zj.bumptech.glide.request.RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                boolean isFirstResource) {
                            // Here the second argument is the model, i.e. the image URL, not an
                            // error text; the listener's return value goes back to Glide, where
                            // true marks the failure as handled so Glide does not apply its own
                            // error handling to the target.
                            return listener.onLoadFailed2(e, model);
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model,
                                Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // In this Glide API, returning true means the resource was consumed
                            // and Glide will not set it on the ImageView, so the listener must
                            // return false for the image to appear.
                            return listener.onResourceReady();
                        }
                    })
                    .dontTransform()
                    .into(imageView);
        }
    }

    /**
     * 图片加载监听器
     */
    public interface ImageLoadListener {
        /**
         * The return values matter only on the Glide path, where true means the callback handled
         * the event itself.
         */
        boolean onResourceReady();

        boolean onLoadFailed2(Exception e, String errorMsg);
    }
}
