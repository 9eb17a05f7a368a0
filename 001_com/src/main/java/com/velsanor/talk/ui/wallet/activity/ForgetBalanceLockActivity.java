package com.velsanor.talk.ui.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 忘记余额锁：向本人手机发验证码，验证通过后把手机号和验证记录（UserPhone、SmsID）交回，
 * 余额锁页据此设置新手势。
 */
public class ForgetBalanceLockActivity extends BaseActivity {

    // 余额锁找回用的短信业务类型（需要登录）
    private static final String BUSI_TYPE = "6";

    private EditText edtCode;
    private String phone;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_balance_lock;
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
        findViewById(R.id.btn_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountApi.sendSmsCode(ForgetBalanceLockActivity.this, phone, BUSI_TYPE, "", new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        ToastUtils.show("验证码已发送");
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        ToastUtils.show(msg);
                    }
                });
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = edtCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("请输入验证码");
                    return;
                }
                AccountApi.verifySmsCode(ForgetBalanceLockActivity.this, phone, code, Integer.parseInt(BUSI_TYPE), new AccountApi.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String msgId) {
                        setResult(Activity.RESULT_OK, new Intent().putExtra("UserPhone", phone).putExtra("SmsID", msgId));
                        finish();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        ToastUtils.show(msg);
                    }
                });
            }
        });
    }
}
