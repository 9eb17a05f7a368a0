package com.fenretix.sdk.wepay.features.password;

import com.fenretix.sdk.wepay.domain.bean.AgreementBean;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegateViewApi;
import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;

import java.util.List;

/**
 * 设置支付密码界面
 */
@ViewAPI
public interface SetupPwdApi extends AbstractWbxMixinDelegateViewApi {

    /**
     * True when the wallet's agreements must be accepted with the first password.
     */
    boolean isEnableAgreement();

    /**
     * The page applies this on its UI handler, so callers need not be on the main thread.
     */
    void setAgreementCheckboxChecked(boolean checked);

    /**
     * A null list, or entries with no title, leave only the "read and agree" lead-in.
     */
    void setAgreementRichText(List<AgreementBean> agreements);

    /**
     * The request failed: the user enters the new password again.
     */
    void onFailureUi();
}
