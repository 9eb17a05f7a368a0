package com.netease.nim.uikit.contact;

import android.content.Context;

/**
 * Clicks on a contact row and its avatar.
 */
public interface ContactEventListener {
    /**
     * Each callback gets the context and the account of the row.
     */
    void onItemClick(Context context, String account);

    void onItemLongClick(Context context, String account);

    void onAvatarClick(Context context, String account);
}
