/*
 * Lists the device's phone-contact rows through the Android contacts content provider. provide
 * opens a cursor over the phone data table, steps through every row by position reading its
 * display name and number, and closes the cursor before returning the list.
 */
package com.netease.nim.uikit.contact.core.provider;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.velsanor.common.baseapp.BaseApplication;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.query.TextQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录数据源
 */
public final class AddressDataProvider {
    public static final List<AbsContactItem> provide(TextQuery query) {
        List<AbsContactItem> result = new ArrayList<>();
        // The projection limits the cursor to the two columns read per row; selection, arguments
        // and sort order are all null, so no rows are filtered out and they come in the provider's
        // default order.
        String[] PHONES_PROJECTION = new String[]
                {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor phoneCursor = BaseApplication.getAppContext().getContentResolver().
                query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        // A null cursor from the resolver skips the loop, and the empty list is returned.
        if (phoneCursor != null) {
            for (int i = 0; i < phoneCursor.getCount(); i++) {
                phoneCursor.moveToPosition(i);
                // Both column indices come from the projection above, so they are the same on
                // every row.
                int nameFieldColumnIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numberFieldColumnIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String name = phoneCursor.getString(nameFieldColumnIndex);
                String number = phoneCursor.getString(numberFieldColumnIndex);
            }
            phoneCursor.close();
        }
        return result;
    }


}
