package com.fenretix.sdk.wepay.features.bank;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.kernel.biz.bo.BindCardStatus;
import com.fenretix.sdk.wepay.kernel.biz.bo.CurrentPaymentBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokePlusBO;
import com.fenretix.sdk.wepay.platform.app.WbxBizBaseAppCompatActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.function.TextWatcherAdapter;
import com.fenretix.sdk.wepay.widget.ClearEditTextView;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.StringX;
import com.fenretix.utils.extentions.ViewX;

/**
 * 添加银行卡: the card number and the phone number the bank knows; "next" puts them into the
 * current payment (as a card still to bind) and moves on to the SMS check, which binds the card.
 */
@ScanField
public class AddBankCardActivity extends WbxBizBaseAppCompatActivity implements ViewX.OnClickRestrictedListener {

    /**
     * Each watched field keeps its formatting on screen; only its digits are read through
     * digits().
     */
    private ClearEditTextView mBankCardNumberEdit;
    private ClearEditTextView mPhoneNumberEdit;
    private CheckBox mCreditCardCheckbox;
    private TextView mUserNameTv;
    private Button mNextBtn;

    private final TextWatcherAdapter mInputWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            checkNextBtnEnableState();
        }
    };

    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_add_bank_card;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mUserNameTv = findViewById(R.id.userNameTv);
        mBankCardNumberEdit = findViewById(R.id.bankCardNumberEdit);
        mPhoneNumberEdit = findViewById(R.id.phoneNumberEdit);
        mCreditCardCheckbox = findViewById(R.id.creditCardCheckbox);
        mNextBtn = findViewById(R.id.nextBtn);
    }

    @Override
    public void onInitViewData(Bundle savedInstanceState) {
        super.onInitViewData(savedInstanceState);
        getWbxSupportBar().getLabelTextView().setText(R.string.wbx_sdk_title_add_bank_card);
        mUserNameTv.setText(StringX.orEmpty(getWbxBundle().getEvoke().getPlusBO().getUserBO().getRealName()));
        ViewX.visibleOrGone(mCreditCardCheckbox, getWbxBundle().getEvoke().getPlusBO().getPaymentAccountBO().isSupportCredit());
        checkNextBtnEnableState();
    }

    /**
     * Strips every non-digit, so spaces or dashes typed by the user never count; a null or empty
     * text gives "".
     */
    private String digits(ClearEditTextView edit) {
        return StringX.orEmpty(edit.getText() == null ? null : edit.getText().toString()).replaceAll("\\D", "");
    }

    private void checkNextBtnEnableState() {
        // Counts digits only: "6222 0000 0000" has 12 digits and passes, and the phone needs
        // exactly 11 digits, no more and no fewer.
        boolean enable = digits(mBankCardNumberEdit).length() >= 12 && digits(mPhoneNumberEdit).length() == 11;
        getWbxBizActivityDelegate().setButtonWidgetDecorationByEnable(mNextBtn, enable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added here and removed in onPause, so a paused page ignores text changes and each resume
        // adds the watcher once.
        mBankCardNumberEdit.addTextChangedListener(mInputWatcher);
        mPhoneNumberEdit.addTextChangedListener(mInputWatcher);
        ViewX.setOnClickRestrictedListener(this, mNextBtn);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBankCardNumberEdit.removeTextChangedListener(mInputWatcher);
        mPhoneNumberEdit.removeTextChangedListener(mInputWatcher);
        ViewX.setOnClickRestrictedListener(null, mNextBtn);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The page's own back handling runs first, then the controller steps back to the previous
        // business.
        getWbxController().prevBusiness();
    }

    @Override
    public void onClickRestricted(View view) {
        // Clicks count only on "next", and only while the support bar allows business access.
        if (view != mNextBtn || !getWbxSupportBar().isAllowBizAccessing()) {
            return;
        }
        String cardNumber = digits(mBankCardNumberEdit);
        String phone = digits(mPhoneNumberEdit);
        // Nothing is stored when either field reduces to no digits at all.
        if (TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(phone)) {
            return;
        }
        EvokeBO evoke = getWbxBundle().getEvoke();
        // The business objects are changed only through copy() with the changed keys;
        // "allowCredit" is true only when the box is both shown and checked.
        CurrentPaymentBO currentPaymentBO = evoke.getPlusBO().getCurrentPaymentBO().copy(MapX.toMap(
                Pair.create("bindCardBankNumber", cardNumber),
                Pair.create("bindCardPhone", phone),
                Pair.create("allowCredit", mCreditCardCheckbox.getVisibility() == View.VISIBLE && mCreditCardCheckbox.isChecked()),
                Pair.create("bindCardStatus", BindCardStatus.UNBIND)));
        EvokePlusBO plusBO = evoke.getPlusBO().copy(MapX.toMap(Pair.create("currentPaymentBO", currentPaymentBO)));
        // The new evoke must be stored before nextBusiness(), so the SMS check reads the card and
        // phone just entered.
        getWbxBundle().updateEvoke(evoke.copy(MapX.toMap(Pair.create("plusBO", plusBO))));
        getWbxController().nextBusiness();
    }
}
