/*
 * Verifies the phone number tied to the current payment card with an SMS code, and sometimes also
 * the card's expiry date and security code, then sends the input through the injected phone-auth
 * presenter. The evoke data in the bundle picks the route. Binding a card, or resetting the
 * payment password for an unbound card, uses the new-card fetch and submit calls. Resetting it for
 * a bound card uses the bound-card calls, and any other check type is refused on submit with a
 * toast. Text watchers push each field to the presenter and recompute the submit state; they and
 * the click listener are attached only between onResume and onPause. The cooldown presenter drives
 * the fetch-button countdown through onRefreshSmsCodeCoolTime.
 */
package com.fenretix.sdk.wepay.features.auth;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.features.SmsAuthCodeCoolTimePresenter;
import com.fenretix.sdk.wepay.features.SmsAuthCodeCoolTimePresenterApi;
import com.fenretix.sdk.wepay.kernel.biz.bo.BindCardStatus;
import com.fenretix.sdk.wepay.kernel.biz.bo.CheckPasswordType;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.platform.app.WbxBizBaseAppCompatActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.function.TextWatcherAdapter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.sdk.wepay.widget.ClearEditTextView;
import com.fenretix.sdk.wepay.widget.FormatDateByCreditCard;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ViewX;

import java.util.Locale;

@ScanField
@InjectPresenter({AuthPhoneNumberPresenter.class, SmsAuthCodeCoolTimePresenter.class})
public class AuthPhoneNumberActivity extends WbxBizBaseAppCompatActivity implements AuthPhoneNumberApi, ViewX.OnClickRestrictedListener {
    private ImageView mCreditCardEffectiveDateTipBtn;
    private ImageView mCreditCardSecurityCodeTipBtn;
    private Button mSubmitBtn;
    private Button mFetchSmsCodeBtn;
    private ClearEditTextView mSmsCodeEdit;
    private ClearEditTextView mCreditCardEffectiveDateEdit;
    private ClearEditTextView mCreditCardSecurityCodeEdit;
    private TextView mMobileTv;
    private TextView mCreditCardTv;
    private RelativeLayout mCreditCardEffectiveDateRl;
    private RelativeLayout mCreditCardSecurityCodeRl;

    // Filled by presenter injection. The watchers and click handler call it directly, so it must
    // be set before onResume attaches them.
    @InjectPresenterFiled
    private AuthPhoneNumberPresenterApi mAuthPhoneNumberPresenterApi;
    @InjectPresenterFiled
    private SmsAuthCodeCoolTimePresenterApi mSmsAuthCodeCoolTimePresenterApi;

