/*
 * Presenter contract for the password screen: the view stores the typed password, triggers the
 * request, and asks for the agreement shake or the agreement pages.
 */
package com.fenretix.sdk.wepay.features.password;

import android.view.View;

import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;
import com.fenretix.utils.function.Blocker;

@PresenterAPI
public interface SetupPwdPresenterApi {

    String getPassword();

    /**
     * 发起 Http 设置或修改等密码操作
     */
    void onHttpPayPassword(@Nullable Blocker blocker);

    void setPassword(String password);

    /**
     * 协议未勾选动画反馈
     */
    void showAgreementShakeAnimation(View view);

    /**
     * 引导用户预先接受协议
     */
    void startNeedConfirmAgreementsPage();
}
