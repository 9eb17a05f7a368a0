/*
 * Implements ContactEventListener with empty bodies, so item clicks, avatar clicks and long clicks
 * on a contact are accepted and ignored.
 */
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.contact.ContactEventListener;

public class DefaultContactEventListener implements ContactEventListener {

    @Override
    public void onItemClick(Context context, String account) {

    }

    @Override
    public void onAvatarClick(Context context, String account) {

    }

    @Override
    public void onItemLongClick(Context context, String account) {

    }
}
