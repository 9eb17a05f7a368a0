/*
 * Decodes image bytes into a Bitmap and writes it as a JPEG into an "image" folder named after the
 * app's package on external storage. The file name carries the current time in milliseconds, and
 * the absolute path is returned, or "" when the bytes do not decode or the write throws.
 */
package com.velsanor.talk.g.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    /**
     * imgBytes must be non-null, since its length is read before decoding.
     */
    public static String saveShareImage(Context ctx, byte[] imgBytes) {
        String filePath = Environment.getExternalStorageDirectory().getPath()
            + "/" + ctx.getPackageName() + "/image";
        Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytes, 0,
            imgBytes.length);

        if (bitmap != null) {
            try {
                filePath = writeBitmap(bitmap, filePath, "sharePicture"
                    + System.currentTimeMillis() + ".jpg");
                return filePath;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private static String writeBitmap(Bitmap bitmap, String path, String name)
        throws IOException {
        File dcim = new File(path);
        if (!dcim.exists()) {
            // Creates any missing parent folders so the FileOutputStream below can open the file.
            dcim.mkdirs();
        }

        File file = new File(path, name);
        FileOutputStream out = new FileOutputStream(file);
        BufferedOutputStream bos = new BufferedOutputStream(out);
        // 80 is the JPEG quality on Bitmap's 0–100 scale.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        return file.getAbsolutePath();
    }

}
