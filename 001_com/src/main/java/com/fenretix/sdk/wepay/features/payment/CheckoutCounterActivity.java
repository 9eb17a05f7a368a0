/*
 * Runs the checkout window that slides over the caller's page: it shows the chosen card, lets the
 * user switch between password and face payment or open the card drawer, and turns each way of
 * paying into a call on the injected presenter. The evoke held by getWbxBundle() is the shared
 * state: its pay mode decides which layout and which submit path apply, and it is replaced by
 * copies when the mode or the entered password changes. Views are found in onInitView, wired in
 * onInitViewData, and their listeners live only between onResume and onPause. Clicks are ignored
 * until the presenter is marked initialized, which happens once the first layout for the pay mode
 * is visible; a cancel reaches the caller through onCallback.
 */
package com.fenretix.sdk.wepay.features.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenretix.permissions.Permission;
import com.fenretix.permissions.PermissionSettings;
import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.WbxSdkConstants;
import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.features.sensetime.SensetimeUtils;
import com.fenretix.sdk.wepay.features.sensetime.WbxSilentLivenessDialog;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.kernel.biz.PayAuthTypeBizProxy;
import com.fenretix.sdk.wepay.kernel.biz.bo.CurrentPaymentBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokePlusBO;
import com.fenretix.sdk.wepay.platform.app.WbxBizDialogBaseAppCompatActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.InjectDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxInvisibleActivityDelegateImpl;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxMixinActivityDelegate;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.sdk.wepay.widget.WbxNumberKeyboard;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.function.Blocker;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * 收银台: the payment window slides in over the caller's page with the amount and the payment
 * method; the user pays with the pay password (typed on the secure keyboard), a face scan or an SMS
 * code, or picks another card in the payment method drawer. The presenter sends the order and
 * reports the result to the caller.
 */
