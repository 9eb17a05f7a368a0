package com.velsanor.talk.ui.wallet.activity;

import android.app.Activity;
import android.content.Intent;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;

/**
 * 忘记余额锁：向本人手机发验证码，验证通过后把手机号和验证记录（UserPhone、SmsID）交回，
 * 余额锁页据此设置新手势。
 */
public class ForgetBalanceLockActivity extends ForgetBySmsActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_balance_lock;
    }

    @Override
    protected void onVerified(String msgId) {
        // The caller reads these two extras under exactly these keys. phone comes from
        // preferences; msgId is the verification record.
        setResult(Activity.RESULT_OK, new Intent().putExtra("UserPhone", phone).putExtra("SmsID", msgId));
        finish();
    }

    @Override
    protected void showCue(String msg) {
        ToastUtils.show(msg);
    }
}
