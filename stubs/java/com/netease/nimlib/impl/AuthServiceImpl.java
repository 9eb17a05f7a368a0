// Stand-in for the NetEase NIM SDK (no registry serves it): login and logout.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;

class AuthServiceImpl implements AuthService {
    private final NimCloud cloud;

    AuthServiceImpl(NimCloud cloud) {
        this.cloud = cloud;
    }

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        int code = cloud.login(info.getAccount(), info.getToken());
        return code == ResponseCode.RES_SUCCESS ? DoneFuture.ok(info) : DoneFuture.<LoginInfo>failed(code);
    }

    @Override
    public void logout() {
        cloud.logout();
    }

    /** The stand-in logs an account in on this one client only, so no other client can be named. */
    @Override
    public InvocationFuture<Void> kickOtherClient(OnlineClient client) {
        return DoneFuture.failed(ResponseCode.RES_ENONEXIST);
    }
}
