package com.velsanor.common.compressorutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales an image file down to fit a bound and writes it out compressed (for Compressor).
 */
class ImageUtil {

    private ImageUtil() {
    }

    static File compressImage(Context context, Uri imageUri, float maxWidth, float maxHeight,
                              Bitmap.CompressFormat compressFormat, int quality, String parentPath) {
        // Only the Uri's path is used, so imageUri must point at a file.
        File source = new File(imageUri.getPath());
        File dir = new File(parentPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // The source name is kept with the extension swapped for the format: photo.jpeg with WEBP
        // gives photo.webp. A leading-dot name stays whole: .img gives .img.png. If dir is the
        // source's folder and the name comes out the same, the source is overwritten.
        String base = dot > 0 ? name.substring(0, dot) : name;
        File out = new File(dir, base + "." + compressFormat.name().toLowerCase());
        // The folder is already created here even if decoding then fails and null is returned.
        Bitmap bitmap = getScaledBitmap(context, imageUri, maxWidth, maxHeight);
        if (bitmap == null) {
            return null;
        }
        try (FileOutputStream os = new FileOutputStream(out)) {
            // quality runs 0 to 100; PNG ignores it.
            bitmap.compress(compressFormat, quality, os);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return out;
    }

    /**
     * Decodes the file at the largest power-of-two sample that is still not smaller than the bound,
     * then scales it so that it fits within maxWidth x maxHeight, keeping its aspect ratio.
     */
    static Bitmap getScaledBitmap(Context context, Uri imageUri, float maxWidth, float maxHeight) {
        String path = imageUri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass reads the size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles while the halved image still covers the bound on both sides. 4000x3000 with
        // bound 1000x1000 gives 2 (2000x1500); 4 would give 750 high, below 1000.
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // ratio never exceeds 1, so smaller images are returned as decoded, never enlarged.
        // 2000x1500 into 1000x1000 gives 0.5, so 1000x750.
        float ratio = Math.min(1f, Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight()));
        if (ratio >= 1f) {
            return bitmap;
        }
        // Each side is kept at least 1 px, so extreme ratios never ask for a zero size.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }
}
