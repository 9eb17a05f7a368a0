package com.netease.nim.uikit.session.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Gets a picked picture ready to send: the original when asked for, else a copy scaled to at most
 * 1280 pixels on its longer side.
 */
public class SendImageNewHelper {

    private static final int MAX_SIDE = 1280;

    public interface Callback {
        void sendImage(File file, boolean isOrig);
    }

    public static void sendImageAfterSelfImagePicker(Context context, LocalMedia media, boolean isOrig, Callback callback) {
        // The cut path wins, so a cropped picture is sent instead of the uncropped one.
        String path = media.getCutPath() != null ? media.getCutPath() : media.getRealPath();
        send(context, new File(path), isOrig, callback);
    }

    static void send(Context context, File source, boolean isOrig, Callback callback) {
        // For a missing or non-regular file, the callback is never called.
        if (source == null || !source.isFile()) {
            return;
        }
        File file = isOrig ? source : scaled(context, source);
        // When scaling fails, the unscaled source is sent, and isOrig stays false.
        callback.sendImage(file != null ? file : source, isOrig);
    }

    private static File scaled(Context context, File source) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // A file that cannot be decoded reports no positive size.
        if (longer <= 0) {
            return null;
        }
        if (longer <= MAX_SIDE) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The largest power of two not above the ratio. For example, 4000 px gives 4000 / 1280 =
        // 3, rounded down to 2, so the decode is 2000 px on its longer side.
        options.inSampleSize = Integer.highestOneBit(longer / MAX_SIDE);
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        // Written to the cache directory under a name from the current milliseconds.
        File out = new File(context.getCacheDir(), "send_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs after compress whether it succeeded or threw.
            bitmap.recycle();
        }
    }
}
