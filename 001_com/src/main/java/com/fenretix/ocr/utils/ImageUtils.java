/*
 * Converts NV21 frames to bitmaps, rotates bitmaps by right angles and writes bitmaps to files.
 * getBitmapFromByte round-trips the frame through an in-memory JPEG, and rotateBitmap redraws the
 * source through a matrix onto a new canvas. Every save overload ends in the File-and-recycle
 * variant. Nothing is kept between calls.
 */
package com.fenretix.ocr.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * Converts an NV21 preview frame to a Bitmap by going through JPEG at quality 100. The width
     * and height must describe the layout of nv21. Returns null when JPEG compression fails.
     */
    public static Bitmap getBitmapFromByte(byte[] nv21, int previewSizeWidth, int previewSizeHeight) {
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, previewSizeWidth, previewSizeHeight, null);
        // nv21.length is only the starting capacity. The stream grows if the JPEG comes out
        // larger.
        ByteArrayOutputStream stream = new ByteArrayOutputStream(nv21.length);
        if (!image.compressToJpeg(new Rect(0, 0, previewSizeWidth, previewSizeHeight), 100, stream)) {
            return null;
        }
        return BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
    }

    /**
     * Null or zero-sized bitmaps count as empty, so save rejects them before the file is touched.
     */
    private static boolean isEmptyBitmap(final Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }

    /**
     * Only 90, 180 and 270 produce a new ARGB_8888 bitmap, and any other value returns
     * originBitmap itself. A negative degree gets 360 added once, so -90 becomes 270, but -450
     * becomes -90 and is returned unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap originBitmap, int degree) {
        if (degree < 0) degree += 360;
        int originWidth = originBitmap.getWidth();
        int originHeight = originBitmap.getHeight();
        int afterWidth = originWidth;
        int afterHeight = originHeight;
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, originWidth / 2f, originHeight / 2f);
        float[] values = new float[9];
        matrix.getValues(values);
        //计算偏移量

        float offsetX = 0;
        float offsetY = 0;
        // The offsets say where source pixel (0,0) must land. For a 100x50 source at 90 degrees
        // the rotation maps (x,y) to (-y,x), so offset (50,0) sends (0,0) to (50,0) and (100,50)
        // to (0,100), which fills the 50x100 result.
        if (degree == 90) {
            afterWidth = originHeight;
            afterHeight = originWidth;
            offsetX = afterWidth;
            offsetY = 0;
        } else if (degree == 270) {
            afterWidth = originHeight;
            afterHeight = originWidth;
            offsetX = 0;
            offsetY = afterHeight;
        } else if (degree == 180) {
            offsetX = afterWidth;
            offsetY = afterHeight;
        } else {
            return originBitmap;
        }

        // postTranslate adds to the translation that the pivot rotation already holds, so
        // subtracting x2 and y2 leaves a total translation of exactly offsetX and offsetY.
        float x2 = values[Matrix.MTRANS_X];
        float y2 = values[Matrix.MTRANS_Y];
        //设置新偏移量的Matrix
        matrix.postTranslate(offsetX - x2, offsetY - y2);
        Bitmap resultBitmap = Bitmap.createBitmap(afterWidth, afterHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(originBitmap, matrix, paint);
        return resultBitmap;
    }

    public static boolean save(final Bitmap src,
                               final File file,
                               final Bitmap.CompressFormat format) {
        return save(src, file, format, false);
    }

    /**
     * Returns the compress result, or false when src is empty, when FileUtils.createOrExistsFile
     * reports false, or when opening the stream throws. With recycle true, src is recycled once
     * compress returns and must not be used again.
     */
    public static boolean save(final Bitmap src,
                               final File file,
                               final Bitmap.CompressFormat format,
                               final boolean recycle) {
        if (isEmptyBitmap(src) || !FileUtils.createOrExistsFile(file)) {
            return false;
        }
        System.out.println(src.getWidth() + ", " + src.getHeight());
        OutputStream os = null;
        boolean ret = false;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            ret = src.compress(format, 100, os);
            if (recycle && !src.isRecycled()) src.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeIO(os);
        }
        return ret;
    }

    /**
     * Resolves filePath through FileUtils.getFileByPath, then saves without recycling.
     */
    public static boolean save(final Bitmap src,
                               final String filePath,
                               final Bitmap.CompressFormat format) {
        return save(src, FileUtils.getFileByPath(filePath), format, false);
    }

    public static boolean save(final Bitmap src,
                               final String filePath,
                               final Bitmap.CompressFormat format,
                               final boolean recycle) {
        return save(src, FileUtils.getFileByPath(filePath), format, recycle);
    }
}
