package com.fenretix.zxing.wrapper.encode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes and Code 128 bar codes as bitmaps, made with ZXing.
 */
public final class CodeCreator2 {

    private CodeCreator2() {
    }

    /**
     * A square QR code of the given side; null for empty content or a size below 1.
     */
    public static Bitmap createQRCode(String content, int size) throws WriterException {
        if (content == null || content.isEmpty() || size <= 0) return null;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII content, such as Chinese text, go into the code.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level M keeps the code readable with about 15% of it damaged.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        // A quiet zone of one module around the code, narrower than the standard four.
        hints.put(EncodeHintType.MARGIN, 1);
        return toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints));
    }

    /**
     * A Code 128 bar code of the given size; null for empty content or a size below 1.
     */
    public static Bitmap createBarCode(String content, int width, int height) throws WriterException {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) return null;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // No quiet zone: the bars run to the bitmap's edges.
        hints.put(EncodeHintType.MARGIN, 0);
        return toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height, hints));
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        // ZXing can return a larger matrix than asked when the content needs more modules, so the
        // bitmap takes the matrix's size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // One int per pixel: a 400 x 400 code fills 160,000 entries, 640,000 bytes as ARGB_8888.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the rows are packed with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
