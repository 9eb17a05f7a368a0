/*
 * Collects an unblocking application form and submits it to the server. initView wires the two
 * radio groups so each shows or hides its linked account fields. onComitUnblock then checks the
 * fields in screen order, stops at the first problem with a toast, and reads an account field only
 * while it is visible. A hidden account field is sent as an empty string. On success the screen
 * opens UnblockingApplyStateActivity and closes itself.
 */
package com.velsanor.talk.ui.member.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 解禁申请
 */
public class UnblockingApplyActivity extends BaseActivity {
    @BindView(com.velsanor.talk.R.id.line)
    View line;
    @BindView(com.xsf.zxing.R.id.mToolbar)
    MyToolbar mToolbar;
    @BindView(com.velsanor.talk.R.id.edt_cx_username)
    EditText edt_cx_username;
    @BindView(com.velsanor.talk.R.id.edt_cx_phone)
    EditText edt_cx_phone;
    @BindView(com.velsanor.talk.R.id.edt_cx_registered_time)
    EditText edt_cx_registered_time;
    @BindView(com.velsanor.talk.R.id.edt_cx_alipay_account)
    EditText edt_cx_alipay_account;
    @BindView(com.velsanor.talk.R.id.edt_cx_card_name)
    EditText edt_cx_card_name;
    @BindView(com.velsanor.talk.R.id.edt_cx_card_number)
    EditText edt_cx_card_number;
    @BindView(com.velsanor.talk.R.id.rag_alipay_binding_state)
    RadioGroup rag_alipay_binding_state;
    @BindView(com.velsanor.talk.R.id.rag_bankcard_binding_state)
    RadioGroup rag_bankcard_binding_state;

    @Override
    public int getLayoutId() {
        return com.velsanor.talk.R.layout.activity_unblocking_apply;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setToolBar(mToolbar, new ToolBarOptions());
        // Makes this view draw through a software layer instead of the hardware pipeline.
        line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Checking rab_alipay_bind shows the account field, and any other checked id hides it with
        // GONE. A hidden field takes no space, and onComitUnblock skips it.
        rag_alipay_binding_state.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The field is null once the bindings are cleared, so each listener checks it
                // before touching it.
                if (edt_cx_alipay_account != null) {
                    edt_cx_alipay_account.setVisibility(checkedId == R.id.rab_alipay_bind ? View.VISIBLE : View.GONE);
                }
            }
        });
        // Both card fields follow the same checked id, so this listener shows or hides the name
        // and the number together.
        rag_bankcard_binding_state.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (edt_cx_card_name != null) {
                    edt_cx_card_name.setVisibility(checkedId == R.id.rab_bankcard_bind ? View.VISIBLE : View.GONE);
                }
                if (edt_cx_card_number != null) {
                    edt_cx_card_number.setVisibility(checkedId == R.id.rab_bankcard_bind ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Returns at the first failing check, so the request goes out only when every required value
     * is present. Each value starts empty and stays empty while its field is hidden.
     */
    public void onComitUnblock(View view) {
        String username = "";
        String phone = "";
        String registeredTime = "";
        String alipayAccount = "";
        String bankCardName = "";
        String bankCardNumber = "";
        // The assignment inside the condition reads the text only when the field is bound. A null
        // field and empty text both end the submit here.
        if (edt_cx_username == null || TextUtils.isEmpty(username = edt_cx_username.getText().toString())) {
            ToastUtils.showToast("请填写示例账户昵称");
            return;
        }
        if (edt_cx_phone == null || TextUtils.isEmpty(phone = edt_cx_phone.getText().toString())) {
            ToastUtils.showToast("请填写示例手机号");
            return;
        }
        // The format check runs after the empty check, so a blank number gets the fill-in message
        // rather than the format message.
        if (!BaseUtil.checkPhoneValid(phone)) {
            ToastUtils.showToast("请填写正确的手机号");
            return;
        }
        if (edt_cx_registered_time == null || TextUtils.isEmpty(registeredTime = edt_cx_registered_time.getText().toString())) {
            ToastUtils.showToast("请填写注册时间");
            return;
        }
        // getCheckedRadioButtonId returns -1 when no button in the group is checked, so the user
        // must answer before the account field is looked at.
        if (rag_alipay_binding_state == null || rag_alipay_binding_state.getCheckedRadioButtonId() == -1) {
            ToastUtils.showToast("请选择是否绑定支付宝");
            return;
        }
        // A visible field must hold text, and a hidden one leaves alipayAccount empty. For
        // example, choosing the bind option shows the field, and leaving it blank stops the submit
        // here.
        if (edt_cx_alipay_account != null) {
            if (edt_cx_alipay_account.getVisibility() == View.VISIBLE) {
                alipayAccount = edt_cx_alipay_account.getText().toString();
                if (TextUtils.isEmpty(alipayAccount)) {
                    ToastUtils.showToast("请填写支付宝账号");
                    return;
                }
            }
        } else {
            // An unbound field is treated the same as an unfilled one.
            ToastUtils.showToast("请填写支付宝账号");
            return;
        }
        if (rag_bankcard_binding_state == null || rag_bankcard_binding_state.getCheckedRadioButtonId() == -1) {
            ToastUtils.showToast("请选择是否绑定银行卡");
            return;
        }
        // The card name and the card number are checked one after the other, so a blank name is
        // reported before the number is read.
        if (edt_cx_card_name != null) {
            if (edt_cx_card_name.getVisibility() == View.VISIBLE) {
                bankCardName = edt_cx_card_name.getText().toString();
                if (TextUtils.isEmpty(bankCardName)) {
                    ToastUtils.showToast("请填写持卡人姓名");
                    return;
                }
            }
        } else {
            ToastUtils.showToast("请填写持卡人姓名");
            return;
        }
        if (edt_cx_card_number != null) {
            if (edt_cx_card_number.getVisibility() == View.VISIBLE) {
                bankCardNumber = edt_cx_card_number.getText().toString();
                if (TextUtils.isEmpty(bankCardNumber)) {
                    ToastUtils.showToast("请填写银行卡卡号");
                    return;
                }
            }
        } else {
            ToastUtils.showToast("请填写银行卡卡号");
            return;
        }
        // Shows a progress dialog with no message while the request runs.
        DialogMaker.showProgressDialog(this, "");
        // Sends the collected values, with empty strings for any account fields that were hidden.
        TalkApi.submitAgentInfo(username, phone, registeredTime, alipayAccount, bankCardNumber, bankCardName, new AccountApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Opens the state screen and finishes this one, so going back does not return to
                // the filled form.
                startActivity(UnblockingApplyStateActivity.class);
                finish();
            }

            @Override
            public void onFailed(String code, String error) {
                // Joins the server's code and message with a colon, so code 500 with message busy
                // shows as 500:busy. The form stays open so the user can submit again.
                ToastUtils.showToast(code + ":" + error);
            }
        });
    }
}
