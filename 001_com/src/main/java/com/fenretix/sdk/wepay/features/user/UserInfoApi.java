/*
 * View callback that the presenter invokes with the real-name result, but only when the response
 * status is SUCCESS; it extends the shared mixin view API.
 */
package com.fenretix.sdk.wepay.features.user;

import com.fenretix.sdk.wepay.domain.bean.UserInfoResultBean;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegateViewApi;
import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;

@ViewAPI
public interface UserInfoApi extends AbstractWbxMixinDelegateViewApi {
    /**
     * @param userInfoResultBean 实名信息
     */
    void onRefreshUserInfo(UserInfoResultBean userInfoResultBean);
}
