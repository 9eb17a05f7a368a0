/*
 * Extends the mixin view contract with a callback taking a cooling flag and a time value.
 */
package com.fenretix.sdk.wepay.features;

import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;

@ViewAPI
public interface SmsAuthCodeCoolTimeApi extends AbstractWbxMixinDelegateViewApi {
    void onRefreshSmsCodeCoolTime(boolean cooling, int coolTime);
}
