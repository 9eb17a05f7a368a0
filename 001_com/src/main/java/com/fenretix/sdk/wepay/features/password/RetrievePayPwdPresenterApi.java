/*
 * Presenter contract for the retrieve-password screen: store the typed ID number, then
 * authenticate it.
 */
package com.fenretix.sdk.wepay.features.password;

import android.text.Editable;

import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;

@PresenterAPI
public interface RetrievePayPwdPresenterApi {

    void onHttpAuthID();

    void setIdentificationNumber(Editable s);

}
