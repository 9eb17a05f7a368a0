package com.velsanor.common.commonutils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Description: 圆角处理工具类
 */
public class GlideRoundTransformUtil extends BitmapTransformation {

    //圆角大小
    private float radius ;

    /**
     * This constructor leaves radius unchanged.
     */
    public GlideRoundTransformUtil(Context context) {
    }

    /**
     * 圆角处理
     * @param context 上下文
     * @param dp 角度大小
     */
    public GlideRoundTransformUtil(Context context, int dp) {
        // 你也可以把 radius定义为 参数， 灵活设置 圆角、裁切的 半径大小
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Converts dp to pixels with the system density, e.g. 8 dp at density 3.0 gives 24 px.
        // radius belongs to this instance only.
        radius = density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the output keeps the source size.
        return createRoundedBitmap(pool, toTransform);
    }

    /**
     * 裁切和绘制圆角
     *
     * @param pool 位图池
     * @param source      原图片
     * @return 绘制圆角后的图片
     */
    private Bitmap createRoundedBitmap(BitmapPool pool, Bitmap source) {
        if (source == null)
            return null;
        // Reuses a pooled bitmap of the source size when one is available, else allocates one.
        // ARGB_8888 keeps an alpha channel for the corners.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null){
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // Only the rounded rectangle is painted with the source pixels; the corners outside it are
        // not drawn.
        canvas.drawRoundRect(rectF,radius, radius, paint);
        return bitmap;
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {


    }

}
