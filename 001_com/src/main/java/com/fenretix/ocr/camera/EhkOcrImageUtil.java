package com.fenretix.ocr.camera;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * JPEG compression of the cropped OCR photo.
 */
public final class EhkOcrImageUtil {

    private EhkOcrImageUtil() {
    }

    /**
     * JPEG bytes of the bitmap, lowering the quality in steps of 5 until they fit maxBytes (or quality 5 is reached).
     */
    public static byte[] compressByQuality(Bitmap bitmap, long maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // At most 19 retries, from 100 down to 5. The quality-5 bytes are returned whatever their
        // size, so maxBytes is not assured.
        while (out.size() > maxBytes && quality > 5) {
            // Emptied first, or each pass would append to the last one's bytes.
            out.reset();
            quality -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
