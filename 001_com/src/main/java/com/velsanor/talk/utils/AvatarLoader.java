package com.velsanor.talk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.velsanor.talk.R;

/**
 * Shows a user's avatar (the icon of their cached profile) in an image view, a placeholder while
 * there is none.
 */
public class AvatarLoader {

    public static void load(String account, Context context, ImageView view) {
        if (view == null) {
            return;
        }
        // Only the local profile cache is read. A user not cached yet gets the placeholder, and
        // nothing here fetches the profile.
        NimUserInfo info = TextUtils.isEmpty(account) ? null : NimUserInfoCache.getInstance().getUserInfo(account);
        String avatar = info != null ? info.getAvatar() : null;
        if (TextUtils.isEmpty(avatar)) {
            view.setImageResource(R.drawable.nim_avatar_default);
            return;
        }
        // Glide ties the request to the lifecycle of context and shows the placeholder until the
        // image arrives.
        Glide.with(context).load(avatar).placeholder(R.drawable.nim_avatar_default).into(view);
    }
}