    // Each watcher first refreshes the submit button, then hands the raw Editable to the
    // presenter, so the presenter always holds the latest field text.
    private final TextWatcherAdapter mSmsCodeEditWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            checkSubmitBtnEnableState();
            mAuthPhoneNumberPresenterApi.setSmsCode(s);
        }
    };
    private final TextWatcherAdapter mCreditCardEffectiveDateEditWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            checkSubmitBtnEnableState();
            mAuthPhoneNumberPresenterApi.setCreditCardEffectiveDate(s);
        }
    };
    private final TextWatcherAdapter mCreditCardSecurityCodeEditWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            checkSubmitBtnEnableState();
            mAuthPhoneNumberPresenterApi.setCreditCardSecurityCode(s);
        }
    };

    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_authentication_phone;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The controller is told to step back only after the activity's own back handling has run.
        getWbxController().prevBusiness();
    }

    @Override
    public void onClickRestricted(View v) {
        // Clicks are ignored while the support bar reports that business access is not allowed.
        if(!getWbxSupportBar().isAllowBizAccessing()){
            return;
        }
        if (v == mFetchSmsCodeBtn) {
            // The SMS request uses the same condition as the submit branch below, so the code is
            // requested from the endpoint it is later submitted to.
            if(getWbxBundle().getEvoke().getCheckPwdType() == CheckPasswordType.BIND_BANK_CARD || (getWbxBundle().getEvoke().getCheckPwdType() == CheckPasswordType.FORGET_PAYMENT_PASSWORD && getWbxBundle().getEvoke().getPlusBO().getCurrentPaymentBO().getBindCardStatus() == BindCardStatus.UNBIND)) {
                mAuthPhoneNumberPresenterApi.onHttpFetchSmsCodeForNewBankCardBind();
            }
            else {
                mAuthPhoneNumberPresenterApi.onHttpFetchSmsCodeForAlreadyBoundBankCard();
            }
        }
        else if(v == mSubmitBtn) {
            EvokeBO evoke = getWbxBundle().getEvoke();
            CheckPasswordType checkPwdType = evoke.getCheckPwdType();
            BindCardStatus bindCardStatus = evoke.getPlusBO().getCurrentPaymentBO().getBindCardStatus();
            // Same route test as the fetch branch. A FORGET_PAYMENT_PASSWORD check on a card that
            // is not UNBIND falls through to the bound-card submit, and any other check type
            // reaches the toast.
            if(checkPwdType == CheckPasswordType.BIND_BANK_CARD || (checkPwdType == CheckPasswordType.FORGET_PAYMENT_PASSWORD && bindCardStatus == BindCardStatus.UNBIND)) {
                mAuthPhoneNumberPresenterApi.onHttpSubmitNewBankCardBind();
            }
            else if(checkPwdType == CheckPasswordType.FORGET_PAYMENT_PASSWORD) {
                mAuthPhoneNumberPresenterApi.onHttpSubmitAlreadyBoundBankCard();
            }
            else {
                // Shows a long toast naming the unsupported check type's description instead of
                // calling the presenter.
                AndroidX.showToast(this, String.format(Locale.CHINA, "身份认证不支持%s", checkPwdType.getDesc()), Toast.LENGTH_LONG);
            }
        }
        else if(v == mCreditCardEffectiveDateTipBtn) {
            showTipDialog(getString(R.string.wbx_sdk_validity_statement), getString(R.string.wbx_sdk_validity_statement_tip),
                    R.drawable.wbx_sdk_bg_dialog_period_of_validity_tip);
        }
        else if(v == mCreditCardSecurityCodeTipBtn) {
            showTipDialog(getString(R.string.wbx_sdk_safety_code_description), getString(R.string.wbx_sdk_safety_code_description_tip),
                    R.drawable.wbx_sdk_bg_dialog_security_code_tip);
        }
    }

    @Override
    public void checkSubmitBtnEnableState() {
        boolean enable;
        EvokeBO evoke = getWbxBundle().getEvoke();
        // When the card needs CVV binding, all three fields must be non-empty; otherwise only the
        // SMS code counts. For example, with CVV required, a filled SMS code but an empty security
        // code keeps submit disabled.
        boolean showCvvInput = evoke.getPlusBO().getCurrentPaymentBO().isBindCardCvv();
        if(showCvvInput) {
            enable = !TextUtils.isEmpty(mSmsCodeEdit.getText())
                    && !TextUtils.isEmpty(mCreditCardEffectiveDateEdit.getText())
                    && !TextUtils.isEmpty(mCreditCardSecurityCodeEdit.getText());
        }
        else {
            enable = !TextUtils.isEmpty(mSmsCodeEdit.getText());
        }
        getWbxBizActivityDelegate().setButtonWidgetDecorationByEnable(mSubmitBtn, enable);
    }

    @Override
    public void onInitView() {
        // Views are looked up after the base class has initialised, and onInitViewData relies on
        // these fields being set.
        super.onInitView();
        mMobileTv = findViewById(R.id.mobile);
        mCreditCardTv = findViewById(R.id.tv_credit_card);
        mCreditCardEffectiveDateRl = findViewById(R.id.layout_period_of_validity);
        mCreditCardSecurityCodeRl = findViewById(R.id.layout_security_code);
        mSmsCodeEdit = findViewById(R.id.webox_edit_authentication_msg);
        mCreditCardEffectiveDateEdit = findViewById(R.id.webox_edit_authentication_period_of_validity);
        mCreditCardSecurityCodeEdit = findViewById(R.id.webox_edit_authentication_security_code);
        mFetchSmsCodeBtn = findViewById(R.id.fetchSmsCode);
        mSubmitBtn = findViewById(R.id.webox_btn_authentication_next);
        mCreditCardEffectiveDateTipBtn = findViewById(R.id.ic_period_of_validity_tip);
        mCreditCardSecurityCodeTipBtn = findViewById(R.id.ic_security_code_tip);
    }

    @Override
    public void onInitViewData(Bundle savedInstanceState) {
        super.onInitViewData(savedInstanceState);
        getWbxSupportBar().getLabelTextView().setText(R.string.wbx_sdk_title_verify_phone_number);
        EvokeBO evoke = getWbxBundle().getEvoke();
        String phone = evoke.getPlusBO().getCurrentPaymentBO().getBindCardPhone();
        // Only numbers longer than four characters are masked and shown. For example,
        // "12345678901" becomes "123****8901". An empty or short number leaves the label at its
        // layout default.
        if(!TextUtils.isEmpty(phone) && phone.length() > 4) {
            mMobileTv.setText(getString(R.string.wbx_sdk_accept_sms_code) + ":" + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        }
        CheckPasswordType checkPwdType = evoke.getCheckPwdType();
        // A new-card bind clears any shared cooldown and starts a fresh one on entry. A bound-card
        // flow only resumes the countdown if one is still running.
        if(checkPwdType == CheckPasswordType.BIND_BANK_CARD || (checkPwdType == CheckPasswordType.FORGET_PAYMENT_PASSWORD && evoke.getPlusBO().getCurrentPaymentBO().getBindCardStatus() == BindCardStatus.UNBIND)) {
            mSmsAuthCodeCoolTimePresenterApi.disposeTimer();
            mAuthPhoneNumberPresenterApi.startSmsCodeCoolTimer();
        }
        else if(mSmsAuthCodeCoolTimePresenterApi.isCooling()) {
            mAuthPhoneNumberPresenterApi.startSmsCodeCoolTimer();
        }
        boolean showCvvInput = evoke.getPlusBO().getCurrentPaymentBO().isBindCardCvv();
        if(showCvvInput) {
            ViewX.visible(mCreditCardTv, mCreditCardEffectiveDateRl, mCreditCardSecurityCodeRl);
            // The expiry-date input filter is installed only when the CVV fields are visible.
            mCreditCardEffectiveDateEdit.setFilters(new InputFilter[]{new FormatDateByCreditCard(mCreditCardEffectiveDateEdit)});
        }
        else {
            ViewX.gone(mCreditCardTv, mCreditCardEffectiveDateRl, mCreditCardSecurityCodeRl);
        }
        // Sets the initial submit state, because the watchers are not attached until onResume.
        checkSubmitBtnEnableState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, edits reach neither the presenter nor the submit-button logic, and
        // restricted clicks are unhooked as well.
        mSmsCodeEdit.removeTextChangedListener(mSmsCodeEditWatcher);
        mCreditCardEffectiveDateEdit.removeTextChangedListener(mCreditCardEffectiveDateEditWatcher);
        mCreditCardSecurityCodeEdit.removeTextChangedListener(mCreditCardSecurityCodeEditWatcher);
        ViewX.setOnClickRestrictedListener(null, mFetchSmsCodeBtn, mSubmitBtn, mCreditCardEffectiveDateTipBtn, mCreditCardSecurityCodeTipBtn);
    }

    @Override
    public void onResume() {
        super.onResume();
        mSmsCodeEdit.addTextChangedListener(mSmsCodeEditWatcher);
        mCreditCardEffectiveDateEdit.addTextChangedListener(mCreditCardEffectiveDateEditWatcher);
        mCreditCardSecurityCodeEdit.addTextChangedListener(mCreditCardSecurityCodeEditWatcher);
        ViewX.setOnClickRestrictedListener(this, mFetchSmsCodeBtn, mSubmitBtn, mCreditCardEffectiveDateTipBtn, mCreditCardSecurityCodeTipBtn);
    }

    @Override
    public void onRefreshSmsCodeCoolTime(boolean needShowCanFetch, int remainingSeconds) {
        // Posted through the UI handler, so the cooldown presenter may call this from another
        // thread.
        AndroidX.runOnUiThread(getUIHandler(), ()->{
            // The button is enabled when fetching is allowed or the countdown has gone negative.
            // With needShowCanFetch false and 0 seconds left, it stays disabled and reads "0s"; at
            // -1 it shows the resend text.
            mFetchSmsCodeBtn.setEnabled(needShowCanFetch || (remainingSeconds < 0));
            if (needShowCanFetch || (remainingSeconds < 0)) {
                mFetchSmsCodeBtn.setText(R.string.wbx_sdk_send_kaptcha_again);
            } else {
                String text = String.format(Locale.CHINA, "%ds", remainingSeconds);
                mFetchSmsCodeBtn.setText(text);
            }
        });
    }

    private void showTipDialog(String title, String tip, @DrawableRes int img) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();

        // The custom layout is set on the window after show(), because AlertDialog builds its own
        // content when first shown and would otherwise overwrite it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.WbxSdkBottomAnimDialogStyle);
        window.setGravity(Gravity.CENTER);
        window.setContentView(View.inflate(this, R.layout.wbx_sdk_dialog_credit_cvv_tip, null));
        dialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes the dialog; only its button dismisses it.
        dialog.setCancelable(false);
        ((TextView) dialog.getWindow().findViewById(R.id.dialog_title)).setText(title);
        ((TextView) dialog.getWindow().findViewById(R.id.dialog_tip)).setText(tip);
        ((ImageView) dialog.getWindow().findViewById(R.id.dialog_img)).setImageResource(img);
        Button btn = dialog.getWindow().findViewById(R.id.dialog_btn);
        // The dialog button gets the enabled button styling.
        getWbxBizActivityDelegate().setButtonWidgetDecorationByEnable((TextView) dialog.getWindow().findViewById(R.id.dialog_btn), true);
        btn.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }
}
