/*
 * Presenter contract for deleting a certificate, with separate success and special-failure
 * callbacks.
 */
package com.fenretix.sdk.wepay.features.cert;

import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;
import com.fenretix.utils.function.Blocker;

@PresenterAPI
public interface CertDisableBottomPresenterApi {
    void onHttpDeleteCert(boolean selfDevices, String deleteDeviceNumber, Blocker onSuccess, Blocker onFailure);
}
