// Stand-in for the repackaged Glide 3 (com.zj.bumptech.glide) that the ad plug-in uses: the Glide 3 calls the plug-in makes (with, load, listener, dontTransform, centerCrop, into), carried
// out by the served Glide 4.
package com.zj.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.zj.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.zj.bumptech.glide.request.RequestListener;
import com.zj.bumptech.glide.request.target.Target;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static class RequestManager {
        private final Context context;

        RequestManager(Context context) {
            this.context = context;
        }

        public DrawableRequestBuilder<String> load(String url) {
            return new DrawableRequestBuilder<>(com.bumptech.glide.Glide.with(context).load(url), url);
        }
    }

    public static class DrawableRequestBuilder<T> {
        private RequestBuilder<Drawable> builder;
        private final T model;

        DrawableRequestBuilder(RequestBuilder<Drawable> builder, T model) {
            this.builder = builder;
            this.model = model;
        }

        public DrawableRequestBuilder<T> centerCrop() {
            builder = builder.centerCrop();
            return this;
        }

        public DrawableRequestBuilder<T> dontTransform() {
            builder = builder.dontTransform();
            return this;
        }

        public DrawableRequestBuilder<T> listener(final RequestListener<T, GlideDrawable> listener) {
            // Listeners get this empty placeholder, not the real target the image goes into as in
            // Glide 3, so nothing can be done to the load through it.
            final Target<GlideDrawable> target = new Target<GlideDrawable>() {
            };
            builder = builder.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object m, com.bumptech.glide.request.target.Target<Drawable> t, boolean isFirstResource) {
                    return listener.onException(e, model, target, isFirstResource);
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object m, com.bumptech.glide.request.target.Target<Drawable> t, DataSource dataSource, boolean isFirstResource) {
                    return listener.onResourceReady(new GlideDrawable(resource), model, target, dataSource == DataSource.MEMORY_CACHE, isFirstResource);
                }
            });
            return this;
        }

        public void into(ImageView view) {
            builder.into(view);
        }
    }
}
