// Stand-in for the NetEase NIM SDK (no registry serves it): the client entry point (init with a saved login, getService, status).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.impl.NimCloud;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {

    /** Starts the client; with a saved login it logs in as that account, as the SDK's auto-login does. */
    public static void init(Context context, LoginInfo info) {
        NimCloud.get().init(context);
        if (info != null) {
            getService(AuthService.class).login(info);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        return NimCloud.get().service(clazz);
    }

    public static StatusCode getStatus() {
        return NimCloud.get().status();
    }
}
