/*
 * Presenter contract for checking the trade password; the Blocker is run after each response.
 */
package com.fenretix.sdk.wepay.features.password;

import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;
import com.fenretix.utils.function.Blocker;

@PresenterAPI
public interface CheckPwdPresenterApi {

    void onHttpCheckTradePassword(String inputText, Blocker blocker);

}
