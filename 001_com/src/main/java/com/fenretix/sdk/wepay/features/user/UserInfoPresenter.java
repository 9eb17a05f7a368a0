/*
 * Fetches real-name info for UserInfoActivity and remembers whether a fetch succeeded. Each
 * request shows loading and logs tracking points. On a SUCCESS status it sets the flag and pushes
 * the bean to the view. Otherwise it shows an alert, or hands a transport failure to
 * handleFailure.
 */
package com.fenretix.sdk.wepay.features.user;

import android.util.Pair;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bo.UserInfoBO;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegatePresenter;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.utils.extentions.MapX;

public class UserInfoPresenter extends AbstractWbxMixinDelegatePresenter<UserInfoApi> implements UserInfoPresenterApi {

    /**
     * Only set to true, and only on SUCCESS; nothing here resets it.
     */
    private boolean fetchUserInfo;//是否已查询用户信息

    @Override
    public boolean isAlreadyFetchUserInfo() {
        return fetchUserInfo;
    }

    /**
     * 请求用户信息
     */
    @Override
    public void onHttpFetchUserInfo() {
        // Loading is cleared inside the success callback for both status branches; on failure it
        // is left to handleFailure.
        handlerLoading(true);
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起用户信息请求");

        // Each call uses a fresh random request id, so repeated fetches from onResume and
        // onNewIntent are separate requests.
        getWePayApi().realNameInfo(new UserInfoBO(KeyStorage.getRandomRequestId()),
                userInfoResultBean -> {
                    UserBehaviorTrackService.point(
                            wbxBundle.getEvokeCode().name(), "用户信息请求成功",
                            MapX.toMap(
                                    new Pair<>("status", userInfoResultBean.getStatus()),
                                    new Pair<>("idCardPicStatus", userInfoResultBean.getIdCardPicStatus())
                            )
                    );

                    handlerLoading(false);
                    // A non-SUCCESS status leaves fetchUserInfo false and shows a one-button
                    // alert, so the view is not refreshed.
                    if (userInfoResultBean.getStatus() == MerchantStatus.SUCCESS) {
                        fetchUserInfo = true;
                        mViewAPI.onRefreshUserInfo(userInfoResultBean);
                    } else {
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "用户信息请求失败");
                        postShowAlertDialog("用户信息请求失败", "",
                                getContext().getString(R.string.wbx_sdk_sure));
                    }
                },
                failure -> {
                    // The failure cause is added to the tracking point before the shared failure
                    // handling runs.
                    UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "用户信息请求失败", null, null,
                            MapX.toMap(new Pair<>("cause", failure.getCause())));
                    handleFailure(failure);
                });
    }
}
