package com.netease.nim.uikit.cache;

import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Profiles of the users the app has met, filled from the SDK and asked from the server when missing.
 */
public class NimUserInfoCache {

    private static final NimUserInfoCache instance = new NimUserInfoCache();

    /**
     * Keyed by account and shared by SDK callbacks and UI lookups. ConcurrentHashMap rejects null
     * keys and values, so a null account or profile must never be put.
     */
    private final Map<String, NimUserInfo> account2UserMap = new ConcurrentHashMap<>();

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    /** Loads every profile the SDK holds. */
    public void buildCache() {
        // Adds to the map without clearing it. Call clear() first for a fresh load.
        List<NimUserInfo> users = NIMClient.getService(UserService.class).getAllUserInfo();
        for (NimUserInfo u : users) {
            account2UserMap.put(u.getAccount(), u);
        }
    }

    public void clear() {
        account2UserMap.clear();
    }

    public boolean hasUser(String account) {
        return !TextUtils.isEmpty(account) && account2UserMap.containsKey(account);
    }

    /** The cached profile, else the one the SDK holds (then cached), else null. */
    public NimUserInfo getUserInfo(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        NimUserInfo u = account2UserMap.get(account);
        if (u == null) {
            // A miss is not cached, so each later call for that account asks the SDK again.
            u = NIMClient.getService(UserService.class).getUserInfo(account);
            if (u != null) {
                account2UserMap.put(account, u);
            }
        }
        return u;
    }

    public void getUserInfoFromRemote(final String account, final RequestCallback<NimUserInfo> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                    @Override
                    public void onResult(int code, List<NimUserInfo> users, Throwable exception) {
                        // Only the first returned profile is used, since a single account was
                        // asked for.
                        NimUserInfo user = users != null && !users.isEmpty() ? users.get(0) : null;
                        if (user != null) {
                            account2UserMap.put(account, user);
                        }
                        if (callback == null) {
                            return;
                        }
                        // The order matters: an exception wins over the code. A success code with
                        // no profile is reported as RES_ENONEXIST, so callers never get
                        // onSuccess(null).
                        if (exception != null) {
                            callback.onException(exception);
                        } else if (code != ResponseCode.RES_SUCCESS) {
                            callback.onFailed(code);
                        } else if (user == null) {
                            callback.onFailed(ResponseCode.RES_ENONEXIST);
                        } else {
                            callback.onSuccess(user);
                        }
                    }
                });
    }

    public void getUserInfoFromRemote(List<String> accounts, final RequestCallback<List<NimUserInfo>> callback) {
        // The list is copied, so later changes the caller makes to its list do not reach the
        // request.
        NIMClient.getService(UserService.class).fetchUserInfo(new ArrayList<>(accounts))
                .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                    @Override
                    public void onResult(int code, List<NimUserInfo> users, Throwable exception) {
                        // Profiles are cached whenever a list comes back, even when the code
                        // reports failure.
                        if (users != null) {
                            for (NimUserInfo u : users) {
                                account2UserMap.put(u.getAccount(), u);
                            }
                        }
                        if (callback == null) {
                            return;
                        }
                        if (exception != null) {
                            callback.onException(exception);
                        } else if (code == ResponseCode.RES_SUCCESS) {
                            callback.onSuccess(users);
                        } else {
                            callback.onFailed(code);
                        }
                    }
                });
    }

    /** The friend alias set for the account, or null. */
    public String getAlias(String account) {
        Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);
        return friend != null && !TextUtils.isEmpty(friend.getAlias()) ? friend.getAlias() : null;
    }

    /** The profile name, else the account. */
    public String getUserName(String account) {
        NimUserInfo u = getUserInfo(account);
        return u != null && !TextUtils.isEmpty(u.getName()) ? u.getName() : account;
    }

    /** The alias, else the profile name, else the account. */
    public String getUserDisplayName(String account) {
        // A non-empty alias wins over the profile name. An empty alias falls through to the name.
        String alias = getAlias(account);
        return alias != null ? alias : getUserName(account);
    }

    /** "我" for the logged-in account, else its display name. */
    public String getUserDisplayNameEx(String account) {
        // A null account never matches the logged-in one and goes on to getUserDisplayName.
        return account != null && account.equals(NimUIKit.getAccount()) ? "我" : getUserDisplayName(account);
    }

    /** "你" for the logged-in account, else its display name. */
    public String getUserDisplayNameYou(String account) {
        return account != null && account.equals(NimUIKit.getAccount()) ? "你" : getUserDisplayName(account);
    }
}
