/*
 * Presenter that sends the certificate-delete request and reports the outcome through the two
 * callbacks passed in. It takes its loading and failure handling from the view's failure-handler
 * delegate, which it fetches in onCreate. That means onHttpDeleteCert needs onCreate to have run
 * first.
 */
package com.fenretix.sdk.wepay.features.cert;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.domain.bo.DeleteCertBO;
import com.fenretix.sdk.wepay.features.AbstractWbxPresenter;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxFailureHandlerActivityDelegate;
import com.fenretix.sdk.wepay.platform.exception.Failure;
import com.fenretix.utils.function.Blocker;
import com.fenretix.utils.function.Consumer;

public class CertDisableBottomPresenter extends AbstractWbxPresenter<CertDisableBottomViewApi> implements CertDisableBottomPresenterApi {


    private WbxFailureHandlerActivityDelegate mFailureHandlerDelegate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFailureHandlerDelegate = mViewAPI.getWbxFailureHandlerActivityDelegate();
    }

    @Override
    public void onHttpDeleteCert(boolean selfDevices, String deleteDeviceNumber, Blocker onSuccess, Blocker onFailure) {
        mFailureHandlerDelegate.handlerLoading(true);
        // On success, onSuccess runs before the loading indicator is cleared.
        Consumer deleteCert = result -> {
            if (onSuccess != null) onSuccess.block();
            mFailureHandlerDelegate.handlerLoading(false);
        };
        Consumer<Failure> failureBlocker = failure -> {
            // Every failure goes to the delegate first. onFailure runs only for a WbxResultError
            // whose code is EJ0000998, and onFailure is not null-checked here.
            mFailureHandlerDelegate.handleFailure(failure);
            if (failure instanceof Failure.WbxResultError) {
                String errorCode = ((Failure.WbxResultError) failure).getErrorCode();
                if ("EJ0000998".equals(errorCode)) {
                    onFailure.block();
                }
            }
        };
        // This device uses deleteCert with a DeleteCertBO built from false and the number; other
        // devices use deleteCertLogic with the number alone.
        if (selfDevices) {
            getWePayApi().deleteCert(new DeleteCertBO(false, deleteDeviceNumber), deleteCert, failureBlocker);
        } else {
            getWePayApi().deleteCertLogic(new DeleteCertBO(deleteDeviceNumber), deleteCert, failureBlocker);
        }
    }
}
