package com.velsanor.talk.ui.wallet.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.widget.PayPsdInputView;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 忘记支付密码：短信验证本人手机后设置新的支付密码。
 */
public class ForgetPayPswActivity extends BaseActivity {

    // 找回支付密码的短信业务类型（需要登录）
    private static final String BUSI_TYPE = "6";

    private EditText edtCode;
    private PayPsdInputView edPpiv;
    private TextView tvCue;
    private String phone;
    private String msgId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pay_psw;
    }

    @Override
    public void initPresenter() {
        phone = AppPreferences.getPhone();
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        ((TextView) findViewById(R.id.txt_phone)).setText(phone);
        edtCode = findViewById(R.id.edt_code);
        edPpiv = findViewById(R.id.ed_ppiv);
        tvCue = findViewById(R.id.tv_cue);
        findViewById(R.id.btn_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountApi.sendSmsCode(ForgetPayPswActivity.this, phone, BUSI_TYPE, "", new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        ToastUtils.show("验证码已发送");
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        tvCue.setText(msg);
                    }
                });
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = edtCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    tvCue.setText("请输入验证码");
                    return;
                }
                AccountApi.verifySmsCode(ForgetPayPswActivity.this, phone, code, Integer.parseInt(BUSI_TYPE), new AccountApi.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String id) {
                        msgId = id;
                        tvCue.setText("请输入新的支付密码");
                        edPpiv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        tvCue.setText(msg);
                    }
                });
            }
        });
        edPpiv.setComparePassword("", new PayPsdInputView.PasswordInputListener() {
            @Override
            public void onCompareFailed() {
            }

            @Override
            public void onInputComplete(String password) {
                if (TextUtils.isEmpty(msgId)) {
                    return;
                }
                WalletApi.setPayPassword(AppPreferences.getAccount(), msgId, password, AppPreferences.getAccount(), AppPreferences.getToken(), new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        AppPreferences.setIsSetPayPwd("true");
                        ToastUtils.show("支付密码已重置");
                        finish();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        tvCue.setText(msg);
                    }
                });
            }

            @Override
            public void onCompareSucceeded(String password) {
            }
        });
    }
}
