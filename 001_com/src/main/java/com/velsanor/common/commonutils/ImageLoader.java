package com.velsanor.common.commonutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.velsanor.common.R;
import com.velsanor.common.util.ImageLoader2;

import java.io.File;

/**
 * 图片加载（Glide）：网络地址、本地文件与资源图片，统一的占位图与出错图
 */
public class ImageLoader {

    /**
     * A fresh options object per call, so centerCrop or transform on one request never reaches
     * another. Placeholder and error share the loading drawable.
     */
    private static RequestOptions options() {
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_image_loading)
                .error(R.drawable.ic_image_loading);
    }

    private static void into(Context context, ImageView imageView, Object model, RequestOptions options) {
        // Skips a null view, or a context ImageLoader2 reports destroyed. Glide.with throws for a
        // destroyed activity.
        if (imageView == null || ImageLoader2.isContextDestroyed(context)) {
            return;
        }
        Glide.with(context).load(model).apply(options).into(imageView);
    }

    public static void load(Context context, ImageView imageView, String url) {
        into(context, imageView, url, options());
    }

    public static void load(Context context, ImageView imageView, int resId) {
        into(context, imageView, resId, options());
    }

    public static void loadUrl(Context context, ImageView imageView, String url) {
        into(context, imageView, url, options().centerCrop());
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        into(context, imageView, url, options());
    }

    public static void loadResource(Context context, ImageView imageView, int resId) {
        // Resource loads use empty options: no placeholder, no error image, default caching.
        into(context, imageView, resId, new RequestOptions());
    }

    public static void display(Context context, ImageView imageView, String path) {
        // Loads from a local file path. A null path throws in the File constructor.
        into(context, imageView, new File(path), options());
    }

    public static void displayImage(Context context, ImageView imageView, String url) {
        into(context, imageView, url, options());
    }

    public static void displayResource(Context context, ImageView imageView, int resId) {
        into(context, imageView, resId, new RequestOptions());
    }

    public static void loadFileIcon(Context context, ImageView imageView, String path) {
        // Unlike display, the path string itself is the model.
        into(context, imageView, path, options().centerCrop());
    }

    public static void loadResourceIcon(Context context, ImageView imageView, int resId) {
        into(context, imageView, resId, new RequestOptions());
    }

    /**
     * 圆角图片，radius 单位为 px
     */
    public static void loadRoundImage(Context context, ImageView imageView, String url, int radius) {
        // RoundedCorners requires a positive radius, so it is raised to at least 1. CenterCrop
        // runs first, so the corners fall on the cropped edges.
        into(context, imageView, url, options().transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1))));
    }
}
