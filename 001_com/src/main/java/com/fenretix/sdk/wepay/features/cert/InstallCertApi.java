/*
 * View callback that the presenter uses to reset the page when the certificate list query reports
 * an invalid certificate.
 */
package com.fenretix.sdk.wepay.features.cert;

import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegateViewApi;
import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;

@ViewAPI
public interface InstallCertApi extends AbstractWbxMixinDelegateViewApi {
    void postCertInvalid();
}
