/*
 * Loads images into ImageViews through Volley's ImageLoader, showing a placeholder resource while
 * loading and an error resource on failure. Each instance creates its own request queue, but all
 * instances share one static LRU bitmap cache, so a bitmap decoded for one loader is served from
 * memory to the others. cancel stops only the image requests in this instance's queue.
 */
package com.fenretix.sdk.wepay.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

public class WbxImageLoader {

    private final RequestQueue mRequestQueue;

    private final ImageLoader mImageLoader;

    /**
     * Sized as one eighth of the heap currently allocated, in kilobyte units; sizeOf counts each
     * bitmap by its size in kilobytes. Example: 64 MB total memory gives 8192.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().totalMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }
    };

    public WbxImageLoader(Context context) {
        // A new Volley queue per instance; creating many loaders creates many queues.
        this.mRequestQueue = Volley.newRequestQueue(context);
        this.mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {

            @Nullable
            @Override
            public Bitmap getBitmap(String uri) {
                // The key is built by ImageLoader from the requested maximum size, scale type and
                // URL, so one URL loaded at two sizes takes two cache entries.
                return CACHE.get(uri);
            }

            @Override
            public void putBitmap(String uri, Bitmap bitmap) {
                CACHE.put(uri, bitmap);
            }

        });
    }

    public void cancel() {
        // The filter cancels only ImageRequest instances and leaves any other request type in this
        // queue running.
        mRequestQueue.cancelAll(request -> request instanceof ImageRequest);
    }

    public void load(ImageView imageView, String url, @DrawableRes int resId) {
        // One resource serves as both the loading placeholder and the error image.
        mImageLoader.get(url, ImageLoader.getImageListener(imageView, resId, resId));
    }

    public void load(ImageView imageView, String url, @DrawableRes int defaultImageResId,
                     @DrawableRes int errorImageResId) {
        mImageLoader.get(url, ImageLoader.getImageListener(imageView, defaultImageResId, errorImageResId));
    }

    public void load(ImageView imageView, String url, @DrawableRes int defaultImageResId,
                     @DrawableRes int errorImageResId, int maxWidth, int maxHeight) {
        // The maximum width and height limit the decoded bitmap size and, with the scale type,
        // become part of the cache key.
        mImageLoader.get(url, ImageLoader.getImageListener(imageView, defaultImageResId, errorImageResId)
                , maxWidth, maxHeight);
    }

    public void load(ImageView imageView, String url, @DrawableRes int defaultImageResId,
                     @DrawableRes int errorImageResId, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        mImageLoader.get(url, ImageLoader.getImageListener(imageView, defaultImageResId, errorImageResId)
                , maxWidth, maxHeight, scaleType);
    }

}
