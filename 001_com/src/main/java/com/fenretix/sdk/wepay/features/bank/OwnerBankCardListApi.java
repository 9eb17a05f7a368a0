package com.fenretix.sdk.wepay.features.bank;

import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegateViewApi;
import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;

/**
 * 我的银行卡列表界面
 */
@ViewAPI
public interface OwnerBankCardListApi extends AbstractWbxMixinDelegateViewApi {

    /**
     * Shows the "no card bound" placeholder instead of the list when empty.
     */
    void onShowPlaceholderView(boolean empty);
}
