/*
 * Starts Glide loads into an ImageView from a URL, File or drawable resource id, with a fixed set
 * of request options for each method. The options cover disk caching, a loading or avatar
 * placeholder and error drawable, a crop or rounded-corner transformation, a half-size thumbnail
 * or a 500 ms cross-fade. Every loader first throws IllegalArgumentException for a null ImageView.
 * It then returns silently when isContextDestroyed reports the context as unusable, so no request
 * starts for a finished or destroyed Activity. Glide.with(context) ties each request to that
 * context's lifecycle.
 */
package com.velsanor.common.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velsanor.common.R;

import java.io.File;

/**
 * 图片加载统一处理类：缓存、占位与错误图片、除此之外，还可设置图片样式（圆角等）、启动跨渐变动画。
 */
public class ImageLoader2 {


    /**
     * asBitmap decodes straight to a Bitmap. thumbnail(0.5f) starts a second load at half the
     * target size, which is shown first if it finishes before the full image, and the placeholder
     * covers the time before either arrives.
     */
    public static void loadFileThumbnail(Context mContext, ImageView imageView, File path) {
        // The null check runs before the context check, so a null ImageView throws even when the
        // context is already gone.
        if (imageView == null) throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(mContext)) return;

        // DiskCacheStrategy.ALL keeps both the fetched source data and the transformed result for
        // remote models. For a local File, Glide caches only the transformed result.
        Glide.with(mContext)
                .asBitmap()
                .load(path)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_image_loading)
                        .error(R.drawable.ic_image_loading)
                )
                .thumbnail(0.5f)
                .into(imageView);
    }

    /**
     * circleCrop cuts the image to the largest centred circle. The avatar drawable serves as the
     * placeholder while loading and as the error image on failure.
     */
    public static void loadAvatarUrlCircle(Context mContext, ImageView imageView, String url) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(mContext))
            return;
        Glide.with(mContext)
                .load(url)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.toux2)
                        .error(R.drawable.toux2)
                        .circleCrop())
                .into(imageView);
    }

    /**
     * The options go through the array overload, wrapping one MultiTransformation that applies CenterCrop
     * and then RoundedCorners(radiusDp).
     */
    public static void loadUrlTransformedWithRadius(Context mContext, ImageView imageView, String imageUrl, int radiusDp) {

        // Example: with radiusDp 16, a 300 by 200 image shown in a 100 by 100 view is first
        // cropped by CenterCrop to 100 by 100, and each corner of that result is then rounded with
        // radius 16.
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(mContext))
            return;

        // Ordering matters here: CenterCrop is applied before RoundedCorners inside the MultiTransformation.
        Glide.with(mContext)
                .load(imageUrl)
                .apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_image_loading)
                .error(R.drawable.ic_image_loading)
                .centerCrop()
                .transform(new Transformation[]{new MultiTransformation(new CenterCrop(), new RoundedCorners(radiusDp))}))
                .into(imageView);
    }

    /**
     * Uses a fixed RoundedCorners radius of 10 together with a 500 ms cross-fade.
     */
    public static void loadUrlRounded10FadeIn(Context mContext, ImageView imageView, String imageUrl) {
        // No crop is set, so the corners are rounded on the decoded bitmap's own edges before the
        // ImageView scales it. The fade blends from the placeholder into the image.
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(mContext))
            return;

        Glide.with(mContext)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_image_loading)
                        .error(R.drawable.ic_image_loading)
                        .transform(new RoundedCorners(10 )))
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .into(imageView);
    }

    /**
     * Same chain as loadUrlWithTransformations, but for a local File: CenterCrop to the target
     * size, followed by rounding with radius 10.
     */
    public static void loadFileWithTransformations(Context mContext, ImageView imageView, File file) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(mContext))
            return;

        Glide.with(mContext)
                .load(file)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_image_loading)
                        .error(R.drawable.ic_image_loading)
                        .centerCrop()
                        .transform(new Transformation[]{new MultiTransformation(new CenterCrop(), new RoundedCorners(10))})
                )
                .into(imageView);
    }

    /**
     * Centre-cropped file with a placeholder and a 500 ms fade from placeholder to image, with no
     * corner rounding.
     */
    public static void loadFileFadeIn(Context mContext, ImageView imageView, File file) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(mContext))
            return;

        Glide.with(mContext)
                .load(file)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.ic_image_loading)
                        .error(R.drawable.ic_image_loading)
                )
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .into(imageView);
    }

    /**
     * With radius 50, a 100 by 100 cropped target becomes a full circle, because each corner arc
     * spans half a side. Larger targets get rounded corners only.
     */
    public static void loadResourceRounded50(Context mContext, ImageView imageView, int resourceId) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(mContext))
            return;

        Glide.with(mContext)
                .load(resourceId)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_image_loading)
                        .error(R.drawable.ic_image_loading)
                        .centerCrop()
                        .transform(new RoundedCorners(50))
                )
                .into(imageView);
    }

    /**
     * No crop or shape is set, so the ImageView's scaleType decides how the resource fits. Only
     * the placeholder, error drawable and 500 ms fade are applied.
     */
    public static void loadResourceFade(Context mContext, ImageView imageView, int resourceId) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(mContext))
            return;

        Glide.with(mContext)
                .load(resourceId)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_image_loading)
                        .error(R.drawable.ic_image_loading)
                )
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .into(imageView);
    }

    /**
     * Same options as loadUrlFadeWithPlaceholder, with a resource id as the model.
     */
    public static void loadResourceCrossFade(Context mContext, ImageView imageView, int resourceId) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(mContext))
            return;

        Glide.with(mContext)
                .load(resourceId)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.ic_image_loading)
                        .error(R.drawable.ic_image_loading)
                )
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .into(imageView);
    }

    /**
     * No placeholder or error drawable is set, so the view is empty while loading and stays empty
     * if the load fails.
     */
    public static void loadResourceFadeIn(Context mContext, ImageView imageView, int resourceId) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(mContext))
            return;

        Glide.with(mContext)
                .load(resourceId)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                )
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .into(imageView);
    }

    /**
     * No RequestOptions are applied, so Glide's defaults hold: no placeholder, no error drawable,
     * and the default disk cache strategy rather than ALL.
     */
    public static void loadResourceThumbnail(Context mContext, ImageView imageView, int resourceId) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(mContext))
            return;

        Glide.with(mContext)
                .asBitmap()
                .load(resourceId)
                .thumbnail(0.5f)
                .into(imageView);
    }

    /**
     * Sets only the error drawable and no placeholder drawable, unlike loadUrlRoundedWithRadius.
     */
    public static void loadResourceRounded(Context context, ImageView imageView, int resourceId) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(context))
            return;
        // On failure, the loading drawable is shown as the error image.
        Glide.with(context)
                .load(resourceId)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.ic_image_loading)
                        .centerCrop()
                        .transform(new RoundedCorners(12))
                ).into(imageView);
    }

    /**
     * radiusDp must be above zero, because RoundedCorners rejects other values when it is
     * constructed during this call.
     */
    public static void loadUrlRoundedWithRadius(Context context, ImageView imageView,
                                                String imageUrl, int radiusDp) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(context))
            return;

        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_image_loading)
                        .error(R.drawable.ic_image_loading)
                        .centerCrop()
                        .transform(new RoundedCorners(radiusDp))
                ).into(imageView);
    }

    /**
     * Same options as loadAvatarUrlCircle: a circle-cropped avatar with the avatar drawable as
     * placeholder and error image.
     */
    public static void loadAvatarUrl(Context context, ImageView imageView, String url) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(context))
            return;

        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.toux2)
                        .error(R.drawable.toux2)
                        .circleCrop())
                .into(imageView);
    }

    /**
     * Uses the avatar drawable for placeholder and error, but keeps a square shape with corners
     * rounded by 12 instead of a circle.
     */
    public static void loadAvatarRounded(Context context, ImageView imageView, String url) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(context))
            return;

        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.toux2)
                        .error(R.drawable.toux2)
                        .centerCrop()
                        .transform(new RoundedCorners(12))
                ).into(imageView);
    }

    /**
     * dontTransform also stops Glide from adding a transformation derived from the ImageView's
     * scaleType, so the decoded image is shown as the view alone scales it.
     */
    public static void loadUrlNoRounding(Context context, ImageView imageView, String imageUrl) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(context))
            return;

        // No rounding: Glide's RoundedCorners refuses a radius of 0, so no transformation is applied at all.
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.ic_image_loading)
                        .dontTransform()
                ).into(imageView);
    }

    /**
     * Rounds by 12 with no crop and no placeholder, so the view is blank until the image arrives.
     */
    public static void loadUrlRoundedCorners(Context context,
                                             ImageView imageView,
                                             String url) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(context))
            return;

        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.ic_image_loading)
                        .transform(new RoundedCorners(12))
                ).into(imageView);

    }

    /**
     * RoundedCorners gets 50, the same value as loadResourceRounded50.
     */
    public static void loadUrlRounded50(Context context, ImageView imageView, String imageUrl) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(context))
            return;

        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_image_loading)
                        .error(R.drawable.ic_image_loading)
                        .centerCrop()
                        .transform(new RoundedCorners(50 ))
                ).into(imageView);
    }

    /**
     * Same options as loadResourceRounded, with a URL as the model.
     */
    public static void loadUrlRoundedCached(Context context, ImageView imageView, String imageUrl) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(context))
            return;

        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.ic_image_loading)
                        .centerCrop()
                        .transform(new RoundedCorners(12))
                )
                .into(imageView);
    }

    /**
     * Has the same options as loadUrlNoRounding except that the corners are rounded by 12 (RoundedCorners).
     */
    public static void loadUrlRoundedPlaceholderOnly(Context context, ImageView imageView, String imageUrl) {
        // The options match loadUrlRoundedCorners exactly.
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(context))
            return;

        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.ic_image_loading)
                        .transform(new RoundedCorners(12))
                ).into(imageView);
    }

    /**
     * Adds the loading drawable as a placeholder to the options of loadUrlRoundedCorners. The
     * order of error and placeholder in the chain makes no difference, since each sets its own
     * option.
     */
    public static void loadUrlRoundedPlaceholder(Context context, ImageView imageView, String imageUrl) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(context))
            return;

        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.ic_image_loading)
                        .placeholder(R.drawable.ic_image_loading)
                        .transform(new RoundedCorners(12 ))
                )
                .into(imageView);
    }

    /**
     * PREFER_ARGB_8888 asks for 4 bytes per pixel with full alpha, so a 1000 by 1000 image takes
     * about 4 MB in memory.
     */
    public static void loadUrlArgbWithPlaceholder(Context context, ImageView imageView, String url) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(context))
            return;

        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_image_loading)
                        .error(R.drawable.ic_image_loading)
                )
                .into(imageView);
    }

    /**
     * Same as loadUrlFadeIn, plus the placeholder and error drawables.
     */
    public static void loadUrlFadeWithPlaceholder(Context context, ImageView imageView, String imageUrl) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(context))
            return;

        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.ic_image_loading)
                        .error(R.drawable.ic_image_loading)
                )
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .into(imageView);
    }

    /**
     * Same options as loadUrlCrossFade and, for resource ids, loadResourceFadeIn: centre crop and
     * a 500 ms fade, with no placeholder or error drawable.
     */
    public static void loadUrlFadeIn(Context context, ImageView imageView, String url) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(context))
            return;

        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                )
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .into(imageView);
    }

    /**
     * Same options as loadFileThumbnail, with a URL as the model.
     */
    public static void loadUrlThumbnail(Context context, ImageView imageView, String imageUrl) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(context))
            return;

        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_image_loading)
                        .error(R.drawable.ic_image_loading)
                )
                .thumbnail(0.5f )
                .into(imageView);
    }

    public static void loadUrlCrossFade(Context context, ImageView imageView, String url) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(context))
            return;

        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                )
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .into(imageView);
    }

    /**
     * Takes caller-supplied placeholder and error resource ids and sets no disk-cache strategy, unlike the
     * other loaders.
     */
    public static void loadUrlWithPlaceholderError(Context context,
                                                   ImageView imageView,
                                                   String imageUrl,
                                                   int placeResId,
                                                   int errorResId) {
        // The fade runs from the caller's placeholder into the loaded image.
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(context))
            return;

        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .placeholder(placeResId)
                        .error(errorResId))
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .into(imageView);
    }

    /**
     * MultiTransformation runs CenterCrop first, so the radius-10 rounding is applied to the
     * bitmap already cropped to the target size.
     */
    public static void loadUrlWithTransformations(Context context, ImageView imageView, String imageUrl) {
        if (imageView == null)
            throw new IllegalArgumentException("argument error");
        if (isContextDestroyed(context))
            return;
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_image_loading)
                        .error(R.drawable.ic_image_loading)
                        .centerCrop()
                        .transform(new Transformation[]{new MultiTransformation(new CenterCrop(), new RoundedCorners(10))})
                )
                .into(imageView);
    }

    /**
     * 判断给定的 Context 是否已经不再有效
     * @param context Context 对象
     * @return 如果 Context 为空或对应的 Activity 正在结束或已销毁，返回 true，否则返回 false
     */
    public static boolean isContextDestroyed(Context context) {
        // A null context counts as destroyed, so the loaders return without starting a request.
        if (context == null) {
            return true;
        }
        // 如果是 Activity，则检查 isFinishing() 与 isDestroyed()
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isFinishing covers an activity after finish() but before onDestroy, and isDestroyed
            // covers it afterwards. Glide.with throws for a destroyed Activity, which is why the
            // loaders check first. Only a direct Activity instance is checked, so a wrapper around
            // an Activity counts as usable.
            return activity.isFinishing() || activity.isDestroyed();
        }
        // 其他情况，直接返回 false
        return false;
    }
}
