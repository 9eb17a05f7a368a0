package com.fenretix.sdk.wepay.features.password;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.AgreementBean;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.biz.bo.CheckPasswordType;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.platform.app.Navigation;
import com.fenretix.sdk.wepay.platform.app.WbxBizBaseAppCompatActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.sdk.wepay.widget.FenretixPasswordInputView;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ViewX;

import java.util.List;

/**
 * 设置支付密码: the new password is entered twice on the secure keyboard; when both entries agree
 * (and the agreements are accepted, for a first password) the presenter sends it.
 */
@ScanField
@InjectPresenter(SetupPwdPresenter.class)
public class SetupPwdActivity extends WbxBizBaseAppCompatActivity
        implements SetupPwdApi, FenretixPasswordInputView.OnGeneratePasswordCallback {

    @InjectPresenterFiled
    private SetupPwdPresenterApi mSetupPwdPresenterApi;

    private FenretixPasswordInputView mPasswordInputView;
    private View mAgreementLayout;
    private CheckBox mAgreementCheckbox;

    /** The first entry, waiting for its confirmation; null while the first entry is asked for. */
    private String mFirstPassword;

    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_setup_pwd;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags from WbxContext are added before any view of the password page is set
        // up.
        getWindow().addFlags(WbxContext.getInstance().getFlagSecure());
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mPasswordInputView = findViewById(R.id.webox_setupPwd_pwd_input);
        mAgreementLayout = findViewById(R.id.agreementLayout);
        mAgreementCheckbox = findViewById(R.id.agreementCheckbox);
    }

    @Override
    public void onInitViewData(Bundle savedInstanceState) {
        super.onInitViewData(savedInstanceState);
        getWbxSupportBar().getLabelTextView().setText(R.string.wbx_sdk_title_setup_payment_password);
        // Ties the secure keyboard to the current wallet.
        mPasswordInputView.setWalletId(KeyStorage.getInstance().getWallet().getWalletId());
        ViewX.visibleOrGone(mAgreementLayout, isEnableAgreement());
        askFirstPassword();
    }

    /**
     * Returns to the first-entry state; a null mFirstPassword is what onGenerate uses to tell a
     * first entry from a confirmation.
     */
    private void askFirstPassword() {
        mFirstPassword = null;
        mPasswordInputView.setTitleText(getString(R.string.wbx_sdk_title_setup_payment_password));
        mPasswordInputView.setMessageText(getString(R.string.wbx_sdk_hint_setup_payment_password));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set only while resumed and cleared in onPause, so a paused page takes no entry.
        mPasswordInputView.setOnGeneratePasswordCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPasswordInputView.setOnGeneratePasswordCallback(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getWbxController().prevBusiness();
    }

    @Override
    public void onInputForbiddenAttempt() {
    }

    @Override
    public void onGenerate(@NonNull View view, @NonNull String password) {
        // The input and the keyboard cache are cleared after every entry, whatever follows, so no
        // entry is left on screen or in the keyboard.
        mPasswordInputView.setPassword("");
        mPasswordInputView.disposePasswordKeyboardCache();
        if (mFirstPassword == null) {
            mFirstPassword = password;
            // Clears the mismatch error left over from an earlier round.
            mPasswordInputView.setErrorText("");
            mPasswordInputView.setMessageText(getString(R.string.wbx_sdk_hint_confirm_payment_password));
            return;
        }
        if (!mFirstPassword.equals(password)) {
            // A mismatch starts over from the first entry. The error is set after the reset,
            // because askFirstPassword() changes only the title and message.
            askFirstPassword();
            mPasswordInputView.setErrorText(getString(R.string.wbx_sdk_hint_password_not_match));
            return;
        }
        // If the agreements are not accepted, both entries are dropped, the agreements page is
        // opened, and the password must be entered twice again.
        if (isEnableAgreement() && !mAgreementCheckbox.isChecked()) {
            mFirstPassword = null;
            mSetupPwdPresenterApi.showAgreementShakeAnimation(mAgreementLayout);
            mSetupPwdPresenterApi.startNeedConfirmAgreementsPage();
            askFirstPassword();
            return;
        }
        // Only two matching entries, with the agreements accepted where needed, reach the
        // presenter.
        mSetupPwdPresenterApi.setPassword(password);
        mSetupPwdPresenterApi.onHttpPayPassword(null);
    }

    @Override
    public boolean isEnableAgreement() {
        // Agreements are required only when the evoke has no check-password type or has UNKNOWN;
        // any known type skips them.
        CheckPasswordType type = getWbxBundle().getEvoke().getCheckPwdType();
        return type == null || type == CheckPasswordType.UNKNOWN;
    }

    @Override
    public void setAgreementCheckboxChecked(boolean checked) {
        AndroidX.runOnUiThread(getUIHandler(), () -> mAgreementCheckbox.setChecked(checked));
    }

    @Override
    public void setAgreementRichText(List<AgreementBean> agreements) {
        AndroidX.runOnUiThread(getUIHandler(), () -> {
            SpannableStringBuilder text = new SpannableStringBuilder(getString(R.string.wbx_sdk_agreement_read_and_agree));
            // A null list leaves only the lead-in text, and agreements without a title are
            // skipped.
            if (agreements != null) {
                for (AgreementBean agreement : agreements) {
                    if (TextUtils.isEmpty(agreement.getTitle())) continue;
                    int start = text.length();
                    // The span covers the title and both brackets: a 6-character lead-in with
                    // title "A" gives a span from 6 to 9.
                    text.append('《').append(agreement.getTitle()).append('》');
                    text.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            Navigation.goWebPage(SetupPwdActivity.this, agreement.getTitle(), agreement.getUrl());
                        }
                    }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            mAgreementCheckbox.setText(text);
            // Without LinkMovementMethod, the clickable spans would not respond to taps.
            mAgreementCheckbox.setMovementMethod(LinkMovementMethod.getInstance());
        });
    }

    @Override
    public void onFailureUi() {
        // After a failure the user starts again from the first entry; the agreement checkbox keeps
        // its state.
        AndroidX.runOnUiThread(getUIHandler(), this::askFirstPassword);
    }
}
