package com.zj.zjsdkplug.internal.vendor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zj.zjsdkplug.internal.provider.OaidProvider;

/**
 * Reads the OAID from a maker's content provider (vivo, Meizu, nubia): supported when the
 * provider resolves; the id is the first string column of the query answer.
 */
public abstract class ProviderOaidVendor implements OaidProvider {
    public final Context context;
    public final String name;
    public final Uri uri;
    public final String[] selectionArgs;

    protected ProviderOaidVendor(Context context, String name, String uri, String... selectionArgs) {
        this.context = context;
        this.name = name;
        this.uri = Uri.parse(uri);
        this.selectionArgs = selectionArgs.length == 0 ? null : selectionArgs;
    }

    @Override
    public boolean isSupported() {
        try {
            return context.getPackageManager().resolveContentProvider(uri.getAuthority(), 0) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getOAID() {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, selectionArgs, null)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            int column = cursor.getColumnIndex("value");
            if (column < 0) column = cursor.getColumnIndex("oaid");
            return cursor.getString(Math.max(column, 0));
        } catch (Throwable e) {
            return null;
        }
    }
}
