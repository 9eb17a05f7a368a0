/*
 * Holds static, process-wide state: the logged-in account, the application context, a user id and
 * a main-task launch flag. Setting the account also forwards it to NimUIKit. The user id is loaded
 * lazily from AppPreferences whenever the cached value is empty.
 */
package com.netease.nim.uikit;

import android.content.Context;
import android.text.TextUtils;

import com.velsanor.talk.ui.request.AppPreferences;

/**
 * 用户信息的内存缓存
 */
public class UserCache {
    /**
     * 当前登录用户的id
     */
    private static String account;

    private static Context context;

    public static void clear() {
        // Only the account is reset here; mUserID, the context and the launch flag keep their
        // values.
        account = null;
    }

    private static String mUserID;//userid

    public static void setContext(Context contextg) {
        // Keeps the application context rather than the one passed in, so a static field does not
        // hold on to an Activity.
        context = contextg.getApplicationContext();
    }


    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account1) {
        account = account1;
        NimUIKit.setAccount(account1);
    }

    public static String getmUserID() {
        // Null and "" both count as empty, so either one triggers a read from AppPreferences; a
        // non-empty value is returned without reading it again.
        if (TextUtils.isEmpty(mUserID)){
            mUserID = AppPreferences.getId();
        }
        return mUserID;
    }

    public static void setmUserID(String mUserID1) {
        mUserID = mUserID1;
    }




    private static boolean mainTaskLaunching;
    public static boolean isMainTaskLaunching() { return mainTaskLaunching; }
    public static void setMainTaskLaunching(boolean mainTaskLaunching) { UserCache.mainTaskLaunching = mainTaskLaunching; }
}
