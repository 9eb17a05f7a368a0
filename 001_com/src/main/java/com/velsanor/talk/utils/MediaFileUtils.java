/*
 * Prepares local images and videos for storage. compressImage reads a photo's EXIF rotation,
 * decodes it downsampled toward a 480 by 800 cap, rotates the pixels and writes a JPEG into the
 * app cache directory, where createThumbnail also writes 200 by 200 JPEGs. buildImageValues and
 * buildVideoValues fill MediaStore column sets for a file. saveFileToMediaStore copies a file into
 * shared storage: the Downloads collection on Android 10 and later, the image or video collection
 * before that. Caught I/O errors are printed rather than rethrown.
 */
package com.velsanor.talk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.UUID;

public class MediaFileUtils {
    private static final int MAX_WIDTH = 480;

    private static final int MAX_HEIGHT = 800;

    private static final int JPEG_QUALITY = 70;

    /**
     * Resolved once, when the class loads, from DisplayUtils.getContext(), so that context must be
     * available before any method here is first used.
     */
    private static final String CACHE_DIR =
            DisplayUtils.getContext().getCacheDir().getAbsolutePath();

    @Nullable
    public static File compressImage(String imagePath) {
        // Rotation in degrees from EXIF. It stays 0 for normal, flipped or transposed
        // orientations, and when the EXIF data cannot be read, so the image is then written
        // unrotated.
        int angle = 0;
        try {
            ExifInterface exifInterface  = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

        // Power-of-two sample size, doubled while both half dimensions divided by it stay at or
        // above the caps. Example: a 3000 by 4000 photo gives halves 1500 and 2000; the checks at
        // factors 1 and 2 pass, but at 4 the height 2000/4=500 is below 800. The factor is
        // therefore 4 and the decode is about 750 by 1000, so a side can end above its cap.
        int scaleFactor = 1;
        if (actualHeight > MAX_HEIGHT || actualWidth > MAX_WIDTH) {
            int halfHeight = actualHeight / 2;
            int halfWidth = actualWidth / 2;
            while ((halfHeight / scaleFactor) >= MAX_HEIGHT
                    && (halfWidth / scaleFactor) >= MAX_WIDTH) {
                scaleFactor *= 2;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = scaleFactor;

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        // A null bitmap means the file could not be decoded; the method then returns null without
        // writing anything.
        if (bitmap == null) {
            String errorMsg = "decode file error " + imagePath;
            return null;
        }

        // Rotating by the EXIF angle stores the pixels turned as the tag describes, so the output
        // does not depend on the source's orientation tag.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap finalBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);

        File dir = new File(CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Name is a random UUID so separate calls get distinct files; the
        // suffix is taken from the source path though the content is always JPEG.
        File file = new File(dir,
                UUID.randomUUID().toString() + FileIconUtil.getFileSuffix(imagePath));

        FileOutputStream fileOutputStream = null;
        // If creating or writing the file fails, the error is printed and the file is still
        // returned, possibly empty.
        try {
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fileOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Both bitmaps are recycled here, so neither may be used once this method returns.
                bitmap.recycle();
                finalBitmap.recycle();
                // The stream is closed only if it was opened.
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * Writes a 200 by 200 center-cropped JPEG at quality 100 into the cache directory and returns
     * it. Returns null when no thumbnail can be made, or when opening the source fails before the
     * file is assigned.
     */
    public static File createThumbnail(String filePath) {
        File dir = new File(CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The name is the calling thread's running time in milliseconds plus the source file's
        // suffix.
        String fileName = SystemClock.currentThreadTimeMillis() + FileIconUtil.getFileSuffix(filePath);
        File file = null;
        try {
            Bitmap originalBitmap = BitmapFactory.decodeStream(new FileInputStream(filePath));
            // OPTIONS_RECYCLE_INPUT lets extractThumbnail recycle the decoded original, leaving
            // only the thumbnail in memory.
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(originalBitmap, 200, 200,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            if (thumbnail == null) {
                return null;
            }
            file = new File(dir, fileName);
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Returns the decimal hashCode of the string with its minus sign removed, or an empty string
     * for null or empty input. For example, hash codes -42 and 42 both yield "42".
     */
    private static String hashString(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        return ("" + string.hashCode()).replaceAll("-", "");
    }

    /**
     * Builds MediaStore columns for a JPEG, using time for the taken, modified and added dates and
     * 0 for orientation. SIZE is read from the file when called, so the file should already be
     * fully written.
     */
    public static ContentValues buildImageValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATE_TAKEN, time);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, time);
        values.put(MediaStore.MediaColumns.DATE_ADDED, time);
        values.put(MediaStore.MediaColumns.ORIENTATION, 0);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        return values;
    }

    /**
     * Same column set as buildImageValues, but with the video/mp4 type and the Video column names.
     */
    public static ContentValues buildVideoValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, time);
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, time);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, time);
        values.put(MediaStore.Video.VideoColumns.ORIENTATION, 0);
        values.put(MediaStore.Video.VideoColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.SIZE, file.length());
        return values;
    }

    /**
     * The display name is prefixed with the current time in milliseconds, so saving the same file
     * twice gives distinct names.
     */
    public static void saveFileToMediaStore(Context context, File file, boolean isImg) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis() + "-" + file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, isImg ? "image/jpg" : "video/mp4");
        // From Android 10 on, the row is inserted as pending under Downloads, filled through its
        // output stream, then published.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            //写入文件到Download目录下
            try (FileOutputStream out = (FileOutputStream) resolver.openOutputStream(uri); FileInputStream fi = new FileInputStream(file)) {
                // The cast gives access to getChannel, and transferFrom copies file.length() bytes
                // from position 0 in one call.
                FileChannel outChannel = out.getChannel();
                FileChannel input = fi.getChannel();
                outChannel.transferFrom(input, 0, file.length());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The values are cleared so the update changes only IS_PENDING; this runs even if the
            // copy above failed.
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
        } else {
            // Before Android 10, the file goes into the image or video collection chosen by isImg
            // and is copied in 1024-byte chunks; a media-scan broadcast for the new uri follows.
            uri = resolver.insert(isImg ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = resolver.openOutputStream(uri); FileInputStream fi = new FileInputStream(file)) {
                int length;
                byte[] bytes = new byte[1024];
                while ((length = fi.read(bytes)) > 0) {
                    out.write(bytes, 0, length);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);
        }
    }
}
