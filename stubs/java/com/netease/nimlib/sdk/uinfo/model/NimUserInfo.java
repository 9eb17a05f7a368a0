// Stand-in for the NetEase NIM SDK (no registry serves it): a user's profile with its extension.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

public interface NimUserInfo extends UserInfo {
    GenderEnum getGenderEnum();

    String getSignature();

    String getMobile();

    String getExtension();
}
