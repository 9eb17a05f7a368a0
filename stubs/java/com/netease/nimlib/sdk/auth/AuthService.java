// Stand-in for the NetEase NIM SDK (no registry serves it): login and logout.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();

    InvocationFuture<Void> kickOtherClient(OnlineClient client);
}
