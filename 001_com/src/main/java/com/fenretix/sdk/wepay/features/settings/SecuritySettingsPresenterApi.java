/*
 * Declares the presenter calls a security settings screen can make: three actions about face-scan
 * and password-free pay-code payment, plus a boolean face-authentication check.
 */
package com.fenretix.sdk.wepay.features.settings;

import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;

@PresenterAPI
public interface SecuritySettingsPresenterApi {

    /**
     * 关闭刷脸支付
     */
    void onHttpCloseScanFacePay();

    /**
     * 是否刷脸
     */
    boolean isEnableFaceAuth();

    /**
     * 查询是否刷脸
     */
    void onHttpQueryPersonAuthStatus();

    /**
     * 关闭扫码刷免密支付
     */
    void onHttpPaycodeFreePasswordPayClose();


}
