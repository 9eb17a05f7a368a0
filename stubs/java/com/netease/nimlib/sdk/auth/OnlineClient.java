// Stand-in for the NetEase NIM SDK (no registry serves it): another client logged in with the same account.
package com.netease.nimlib.sdk.auth;

public interface OnlineClient {
    int getClientType();
}