@ScanField
@InjectPresenter(CheckoutCounterPresenter.class)
@WbxMixinActivityDelegate(value = {
        WbxInvisibleActivityDelegateImpl.class,
        PaymentWindowLayoutDelegateImpl.class,
        PaymentMethodDrawerLayoutDelegateImpl.class
}, append = true)
public class CheckoutCounterActivity extends WbxBizDialogBaseAppCompatActivity
        implements CheckoutCounterApi, ViewX.OnClickRestrictedListener, WbxNumberKeyboard.OnPasswordKeyChangeListener {

    // Filled by injection, never assigned here; every flow below calls into it, so it must be set
    // before onInitViewData runs.
    @InjectPresenterFiled
    private CheckoutCounterPresenterApi mCheckoutCounterPresenterApi;

    // Both delegates come from the mixin list on the class and are injected, not assigned in this
    // class.
    @InjectDelegate(PaymentWindowLayoutDelegateImpl.class)
    private PaymentWindowLayoutDelegate mPaymentWindowLayoutDelegate;

    @InjectDelegate(PaymentMethodDrawerLayoutDelegateImpl.class)
    private PaymentMethodDrawerLayoutDelegate mPaymentMethodDrawerLayoutDelegate;

    private View mCloseBtn;
    private View mPaymentMethodLayout;
    private View mDrawerBackBtn;
    private View mSwitchPaymentModeBtn;
    private View mSubmitBtn;
    private EditText mPasswordEdit;
    private WbxNumberKeyboard mKeyboard;

    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_checkout_counter;
    }

    @Override
    public PaymentWindowLayoutDelegate getPaymentWindowLayoutDelegate() {
        return mPaymentWindowLayoutDelegate;
    }

    @Override
    public PaymentMethodDrawerLayoutDelegate getPaymentMethodDrawerLayoutDelegate() {
        return mPaymentMethodDrawerLayoutDelegate;
    }

    @Override
    public boolean isValidBankCard() {
        // Only the last used card is checked; no card gives null and so false.
        CardBean cardBean = mCheckoutCounterPresenterApi.getLastUsedCardBean();
        return cardBean != null && cardBean.isUsable();
    }

    @Override
    public void onInitView() {
        // onInitViewData relies on mPasswordEdit and mKeyboard being found here, so this must run
        // first.
        super.onInitView();
        mCloseBtn = findViewById(R.id.closeBtn);
        mPaymentMethodLayout = findViewById(R.id.paymentMethodLayout);
        mDrawerBackBtn = findViewById(R.id.listBackBtn);
        mSwitchPaymentModeBtn = findViewById(R.id.switchPaymentModeBtn);
        mSubmitBtn = findViewById(R.id.submitBtn);
        mPasswordEdit = findViewById(R.id.passwordEdit);
        mKeyboard = findViewById(R.id.keyboardView);
    }

    @Override
    public void onInitViewData(Bundle savedInstanceState) {
        super.onInitViewData(savedInstanceState);
        mPaymentWindowLayoutDelegate.setCheckoutCounterPresenterApi(mCheckoutCounterPresenterApi);
        // Binds the keyboard to the password field; its keys reach onKeyChange only after onResume
        // sets the listener.
        mKeyboard.setBindEditText(mPasswordEdit);
        mPaymentMethodDrawerLayoutDelegate.getAdapter().setOnItemClickListener(this::onPaymentMethodSelected);
        // The card list came with the evoke; the last used (or first usable) card is shown.
        mPaymentWindowLayoutDelegate.postUpdatePaymentMethodLabel(mCheckoutCounterPresenterApi.getLastUsedCardBean());
        // setInitialized(true) runs only in the completion callback, so onClickRestricted drops
        // taps while the first layout is still being shown.
        mPaymentWindowLayoutDelegate.postVisibleLayoutByPayAuthType(getWbxBundle().getEvoke().getPayMode(),
                () -> mCheckoutCounterPresenterApi.setInitialized(true));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set here and cleared in onPause, so keys and clicks arrive only while the screen is in
        // front; the two lists of views must stay the same.
        mKeyboard.setOnKeyChangeListener(this);
        ViewX.setOnClickRestrictedListener(this, mCloseBtn, mPaymentMethodLayout, mDrawerBackBtn, mSwitchPaymentModeBtn, mSubmitBtn);
    }

    @Override
    public void onPause() {
        super.onPause();
        mKeyboard.setOnKeyChangeListener(null);
        ViewX.setOnClickRestrictedListener(null, mCloseBtn, mPaymentMethodLayout, mDrawerBackBtn, mSwitchPaymentModeBtn, mSubmitBtn);
    }

    @Override
    public void onBackPressed() {
        // After super, the business controller is disposed and the caller is told the user
        // cancelled; the close button takes the same path.
        super.onBackPressed();
        getWbxController().disposeBusinessController();
        getWbxBizActivityDelegate().onCallback(Status.CANCEL, getString(R.string.wbx_sdk_biz_callback_result_user_cancelled));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The liveness page is started with this request code from onSubmit and from the retry
        // dialog.
        if (SILENT_LIVENESS_REQUEST_CODE == requestCode) {
            String imagePath = data == null ? null : data.getStringExtra(SensetimeUtils.KEY_IMAGE_PATH);
            // Success needs both RESULT_OK and a non-empty image path; a cancel, missing data or
            // empty path slides the payment window back in so the user can choose again.
            if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(imagePath)) {
                mCheckoutCounterPresenterApi.postScanFacePaymentPhoto(imagePath);
            } else {
                mPaymentWindowLayoutDelegate.startWindowLayoutEnterPageAnimate(null, null);
            }
        }
    }

    @Override
    public void onClickRestricted(View view) {
        // Both guards must pass: the support bar must allow access and the first layout must be
        // shown.
        if (!getWbxSupportBar().isAllowBizAccessing() || !mCheckoutCounterPresenterApi.isInitialized()) {
            return;
        }
        if (view == mCloseBtn) {
            onBackPressed();
        } else if (view == mPaymentMethodLayout) {
            onOpenPaymentMethodDrawer();
        } else if (view == mDrawerBackBtn) {
            mPaymentMethodDrawerLayoutDelegate.startDrawerLayoutLeavePageAnimate(null,
                    () -> mPaymentWindowLayoutDelegate.startWindowLayoutEnterPageAnimate(null, null));
        } else if (view == mSwitchPaymentModeBtn) {
            // Toggles only between FACE_SCAN and PAY_PASSWORD: FACE_SCAN becomes PAY_PASSWORD, and
            // any other mode, for example FORCE_FACE_SCAN or NEED_KAPTCHA, becomes FACE_SCAN.
            PayAuthTypeBizProxy payMode = getWbxBundle().getEvoke().getPayMode() == PayAuthTypeBizProxy.FACE_SCAN
                    ? PayAuthTypeBizProxy.PAY_PASSWORD
                    : PayAuthTypeBizProxy.FACE_SCAN;
            // The evoke is replaced by a copy with payMode changed, so later getPayMode reads see
            // the new mode.
            getWbxBundle().updateEvoke(getWbxBundle().getEvoke().copy(MapX.toMap(new Pair<>("payMode", payMode))));
            mPaymentWindowLayoutDelegate.postVisibleLayoutByPayAuthType(payMode, null);
        } else if (view == mSubmitBtn) {
            onSubmit();
        }
    }

    private void onSubmit() {
        // Every submit path first passes the presenter's pre-check; when it fails nothing happens
        // here.
        if (!mCheckoutCounterPresenterApi.checkPreCheckoutCounterConfirm()) {
            return;
        }
        // PAY_PASSWORD has no branch below: a password is paid from onKeyChange once the sixth
        // digit is typed.
        PayAuthTypeBizProxy payMode = getWbxBundle().getEvoke().getPayMode();
        if (payMode == PayAuthTypeBizProxy.FACE_SCAN || payMode == PayAuthTypeBizProxy.FORCE_FACE_SCAN) {
            // Permissions come first; only when granted does the window slide out, and the
            // liveness page starts when that animation ends, so it never opens over the window.
            checkPermission(() -> mPaymentWindowLayoutDelegate.startWindowLayoutLeavePageAnimate(false, null,
                    () -> WbxSilentLivenessDialog.goSilentLivenessPage(this, SILENT_LIVENESS_REQUEST_CODE)));
        } else if (payMode == PayAuthTypeBizProxy.KAPTCHA_AUTH) {
            // Asks the server to send the SMS code; the answer switches the window to the code entry.
            mCheckoutCounterPresenterApi.onHttpCheckoutCounterConfirm(() -> mPaymentWindowLayoutDelegate
                    .postVisibleLayoutByPayAuthType(getWbxBundle().getEvoke().getPayMode(), null));
        } else if (payMode == PayAuthTypeBizProxy.NEED_KAPTCHA) {
            // A null text reads as empty; the code is trimmed and an empty one is ignored without
            // a message.
            String code = mPasswordEdit.getText() == null ? "" : mPasswordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                return;
            }
            // The code is stored as the payment password first, so the evoke holds it when the
            // confirm call is made.
            updatePassword(code);
            mCheckoutCounterPresenterApi.onHttpCheckoutCounterKaptchConfirm(null);
        }
    }

    private void onOpenPaymentMethodDrawer() {
        EvokeBO evoke = getWbxBundle().getEvoke();
        // Either an empty card list or no last used card sends the user to bind a card instead of
        // opening the drawer.
        if (evoke.getPlusBO().getPaymentAccountBO().getCardList().isEmpty() || mCheckoutCounterPresenterApi.getLastUsedCardBean() == null) {
            // No payment method yet: bind a card first.
            mCheckoutCounterPresenterApi.postBindNewBankCard(false);
            return;
        }
        // The adapter gets the full card list each time the drawer opens, with the last used card
        // marked.
        mPaymentMethodDrawerLayoutDelegate.getAdapter().setData(evoke.getPlusBO().getPaymentAccountBO().getCardList());
        mPaymentMethodDrawerLayoutDelegate.setLastPosition(mCheckoutCounterPresenterApi.getLastUsedCardBean());
        // The keyboard is hidden and the window slides out; the drawer slides in only when that
        // animation ends.
        mPaymentWindowLayoutDelegate.startPasswordKeyboardHideAnimate();
        mPaymentWindowLayoutDelegate.startWindowLayoutLeavePageAnimate(false, null,
                () -> mPaymentMethodDrawerLayoutDelegate.startDrawerLayoutEnterPageAnimate(null, null));
    }

    private void onPaymentMethodSelected(CardBean cardBean) {
        // Nothing in the drawer changes until the server query for the card succeeds; then the
        // label is read back from the presenter rather than from cardBean, the drawer leaves, the
        // window enters, and the layout for the current pay mode is shown last.
        mCheckoutCounterPresenterApi.onHttpQueryBindCardByTokenApi(cardBean, () -> {
            mPaymentMethodDrawerLayoutDelegate.setLastPosition(cardBean);
            mPaymentWindowLayoutDelegate.postUpdatePaymentMethodLabel(mCheckoutCounterPresenterApi.getLastUsedCardBean());
            mPaymentMethodDrawerLayoutDelegate.startDrawerLayoutLeavePageAnimate(null,
                    () -> mPaymentWindowLayoutDelegate.startWindowLayoutEnterPageAnimate(null,
                            () -> mPaymentWindowLayoutDelegate.postVisibleLayoutByPayAuthType(getWbxBundle().getEvoke().getPayMode(), null)));
        });
    }

    /**
     * Keeps the entered pay password (or SMS code) as the current payment's password.
     */
    private void updatePassword(String password) {
        EvokeBO evoke = getWbxBundle().getEvoke();
        // Each level is replaced through copy, which changes only the named field, so all three
        // levels are rebuilt, inner first, and the new evoke is put in the bundle.
        CurrentPaymentBO currentPaymentBO = evoke.getPlusBO().getCurrentPaymentBO().copy(MapX.toMap(new Pair<>("password", password)));
        EvokePlusBO plusBO = evoke.getPlusBO().copy(MapX.toMap(new Pair<>("currentPaymentBO", currentPaymentBO)));
        getWbxBundle().updateEvoke(evoke.copy(MapX.toMap(new Pair<>("plusBO", plusBO))));
    }

    private void clearPassword() {
        // Both the keyboard's cached encrypted digits and the shown text are cleared, so a new
        // entry starts from zero factors and an empty field.
        mKeyboard.disposePasswordKeyboardCache();
        mPasswordEdit.getEditableText().clear();
    }

    @Override
    public void onInputForbiddenAttempt() {
    }

    /**
     * One '*' per key (the digit itself for an SMS code, which is sent on submit); the sixth
     * encrypted digit completes the password (its digits joined by ';'), which is paid at once.
     */
    @Override
    public void onKeyChange(@NonNull Editable editable, @NonNull CharSequence keyText, @NonNull CharSequence encryptText,
                            @NonNull LinkedList<String> passwordValueEncryptDissociationFactors) {
        // An empty encrypted text is taken as a delete: the last shown character is removed, if
        // there is one.
        if (TextUtils.isEmpty(encryptText)) {
            if (editable.length() > 0) {
                editable.delete(editable.length() - 1, editable.length());
            }
            return;
        }
        // Past six factors keys are ignored, so at most six characters are appended.
        if (passwordValueEncryptDissociationFactors.size() > 6) {
            return;
        }
        boolean kaptcha = getWbxBundle().getEvoke().getPayMode() == PayAuthTypeBizProxy.NEED_KAPTCHA;
        // In NEED_KAPTCHA mode the typed digit is shown and nothing is sent here; onSubmit sends
        // the code.
        editable.append(kaptcha ? keyText : "*");
        if (kaptcha) {
            return;
        }
        if (passwordValueEncryptDissociationFactors.size() == 6) {
            // When the pre-check fails at the sixth digit the whole entry is wiped, so the user
            // types it again.
            if (!mCheckoutCounterPresenterApi.checkPreCheckoutCounterConfirm()) {
                clearPassword();
                return;
            }
            // Example: factors a, b, c, d, e, f become the password "a;b;c;d;e;f".
            updatePassword(TextUtils.join(";", passwordValueEncryptDissociationFactors));
            mPaymentWindowLayoutDelegate.startPasswordKeyboardHideAnimate();
            // The entry stays on screen until the presenter invokes the callback passed here.
            mCheckoutCounterPresenterApi.onHttpCheckoutCounterConfirm(this::clearPassword);
        }
    }

    @Override
    public void showTryAgainScanFaceDialog(String faceLabel, String faceHint) {
        // Posted to the UI thread so the presenter may call this from any thread.
        runOnUiThread(() -> new ScanFacePaymentResultDialog(this, faceLabel, faceHint,
                dialog -> {
                    dialog.dismiss();
                    // Retry checks permissions again before reopening the liveness page; the other
                    // button slides the payment window back in.
                    checkPermission(() -> WbxSilentLivenessDialog.goSilentLivenessPage(this, SILENT_LIVENESS_REQUEST_CODE));
                },
                dialog -> {
                    dialog.dismiss();
                    mPaymentWindowLayoutDelegate.startWindowLayoutEnterPageAnimate(null, null);
                }).show());
    }

    @Override
    public void checkPermission(Blocker permissionRunnable) {
        // Camera and storage are requested together. A refusal shows a non-cancelable dialog whose
        // OK runs this method again, so the user can retry until granting or cancelling; a
        // permanent refusal offers the settings page. Hint texts are built per permission group
        // from WalletPay.getCustomPermission().
        PermissionSettings.INSTANCE.requestPermission(this,
                Arrays.asList(Permission.CAMERA, Permission.storage()),
                permissionRunnable,
                groups -> PermissionSettings.INSTANCE.showAlertDialog(this,
                        WbxSdkConstants.WbxCustomPermission.toHintMessage(groups, g -> WalletPay.getCustomPermission().getDeniedHint(g)),
                        () -> checkPermission(permissionRunnable)),
                groups -> PermissionSettings.INSTANCE.goGrant(this,
                        WbxSdkConstants.WbxCustomPermission.toHintMessage(groups, g -> WalletPay.getCustomPermission().getNeverHint(g))));
    }
}
