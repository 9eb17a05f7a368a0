/*
 * View contract for the payment-code screen, exposing the network delegate and presenter, the
 * password-free agreement dialog, the more button's visibility and the fragment swap in the code
 * area.
 */
package com.fenretix.sdk.wepay.features.paycode;

import androidx.fragment.app.Fragment;

import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegateViewApi;
import com.fenretix.sdk.wepay.features.NetworkChangeCompatDelegate;
import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;

@ViewAPI
public interface OwnPaycodeApi extends AbstractWbxMixinDelegateViewApi {

    NetworkChangeCompatDelegate getNetworkChangeCompatDelegate();

    OwnPaycodePresenterApi getOwnPaycodePresenterApi();

    /**
     * 显示免密协议确认框
     */
    void onShowFreePasswordAuthDialog();

    /**
     * 显示更多按钮
     */
    void postMoreButtonVisible(boolean visible);

    /**
     * 切换付款码区域显示的 Fragment
     */
    void replaceFragment(Fragment fragment);
}
