/*
 * Shows the identity check screen where the user types an ID number and an SMS code, then either
 * installs a certificate or authenticates, depending on the evoke's cert status. Clicks and text
 * edits are forwarded to AuthenticationPresenter, which does the network work and calls back
 * through onRefreshSmsCodeCoolTime and onInstallCertSuccessfulDialog. The presenter keeps its own
 * copy of the typed values, fed only by the two text watchers; the watchers and the click listener
 * are attached in onResume and detached in onPause. The SMS cooldown lives in
 * SmsAuthCodeCoolTimePresenter and is reset whenever the cert status is INSTALL.
 */
package com.fenretix.sdk.wepay.features.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.features.SmsAuthCodeCoolTimePresenter;
import com.fenretix.sdk.wepay.features.SmsAuthCodeCoolTimePresenterApi;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.kernel.biz.bo.CertStatus;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.UserBO;
import com.fenretix.sdk.wepay.platform.Alert2ChooseDialog;
import com.fenretix.sdk.wepay.platform.app.WbxBizBaseAppCompatActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.function.TextWatcherAdapter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.sdk.wepay.widget.ClearEditTextView;
import com.fenretix.sdk.wepay.widget.FormatNumberByIdentificationNumber;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.ViewX;

import java.util.Locale;

/**
 * The two presenter fields below are never assigned in this class, so they rely on the presenters
 * listed here being injected before any lifecycle method uses them.
 */
