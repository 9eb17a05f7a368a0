package com.velsanor.talk.ui.wallet.activity;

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
 * 忘记支付密码、忘记余额锁共用的第一步：向本人手机发验证码，验证通过后把验证记录（msgId）交给子类。
 */
public abstract class ForgetBySmsActivity extends BaseActivity {

    // 找回用的短信业务类型（需要登录）
    private static final String BUSI_TYPE = "6";

    private EditText edtCode;
    /**
     * Always the logged-in user's number from preferences. The code is sent to and checked against
     * this number, never a typed one.
     */
    protected String phone;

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
                AccountApi.sendSmsCode(ForgetBySmsActivity.this, phone, BUSI_TYPE, "", new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        ToastUtils.show("验证码已发送");
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        showCue(msg);
                    }
                });
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = edtCode.getText().toString().trim();
                // Only emptiness is checked here; the verify request decides whether the code is
                // right.
                if (TextUtils.isEmpty(code)) {
                    showCue("请输入验证码");
                    return;
                }
                // Sending uses the type as a string and verifying uses it as an int. Both come
                // from BUSI_TYPE, so they stay the same value.
                AccountApi.verifySmsCode(ForgetBySmsActivity.this, phone, code, Integer.parseInt(BUSI_TYPE), new AccountApi.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String msgId) {
                        // Subclasses decide what follows verification. This class keeps no state
                        // about it.
                        onVerified(msgId);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // Errors go through showCue, so each page shows them its own way: a toast
                        // or the cue text.
                        showCue(msg);
                    }
                });
            }
        });
    }

    /** 验证码已通过，msgId 是这次验证的记录。 */
    protected abstract void onVerified(String msgId);

    /** 显示提示或错误。 */
    protected abstract void showCue(String msg);
}
