/*
 * Screen that asks for the trade password and sends the entered digits to CheckPwdPresenter for
 * checking. The title and message depend on the evoke's CheckPasswordType. The input callback is
 * attached only between onResume and onPause, so input while paused sends no request.
 */
package com.fenretix.sdk.wepay.features.password;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegateViewApi;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.biz.bo.CheckPasswordType;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.platform.app.WbxBizBaseAppCompatActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.sdk.wepay.widget.FenretixPasswordInputView;

@ScanField
@InjectPresenter(CheckPwdPresenter.class)
public class CheckPwdActivity extends WbxBizBaseAppCompatActivity implements AbstractWbxMixinDelegateViewApi, FenretixPasswordInputView.OnGeneratePasswordCallback {

    @InjectPresenterFiled
    private CheckPwdPresenterApi mCheckPwdPresenterApi;
    private FenretixPasswordInputView mPasswordInputView;


    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_check_pwd;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the business controller returns to the previous
        // business step.
        getWbxController().prevBusiness();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the window flag from WbxContext to this password screen.
        getWindow().addFlags(WbxContext.getInstance().getFlagSecure());
    }

    @Override
    public void onInputForbiddenAttempt() {

    }

    @Override
    public void onGenerate(@NonNull View view, @NonNull String s) {
        // The presenter runs this blocker after every response, whether success, rejection or
        // network failure, so the field and keyboard cache are always cleared for the next try.
        mCheckPwdPresenterApi.onHttpCheckTradePassword(s, () -> {
            mPasswordInputView.setPassword("");
            mPasswordInputView.disposePasswordKeyboardCache();
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mPasswordInputView = findViewById(R.id.webox_checkPwd_pwd_input);
    }

    @Override
    public void onInitViewData(Bundle savedInstanceState) {
        super.onInitViewData(savedInstanceState);
        CheckPasswordType checkPwdType = getWbxBundle().getEvoke().getCheckPwdType();
        // Bind and unbind card flows show an empty label; every other type shows the identity
        // authentication title.
        String labelText = checkPwdType == CheckPasswordType.BIND_BANK_CARD || checkPwdType == CheckPasswordType.UNBIND_BANK_CARD ? "" : getString(R.string.wbx_sdk_title_identity_authentication);
        getWbxSupportBar().getLabelTextView().setText(labelText);

        mPasswordInputView.setWalletId(KeyStorage.getInstance().getWallet().getWalletId());

        // UNKNOWN shows only "please enter payment password"; any other type adds a comma and the
        // "verify your identity" hint.
        String messageStr = checkPwdType != CheckPasswordType.UNKNOWN ? getString(R.string.wbx_sdk_hint_please_enter_payment_password) + "," + getString(R.string.wbx_sdk_hint_verify_your_identity) : getString(R.string.wbx_sdk_hint_please_enter_payment_password);
        mPasswordInputView.setTitleText(checkPwdType.getDesc());
        mPasswordInputView.setMessageText(messageStr);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPasswordInputView.setOnGeneratePasswordCallback(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPasswordInputView.setOnGeneratePasswordCallback(this);
    }


}
