/*
 * View contract for the certificate-disable sheet, exposing the delegate the presenter uses for
 * loading and failure display.
 */
package com.fenretix.sdk.wepay.features.cert;

import com.fenretix.sdk.wepay.features.AbstractWbxViewApi;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxFailureHandlerActivityDelegate;
import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;

@ViewAPI
public interface CertDisableBottomViewApi extends AbstractWbxViewApi {

    WbxFailureHandlerActivityDelegate getWbxFailureHandlerActivityDelegate();
}
