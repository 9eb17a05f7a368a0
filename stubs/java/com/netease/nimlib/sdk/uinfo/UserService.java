// Stand-in for the NetEase NIM SDK (no registry serves it): user profiles.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;
import java.util.Map;

public interface UserService {
    NimUserInfo getUserInfo(String account);

    List<NimUserInfo> getAllUserInfo();

    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);

    /** Keys: "name", "avatar", "gender" (Integer), "sign", "mobile", "ex". */
    InvocationFuture<Void> updateUserInfo(Map<String, Object> fields);
}
