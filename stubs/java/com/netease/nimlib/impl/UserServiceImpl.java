// Stand-in for the NetEase NIM SDK (no registry serves it): the profiles the server knows.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class UserServiceImpl implements UserService {
    private final NimCloud cloud;

    UserServiceImpl(NimCloud cloud) {
        this.cloud = cloud;
    }

    @Override
    public NimUserInfo getUserInfo(String account) {
        return cloud.user(account);
    }

    @Override
    public List<NimUserInfo> getAllUserInfo() {
        return new ArrayList<NimUserInfo>(cloud.users.values());
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<>();
        for (String account : accounts) {
            UserInfoImpl u = cloud.user(account);
            if (u != null) {
                list.add(u);
            }
        }
        return DoneFuture.ok(list);
    }

    @Override
    public InvocationFuture<Void> updateUserInfo(Map<String, Object> fields) {
        if (!cloud.online()) {
            return DoneFuture.failed(ResponseCode.RES_UNLOGIN);
        }
        UserInfoImpl u = cloud.userOrNew(cloud.account());
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            String v = e.getValue() == null ? null : String.valueOf(e.getValue());
            switch (e.getKey()) {
                case "name":
                    u.name = v;
                    break;
                case "avatar":
                    u.avatar = v;
                    break;
                case "gender":
                    u.gender = GenderEnum.values()[Integer.parseInt(v)];
                    break;
                case "sign":
                    u.signature = v;
                    break;
                case "mobile":
                    u.mobile = v;
                    break;
                case "ex":
                    u.extension = v;
                    break;
                default:
                    break;
            }
        }
        return DoneFuture.ok(null);
    }
}
