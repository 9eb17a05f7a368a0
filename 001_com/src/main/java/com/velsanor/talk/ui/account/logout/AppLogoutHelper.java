package com.velsanor.talk.ui.account.logout;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.UserCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.ui.request.AppPreferences;

/**
 * Ends the user's session on this device. The callers open the login screen themselves.
 */
public class AppLogoutHelper {

    /**
     * Logs out of the IM services, then drops the session data.
     */
    public static void logout() {
        // The NIM session is ended first, then the other IM engine.
        NIMClient.getService(AuthService.class).logout();
        try {
            // disconnect throws when the engine was never started. That exception is swallowed so
            // clear() still runs.
            ChatManager.Instance().disconnect();
        } catch (RuntimeException notInitialized) {
            // the IM engine was never started in this process
        }
        clear();
    }

    /**
     * Drops the session data (saved login, caches, current profile) after a logout or a kick-out.
     */
    public static void clear() {
        AppPreferences.clearMainAndExPrefs();
        NimUIKit.clearCache();
        UserCache.clear();
        // The current user is set to null last; code that reads it after a logout must accept
        // null.
        AppApplication.setUserItem(null);
    }
}
