/*
 * Presenter calls for the user-info screen: a success-only fetched flag and the fetch request
 * itself.
 */
package com.fenretix.sdk.wepay.features.user;

import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;

@PresenterAPI
public interface UserInfoPresenterApi {
    /**
     * 是否已查询用户信息
     */
    boolean isAlreadyFetchUserInfo();

    /**
     * 请求用户信息
     */
    void onHttpFetchUserInfo();
}
