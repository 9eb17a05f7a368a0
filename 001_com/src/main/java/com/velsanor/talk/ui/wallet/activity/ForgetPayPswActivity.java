package com.velsanor.talk.ui.wallet.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.widget.PayPsdInputView;

/**
 * 忘记支付密码：短信验证本人手机后设置新的支付密码。
 */
public class ForgetPayPswActivity extends ForgetBySmsActivity {

    private PayPsdInputView edPpiv;
    private TextView tvCue;
    /**
     * Null until the SMS step passes.
     */
    private String msgId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pay_psw;
    }

    @Override
    public void initView() {
        // The parent wires the phone, the code input and both buttons. The views below exist only
        // in this layout.
        super.initView();
        edPpiv = findViewById(R.id.ed_ppiv);
        tvCue = findViewById(R.id.tv_cue);
        edPpiv.setComparePassword("", new PayPsdInputView.PasswordInputListener() {
            @Override
            public void onCompareFailed() {
            }

            @Override
            public void onInputComplete(String password) {
                // A password completed before verification is dropped without a message.
                if (TextUtils.isEmpty(msgId)) {
                    return;
                }
                WalletApi.setPayPassword(AppPreferences.getAccount(), msgId, password, AppPreferences.getAccount(), AppPreferences.getToken(), new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        // Stored as the string "true", not as a boolean.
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

    @Override
    protected void onVerified(String id) {
        msgId = id;
        tvCue.setText("请输入新的支付密码");
        // The password box appears only after verification.
        edPpiv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showCue(String msg) {
        tvCue.setText(msg);
    }
}
