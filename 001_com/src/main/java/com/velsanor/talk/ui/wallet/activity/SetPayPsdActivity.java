package com.velsanor.talk.ui.wallet.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.widget.PayPsdInputView;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 设置支付密码：输入两次六位数字，一致时提交。
 */
public class SetPayPsdActivity extends BaseActivity {

    private PayPsdInputView edPpiv;
    private TextView tvTitle;
    private TextView tvCue;
    /**
     * Null while waiting for the first entry. After that it holds the first entry until the second
     * arrives.
     */
    private String firstPassword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_pay_psd;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        edPpiv = findViewById(R.id.ed_ppiv);
        tvTitle = findViewById(R.id.tv_title);
        tvCue = findViewById(R.id.tv_cue);
        tvTitle.setText("请设置支付密码");
        edPpiv.setComparePassword("", new PayPsdInputView.PasswordInputListener() {
            @Override
            public void onCompareFailed() {
            }

            @Override
            public void onInputComplete(String password) {
                onPasswordEntered(password);
            }

            @Override
            public void onCompareSucceeded(String password) {
            }
        });
    }

    private void onPasswordEntered(String password) {
        // First entry: keep it and ask for it again.
        if (firstPassword == null) {
            firstPassword = password;
            tvTitle.setText("请再次输入支付密码");
            tvCue.setText("");
            // The clear is posted, so it runs after the completion callback returns rather than
            // inside it.
            edPpiv.post(new Runnable() {
                @Override
                public void run() {
                    edPpiv.setText("");
                }
            });
            return;
        }
        // A mismatch resets to the first step, so both entries must be typed again.
        if (!TextUtils.equals(firstPassword, password)) {
            firstPassword = null;
            tvTitle.setText("请设置支付密码");
            tvCue.setText("两次密码不一致，请重新设置");
            edPpiv.post(new Runnable() {
                @Override
                public void run() {
                    edPpiv.setText("");
                }
            });
            return;
        }
        DialogMaker.showProgressDialog(this, "加载中...", false);
        // Only reached when both entries match.
        WalletApi.setPayPassword(AppPreferences.getPhone(), password, AppPreferences.getAccount(), AppPreferences.getToken(), new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                AppPreferences.setIsSetPayPwd("true");
                ToastUtils.show("支付密码设置成功");
                finish();
            }

            @Override
            public void onFailed(String code, String msg) {
                // On failure firstPassword stays set, so the next complete entry is compared with
                // it again.
                tvCue.setText(msg);
            }
        });
    }
}
