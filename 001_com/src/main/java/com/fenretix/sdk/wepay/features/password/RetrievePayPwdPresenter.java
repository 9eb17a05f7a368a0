/*
 * Stores the ID number typed on the retrieve-password screen and sends it for single ID card
 * authentication. When both the auth status and the request status are SUCCESS, the flow advances.
 * Other results are logged and shown in a dialog, and network failures go to handleFailure.
 */
package com.fenretix.sdk.wepay.features.password;

import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bo.AuthenticationIdNumBO;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegatePresenter;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegateViewApi;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;

public class RetrievePayPwdPresenter extends AbstractWbxMixinDelegatePresenter<AbstractWbxMixinDelegateViewApi> implements RetrievePayPwdPresenterApi {

    /**
     * Latest field text with spaces removed, set by the activity's text watcher.
     */
    private String mIdentificationNumber;

    @Override
    public void onHttpAuthID() {
        // An empty or null number shows a toast and sends no request.
        if (TextUtils.isEmpty(mIdentificationNumber)) {
            AndroidX.showToast(getContext(), getContext().getString(R.string.wbx_sdk_hint_input_id_card));
            return;
        }
        handlerLoading(true);
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起身份证认证请求");
        getWePayApi().authSingleIdCardNo(new AuthenticationIdNumBO(mIdentificationNumber), authUserBean -> {
            handlerLoading(false);
            // Both the auth status and the request status must be SUCCESS; either one failing
            // shows the cause in a dialog.
            if (MerchantStatus.SUCCESS == authUserBean.getAuthStatus() && MerchantStatus.SUCCESS == authUserBean.getStatus()) {
                UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "身份证认证请求成功");
                wbxController.nextBusiness();
            } else {
                UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "单身份证认证请求失败", MapX.toMap(new Pair<>("status", authUserBean.getStatus()), new Pair<>("authStatus", authUserBean.getAuthStatus())), null, MapX.toMap("cause", authUserBean.getCause()));
                postShowAlertDialog(authUserBean.getCause(), "", getContext().getString(R.string.wbx_sdk_sure));
            }
        }, failure -> {
            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "身份证认证请求失败", null, null, MapX.toMap(new Pair<>("cause", failure.getCause())));
            handleFailure(failure);
        });
    }

    @Override
    public void setIdentificationNumber(Editable s) {
        // Converts the Editable to a String and removes only space characters, so "12 34 56" is
        // stored as "123456".
        mIdentificationNumber = ObjectX.safeConvert(s, Object::toString, idNum -> { return idNum.replaceAll("[ ]", ""); });
    }

}
