/*
 * Screen for recovering the payment password by entering an ID number. Each text change updates
 * the submit button's state and passes the text to RetrievePayPwdPresenter. A restricted click on
 * the button starts the ID check. The click and text listeners are attached in onResume and
 * removed in onPause.
 */
package com.fenretix.sdk.wepay.features.password;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegateViewApi;
import com.fenretix.sdk.wepay.platform.app.WbxBizBaseAppCompatActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.function.TextWatcherAdapter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.sdk.wepay.widget.ClearEditTextView;
import com.fenretix.sdk.wepay.widget.FormatNumberByIdentificationNumber;
import com.fenretix.utils.extentions.ViewX;

@ScanField
@InjectPresenter(RetrievePayPwdPresenter.class)
public class RetrievePayPwdActivity extends WbxBizBaseAppCompatActivity implements AbstractWbxMixinDelegateViewApi, ViewX.OnClickRestrictedListener {


    /**
     * Keeps the button state and the presenter's stored ID number in step with the field.
     */
    private final TextWatcherAdapter mIdentificationNumberEditWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable text) {
            checkSubmitBtnEnableState();
            mRetrievePayPwdPresenterApi.setIdentificationNumber(text);
        }
    };

    @InjectPresenterFiled
    private RetrievePayPwdPresenterApi mRetrievePayPwdPresenterApi;
    private ClearEditTextView mIdentificationNumberEdit;
    private Button mSubmitBtn;

    private void checkSubmitBtnEnableState() {
        // The button is shown as enabled only when the field is not empty; the presenter also
        // rejects an empty number.
        getWbxBizActivityDelegate().setButtonWidgetDecorationByEnable(mSubmitBtn, !TextUtils.isEmpty(mIdentificationNumberEdit.getText()));
    }


    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_find_password;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passes the current evoke code to removeLeftLinkedQueueWithBusiness, then advances the
        // controller to the next business.
        getWbxController().removeLeftLinkedQueueWithBusiness(getWbxBundle().getEvokeCode()).nextBusiness();
    }

    @Override
    public void onClickRestricted(View view) {
        // Ignores the click when the support bar does not allow business access.
        if (!getWbxSupportBar().isAllowBizAccessing()) {
            return;
        }
        mRetrievePayPwdPresenterApi.onHttpAuthID();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mIdentificationNumberEdit = findViewById(R.id.webox_edit_find_password);
        mSubmitBtn = findViewById(R.id.webox_btn_verify);
    }

    @Override
    public void onInitViewData(Bundle savedInstanceState) {
        super.onInitViewData(savedInstanceState);
        getWbxSupportBar().getLabelTextView().setText(R.string.wbx_sdk_title_retrieve_payment_password);
        // Replaces any earlier input filters with the ID-number formatter tied to this field.
        mIdentificationNumberEdit.setFilters(new InputFilter[]{new FormatNumberByIdentificationNumber(mIdentificationNumberEdit)});
        checkSubmitBtnEnableState();
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewX.setOnClickRestrictedListener(null, mSubmitBtn);
        mIdentificationNumberEdit.removeTextChangedListener(mIdentificationNumberEditWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewX.setOnClickRestrictedListener(this, mSubmitBtn);
        mIdentificationNumberEdit.addTextChangedListener(mIdentificationNumberEditWatcher);
        // Runs the watcher once by hand so that text already in the field syncs the button and
        // presenter before any new edit.
        mIdentificationNumberEditWatcher.afterTextChanged(mIdentificationNumberEdit.getText());
    }


}
