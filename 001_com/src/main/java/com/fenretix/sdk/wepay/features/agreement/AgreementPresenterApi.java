/*
 * Declares the presenter operations that the agreement screen calls: attach, confirm an agreement,
 * start its two animations, and report pause and resume so that animations can be held back.
 */
package com.fenretix.sdk.wepay.features.agreement;

import android.app.Activity;
import android.view.View;

import com.fenretix.sdk.wepay.domain.bean.AgreementBean;
import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;

@PresenterAPI
public interface AgreementPresenterApi {

    void setAttach(Activity pdfActivity);

    void agreementConfirm(AgreementBean agreementBean);

    void showBottomConfirmAnimation(View view);

    void showCenterHintAnimation(View view);

    void onActivityPause();

    void onActivityResume();
}
