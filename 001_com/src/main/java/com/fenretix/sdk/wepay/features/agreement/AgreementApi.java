/*
 * Names the extra key that AgreementActivity uses to carry its AgreementBean in intents and saved
 * state.
 */
package com.fenretix.sdk.wepay.features.agreement;

import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegateViewApi;
import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;

@ViewAPI
public interface AgreementApi extends AbstractWbxMixinDelegateViewApi {
    String KEY_BEAN = "KEY_BEAN";

}
