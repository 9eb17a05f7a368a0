/*
 * View contract for the phone-auth screen: SMS cooldown callbacks plus a submit-state refresh.
 */
package com.fenretix.sdk.wepay.features.auth;

import com.fenretix.sdk.wepay.features.SmsAuthCodeCoolTimeApi;
import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;

@ViewAPI
public interface AuthPhoneNumberApi extends SmsAuthCodeCoolTimeApi {
    void checkSubmitBtnEnableState();
}
