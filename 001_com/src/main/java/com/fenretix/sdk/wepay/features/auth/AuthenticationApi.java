/*
 * View callbacks the authentication presenter drives: the inherited cooldown refresh plus a
 * certificate-installed notice.
 */
package com.fenretix.sdk.wepay.features.auth;

import com.fenretix.sdk.wepay.features.SmsAuthCodeCoolTimeApi;
import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;

@ViewAPI
public interface AuthenticationApi extends SmsAuthCodeCoolTimeApi {
    /**
     * 证书安装成功回调
     */
    void onInstallCertSuccessfulDialog();
}
