// Stand-in for PictureSelector 2.x (com.luck.picture.lib; the app uses a customised 2.x that no registry serves).
// The picking is left to the system: openGallery asks for content of the chosen kind, openCamera for a photo,
// and obtainMultipleResult turns the returned content into local files in the cache folder. Own code, only the
// members this project calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    static Context appContext;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(activity, chooseMode, false);
    }

    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(activity, chooseMode, true);
    }

    /** The media in a picker result: the chosen content (one or several) or a camera's photo. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        // Before any create() there is no context, so the list is always empty. The library
        // instead reads the media list it stored in the result intent, so such an intent also
        // gives an empty list here.
        if (data == null || appContext == null) return result;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) add(result, clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            add(result, data.getData());
        } else if (data.getParcelableExtra("data") instanceof Bitmap) {
            File file = cacheFile("jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
                result.add(new LocalMedia(file.getAbsolutePath(), "image/jpeg", file.length()));
            } catch (Exception ignored) {
                // an unreadable photo is left out
            }
        }
        return result;
    }

    private static void add(List<LocalMedia> result, Uri uri) {
        if (uri == null) return;
        try {
            String mimeType = appContext.getContentResolver().getType(uri);
            if ("file".equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                if (mimeType == null) mimeType = mimeOf(file.getName());
                result.add(new LocalMedia(file.getAbsolutePath(), mimeType, file.length()));
                return;
            }
            String extension = mimeType == null ? "bin" : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            File file = cacheFile(extension == null ? "bin" : extension);
            try (InputStream in = appContext.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[64 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            result.add(new LocalMedia(file.getAbsolutePath(), mimeType, file.length()));
        } catch (Exception ignored) {
            // content that cannot be read is left out
        }
    }

    private static String mimeOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
    }

    private static File cacheFile(String extension) {
        File dir = new File(appContext.getCacheDir(), "picture_selector");
        dir.mkdirs();
        return new File(dir, System.nanoTime() + "." + extension);
    }
}
