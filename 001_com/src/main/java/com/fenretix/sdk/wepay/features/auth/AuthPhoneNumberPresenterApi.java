/*
 * Presenter contract for the phone SMS verification screen: two fetch calls that request a code,
 * two submit calls that verify it, setters for the typed fields, and the cooldown starter.
 */
package com.fenretix.sdk.wepay.features.auth;

import android.text.Editable;

import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;

@PresenterAPI
public interface AuthPhoneNumberPresenterApi {
    void onHttpFetchSmsCodeForAlreadyBoundBankCard();

    void onHttpFetchSmsCodeForNewBankCardBind();

    void onHttpSubmitAlreadyBoundBankCard();

    void onHttpSubmitNewBankCardBind();

    void setCreditCardEffectiveDate(Editable editable);

    void setCreditCardSecurityCode(Editable editable);

    void setSmsCode(Editable editable);

    void startSmsCodeCoolTimer();
}
