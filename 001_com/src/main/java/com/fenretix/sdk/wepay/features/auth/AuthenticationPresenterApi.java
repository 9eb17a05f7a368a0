package com.fenretix.sdk.wepay.features.auth;

import android.text.Editable;

import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;

/**
 * Presenter contract used by the authentication screen.
 */
@PresenterAPI
public interface AuthenticationPresenterApi {
    /**
     * 获取验证码短信
     * 1. 在{@link com.fenretix.sdk.wepay.kernel.biz.bo.CertStatus#INSTALL}或{@link com.fenretix.sdk.wepay.kernel.biz.bo.CertStatus#UPDATE}状态时，为生成证书下发短信接口
     * 2. 在其它状态时，为普通请求短信验证码接口
     */
    void onHttpFetchSmsCode();

    /**
     * 认证，生成证书安装请求
     */
    void onHttpInstallCert();

    /**
     * 设置身份证号
     *
     * @param number number
     */
    void setIdentificationNumber(Editable number);

    /**
     * 设置短信验证码
     *
     * @param code code
     */
    void setSmsVersionCode(Editable code);

    /**
     * 短信验证码计时器
     */
    void startSmsCodeCoolTimer();
}
