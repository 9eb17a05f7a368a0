package com.netease.nim.uikit.cache;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Friend flags kept in a friend's local extension (JSON): a starred friend has "star": "1".
 */
public class FriendDataCache {

    private static final FriendDataCache instance = new FriendDataCache();

    public static FriendDataCache getInstance() {
        return instance;
    }

    public boolean isStarFriend(String localExt) {
        if (TextUtils.isEmpty(localExt)) {
            return false;
        }
        // Malformed JSON counts as not starred instead of throwing. Only the exact string "1"
        // marks a star.
        try {
            return "1".equals(new JSONObject(localExt).optString("star"));
        } catch (Exception e) {
            return false;
        }
    }
}
