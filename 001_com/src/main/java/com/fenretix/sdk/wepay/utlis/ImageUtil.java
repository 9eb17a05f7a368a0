package com.fenretix.sdk.wepay.utlis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Image compression and Base64 encoding for uploads.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * JPEG bytes of the bitmap, lowering the quality in steps of 10 until they fit maxBytes (or quality 10 is reached).
     */
    public static byte[] compressByQuality(Bitmap bitmap, long maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 100, 90, … down to 10, so at most ten encodes. At quality 10 the bytes are
        // returned even if they still exceed maxBytes.
        while (out.size() > maxBytes && quality > 10) {
            // reset drops the previous attempt so that size measures only the new encoding.
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * Decodes the image at the path (downsampled to at most 1280 px on its long side) and compresses it to 100 KB.
     */
    public static byte[] compressImage(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the dimensions, without pixels, so the sample size is chosen before any
        // bitmap memory is spent.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 1280) sample <<= 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An unreadable or non-image file gives an empty array, not null.
        if (bitmap == null) return new byte[0];
        return compressByQuality(bitmap, 100 * 1024L);
    }

    public static String imageToBase64(byte[] data) {
        // NO_WRAP keeps the output on one line, without the line breaks the default flags insert.
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Base64 of the file's bytes, or "" when the file cannot be read.
     */
    public static String imageToBase64(String path) {
        if (path == null) return "";
        File file = new File(path);
        // A missing file has length 0; opening it then throws FileNotFoundException, which is an
        // IOException, so the result is "".
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                // The loop stops at end of stream even if fewer bytes arrived than the length
                // promised.
                if (n < 0) break;
                off += n;
            }
        } catch (IOException e) {
            PLogUtil.w("imageToBase64 " + path, e);
            return "";
        }
        return imageToBase64(data);
    }

    /**
     * The file path behind a picked image's uri.
     */
    public static String getPath(Context context, Uri uri) {
        return RealPathFromUriUtils.getRealPathFromUri(context, uri);
    }
}
