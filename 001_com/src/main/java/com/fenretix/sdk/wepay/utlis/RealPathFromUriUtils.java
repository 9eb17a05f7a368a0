package com.fenretix.sdk.wepay.utlis;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Resolves a content or file uri to a path on disk.
 */
public final class RealPathFromUriUtils {

    private RealPathFromUriUtils() {
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        // A file uri already holds the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.Images.Media.DATA};
        // Content uris are asked for the media DATA column. A null cursor is tolerated, and the
        // cursor is closed on every path.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) return cursor.getString(index);
            }
        } catch (Exception e) {
            PLogUtil.w("getRealPathFromUri " + uri, e);
        }
        // With no row or column found, or when the query throws, the uri's own path is returned.
        return uri.getPath();
    }
}
