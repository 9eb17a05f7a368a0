package com.velsanor.talk.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in memory (the blurred backgrounds of the call screens): a horizontal and a vertical
 * box blur of the given radius, each pass averaging every pixel's channels with its neighbours.
 */
public class FastBlur {

    /**
     * @param canReuseInBitmap true to blur the given bitmap itself (it must be mutable), false to blur a copy
     * @return the blurred bitmap, or null when the radius is below 1
     */
    public static Bitmap fastBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (radius < 1) {
            return null;
        }
        // When reuse is asked for but the bitmap is immutable, a mutable ARGB_8888 copy is blurred
        // instead.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // The row pass covers h lines of w pixels. Pixels of a row are 1 apart and rows are w
        // apart. The result goes into tmp.
        boxBlur(pixels, tmp, w, h, radius, 1, w);
        // The column pass covers w lines of h pixels. Pixels of a column are w apart and columns
        // are 1 apart. The result goes back into pixels.
        boxBlur(tmp, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs each line of {@code lines} lines of {@code length} pixels; step is the distance of two pixels
     * of a line in the array, lineStep that of two lines.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so fewer pixels are averaged there: radius 2
                // at i = 0 averages 3 pixels. The cost grows with the radius.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    // The unsigned shift keeps the alpha in 0..255.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Integer division rounds each channel down.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
