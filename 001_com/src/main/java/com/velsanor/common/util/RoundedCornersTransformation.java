/*
 * A Glide bitmap transformation that redraws the source into an ARGB_8888 bitmap of the same size,
 * painting it through a shader onto a rounded rectangle. Pixels outside the rectangle are not
 * drawn, so on a new bitmap they stay transparent. The radius is fixed in pixels at construction,
 * and the requested output size is ignored.
 */
package com.velsanor.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

//图片圆角效果处理类
public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * Corner radius in px for this instance.
     */
    private float radius;

    /**
     * Leaves radius at 0, in which case corners are square.
     */
    public RoundedCornersTransformation(Context context) {

    }

    public RoundedCornersTransformation(Context mContext, int radiusInDp) {
        // Uses the system display density rather than the context passed in: at density 3.0, a
        // radiusInDp of 8 gives 24 px.
        radius = Resources.getSystem().getDisplayMetrics().density * radiusInDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // Reuses a pooled bitmap of matching size and config when one is returned, and otherwise
        // creates a new one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The rectangle matches the source size, so the shader maps source pixels one to one, and
        // CLAMP matters only at the edges.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        //rx、ry 为圆角半径
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