@ScanField
@InjectPresenter({AuthenticationPresenter.class, SmsAuthCodeCoolTimePresenter.class})
public class AuthenticationActivity
        extends WbxBizBaseAppCompatActivity
        implements AuthenticationApi, ViewX.OnClickRestrictedListener {

    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_authentication;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When this screen is the auth item itself, leaving it ends the flow with a FAIL callback
        // and a cancel message and disposes the controller; otherwise the controller steps back to
        // the previous business step.
        if (getWbxBundle().isAuthItem()) {
            getWbxBizActivityDelegate()
                    .onCallback(Status.FAIL, getString(R.string.wbx_sdk_biz_user_canceled_authentication_hint));
            getWbxController().disposeBusinessController();
            return;
        }
        getWbxController().prevBusiness();
    }

    @Override
    public void onClickRestricted(View v) {
        // Every click is ignored while the support bar does not allow business access.
        if (!getWbxSupportBar().isAllowBizAccessing()) {
            return;
        }
        if (v == mFetchSmsCodeBtn) {
            // The cooldown starts before the request so the button is disabled at once; the
            // presenter's failure path disposes the timer and re-enables the button.
            mAuthenticationPresenterApi.startSmsCodeCoolTimer();
            mAuthenticationPresenterApi.onHttpFetchSmsCode();
            checkSubmitBtnEnableState();
            return;
        }
        if (v == mSubmitBtn) {
            // The presenter checks for empty fields and a missing SMS id itself, so this click
            // sends nothing when those checks fail.
            mAuthenticationPresenterApi.onHttpInstallCert();
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mIdentificationNumberEdit = findViewById(R.id.webox_edit_authentication_num);
        mSmsVerificationCodeEdit = findViewById(R.id.webox_edit_authentication_msgCode);
        mMobilePhoneNumberTv = findViewById(R.id.mobile);
        mFetchSmsCodeBtn = findViewById(R.id.webox_btn_authentication_send);
        mSubmitBtn = findViewById(R.id.webox_btn_authentication_install);
    }

    @Override
    public void onInitViewData(Bundle savedInstanceState) {
        super.onInitViewData(savedInstanceState);
        getWbxSupportBar().getLabelTextView().setText(R.string.wbx_sdk_page_label_for_authentication);
        mIdentificationNumberEdit.setFilters(new InputFilter[]{new FormatNumberByIdentificationNumber(mIdentificationNumberEdit)});
        mFetchSmsCodeBtn.setText(R.string.wbx_sdk_fetch_sms_code);
        EvokeBO evoke = getWbxBundle().getEvoke();
        // Assumes the bundle carries an evoke with a plus object and a user; a null anywhere in
        // that chain throws here.
        UserBO userBO = evoke.getPlusBO().getUserBO();
        //接受短信验证码:手机号（脱敏）
        mMobilePhoneNumberTv.setText(
                getString(R.string.wbx_sdk_accept_sms_code) + ":" +
                        userBO.getMobileDesc()
        );
        mIdentificationNumberEdit.setHint(new StringBuilder()
                .append(getString(R.string.wbx_sdk_enter_hint))
                .append(userBO.getRealName())
                .append(getString(R.string.wbx_sdk_of_hint))
                .append(getString(R.string.wbx_sdk_id_number_hint))
        );
        checkSubmitBtnEnableState();
        //安装证书时重置计时器，否则仅在冷却中时继续计时
        if (evoke.getCertStatus() == CertStatus.INSTALL) {
            mSmsAuthCodeCoolTimePresenterApi.disposeTimer();
        } else if (!mSmsAuthCodeCoolTimePresenterApi.isCooling()) {
            return;
        }
        // Reached for INSTALL after the reset, giving a fresh countdown, or for any other status
        // only while a cooldown is still running, so that it resumes; an idle timer under another
        // status stays idle and the button keeps its send label.
        mAuthenticationPresenterApi.startSmsCodeCoolTimer();
    }

    @Override
    public void onInstallCertSuccessfulDialog() {
        if (isFinishing()) {
            return;
        }
        Alert2ChooseDialog alert2ChooseDialog = new Alert2ChooseDialog();
        //证书安装成功
        alert2ChooseDialog.showMessage(this, getString(R.string.wbx_sdk_biz_cert_installed_successfully_hint), "",
                getString(R.string.wbx_sdk_sure));
        // On confirm, INSTALL moves on to the next business step and disposes the controller,
        // UPDATE returns to the previous step with false and closes this screen, and any other
        // status does nothing here.
        alert2ChooseDialog.setOnConfirmClickListener(v -> {
            if (getWbxBundle().getEvoke().getCertStatus() == CertStatus.INSTALL) {
                getWbxController().nextBusiness();
                getWbxController().disposeBusinessController();
                return;
            }
            if (getWbxBundle().getEvoke().getCertStatus() == CertStatus.UPDATE) {
                getWbxController().prevBusiness(false);
                finish();
            }
        });
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Mirrors onInitViewData when the screen is reused: INSTALL discards the running cooldown,
        // starts a new one and clears the old SMS code; other statuses only resume a cooldown
        // still in progress.
        if (getWbxBundle().getEvoke().getCertStatus() == CertStatus.INSTALL) {
            mSmsAuthCodeCoolTimePresenterApi.disposeTimer();
            mAuthenticationPresenterApi.startSmsCodeCoolTimer();
            ObjectX.safeRun(mSmsVerificationCodeEdit.getText(), Editable::clear);
        } else if (mSmsAuthCodeCoolTimePresenterApi.isCooling()) {
            mAuthenticationPresenterApi.startSmsCodeCoolTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so while paused no edit or click reaches the presenter and each
        // resume adds just one copy of each watcher.
        mIdentificationNumberEdit.removeTextChangedListener(mIdentificationNumberEditWatcher);
        mSmsVerificationCodeEdit.removeTextChangedListener(mSmsVerificationCodeEditWatcher);
        ViewX.setOnClickRestrictedListener(null, mFetchSmsCodeBtn, mSubmitBtn);
    }

    @Override
    public void onRefreshSmsCodeCoolTime(boolean isIdle, int time) {
        AndroidX.runOnUiThread(getUIHandler(), () -> {
            // Negative time counts as idle: the presenter's failure path sends (true, -1), which
            // enables the button with the send-again label, while a running count such as (false,
            // 42) disables it and shows 42s.
            mFetchSmsCodeBtn.setEnabled(isIdle || time < 0);
            if (isIdle || time < 0) {
                mFetchSmsCodeBtn.setText(R.string.wbx_sdk_send_kaptcha_again);
            } else {
                mFetchSmsCodeBtn.setText(String.format(Locale.CHINA, "%ds", time));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mIdentificationNumberEdit.addTextChangedListener(mIdentificationNumberEditWatcher);
        mSmsVerificationCodeEdit.addTextChangedListener(mSmsVerificationCodeEditWatcher);
        ViewX.setOnClickRestrictedListener(this, mFetchSmsCodeBtn, mSubmitBtn);
    }

    /**
     * 检查提交按钮使能状态
     */
    private void checkSubmitBtnEnableState() {
        Editable identificationNumber = mIdentificationNumberEdit.getText();
        Editable smsVersionCode = mSmsVerificationCodeEdit.getText();
        // Submit looks enabled only when both edits hold text; for example an ID typed but no code
        // gives false. The presenter repeats these checks on submit.
        boolean enableClickable = !TextUtils.isEmpty(identificationNumber) &&
                !TextUtils.isEmpty(smsVersionCode);
        getWbxBizActivityDelegate().setButtonWidgetDecorationByEnable(mSubmitBtn, enableClickable);
    }

    @InjectPresenterFiled
    private AuthenticationPresenterApi mAuthenticationPresenterApi;
    // Used here only to dispose the timer and read isCooling; starting the timer goes through the
    // authentication presenter so that its tick callback drives onRefreshSmsCodeCoolTime.
    @InjectPresenterFiled
    private SmsAuthCodeCoolTimePresenterApi mSmsAuthCodeCoolTimePresenterApi;

    // Each edit updates the submit state and pushes the new text to the presenter, which never
    // reads the views and submits only these pushed values.
    private final TextWatcherAdapter mIdentificationNumberEditWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            checkSubmitBtnEnableState();
            mAuthenticationPresenterApi.setIdentificationNumber(s);
        }
    };
    private final TextWatcherAdapter mSmsVerificationCodeEditWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            checkSubmitBtnEnableState();
            mAuthenticationPresenterApi.setSmsVersionCode(s);
        }
    };

    // UI
    private Button mFetchSmsCodeBtn;
    private Button mSubmitBtn;
    private ClearEditTextView mIdentificationNumberEdit;
    private ClearEditTextView mSmsVerificationCodeEdit;
    private TextView mMobilePhoneNumberTv;
}
