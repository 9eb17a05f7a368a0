package com.velsanor.talk.thirdshare.image;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps a picture shared by an outside app as a file of the app's cache ("third_share"), so it can
 * be sent like a picture from the gallery.
 */
public class ImageFileHelper {

    /** The saved file's path; null when the bytes are no picture or cannot be written. */
    public static String saveImage(Context context, byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no bitmap is allocated. Bytes that are not a decodable
        // picture leave the width or height at 0 or below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // The extension comes from the MIME type: "image/png" gives "png" and "image/jpeg" gives
        // "jpeg". With no MIME type the file ends in "jpg".
        String type = options.outMimeType != null && options.outMimeType.startsWith("image/")
                ? options.outMimeType.substring("image/".length()) : "jpg";
        File dir = new File(context.getCacheDir(), "third_share");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The name uses only the clock, so two saves of the same type within one millisecond write
        // the same file.
        File file = new File(dir, "share_" + System.currentTimeMillis() + "." + type);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The original bytes are written unchanged, with no re-encoding or scaling.
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
