/*
 * Verifies a phone number with an SMS code before finishing a login. start passes the phone and
 * password as extras, and initView reads them, masks the number for display and wires the input
 * and click streams. Opening the screen requests a code at once, and a six-character code enables
 * the confirm button, which logs in with the phone, password and code. Success opens the main
 * screen and closes the login screens and this one. Failure shows the error text in txt_hint.
 */
package com.velsanor.talk.ui.member.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;

import com.velsanor.common.baseapp.AppManager;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.utils.CodeCountdownTimer;
import com.velsanor.talk.utils.ViewUtils;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 验证手机号
 */

public class VerifyPhoneActivity extends BaseActivity {
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.myToolbar)
    MyToolbar mToolbar;
    @BindView(R.id.tv_get_code)
    TextView tv_getcode;
    @BindView(R.id.tv_phone_hint)
    TextView tv_phone_hint;
    @BindView(R.id.txt_hint)
    TextView txt_hint;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.cet_code)
    ClearEditText cet_code;


    /**
     * Set from the intent in initView. getCode and the confirm click both use it, and getCode
     * refuses to send when it is empty.
     */
    private String phone;
    /**
     * The password from the login screen, passed unchanged to loginWithSmsCode.
     */
    private String pwd;

    /**
     * 监听验证码输入框
     */
    private void monitorEdit() {
        // textChanges emits the current text on subscribe, and skip(1) drops that first value so
        // only edits change the button. mRxManager holds the subscription.
        mRxManager.add(RxTextView.textChanges(cet_code)
                .skip(1)
                .map(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence charSequence) {
                        // The button is enabled only at exactly six characters. "12345" maps to
                        // false and "123456" to true, and a seventh character turns it off again.
                        return !TextUtils.isEmpty(charSequence) && charSequence.toString().length() == 6;
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        ViewUtils.setButtonStyle(btnConfirm, aBoolean);
                    }
                }));
    }

    private void okOnClick() {
        // throttleFirst passes the first tap and ignores further taps for one second, so a double
        // tap sends one login request.
        mRxManager.add(RxView.clicks(btnConfirm).
                throttleFirst(1L, TimeUnit.SECONDS).
                subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        AccountApi.loginWithSmsCode(mContext, phone, pwd, cet_code.getText().toString(), new AccountApi.ResultCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                // Opens the main screen, then closes the login screens tracked by
                                // AppManager and this screen, so going back does not lead to a
                                // login form.
                                MainActivity.startAction(VerifyPhoneActivity.this);
                                AppManager.getInstance().finishActivity(LoginRegisterActivity.class);
                                AppManager.getInstance().finishActivity(LoginActivity.class);
                                finish();
                            }

                            @Override
                            public void onFailed(String code, String error) {
                                // The view may already be null if the bindings were cleared before
                                // the reply arrived.
                                if (txt_hint != null)
                                    txt_hint.setText(error);
                            }
                        });
                    }
                }));
        mRxManager.add(RxView.clicks(tv_getcode).
                throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        getCode();
                    }
                }));
        // Fires the click listener registered just above, so a code is requested as soon as the
        // screen opens. This call must come after that subscription, or nothing would receive the
        // click.
        if (tv_getcode != null)
            tv_getcode.performClick();
    }

    /**
     * The extra keys must match the ones initView reads.
     */
    public static void start(Context context, String phone, String pwd) {
        Intent starter = new Intent(context, VerifyPhoneActivity.class);
        starter.putExtra("phone", phone);
        starter.putExtra("pwd", pwd);
        context.startActivity(starter);
    }

    /**
     * Clears the previous error and any composing text before requesting a new code.
     */
    public void getCode() {
        if (txt_hint != null)
            txt_hint.setText("");
        if (cet_code != null)
            cet_code.clearComposingText();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("获取手机号失败，请稍候重试");
            return;
        }
        // The countdown starts only after the server accepts the request. On failure the error is
        // shown as a toast and the code view is left unchanged.
        AccountApi.sendSmsCode(this, phone, "5", "", new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                setCountDown();
            }

            @Override
            public void onFailed(String code, String error) {
                ToastUtils.showToast(error);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.verify_phone_activity;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setToolBar(mToolbar, new ToolBarOptions());
        title.setText("验证手机");
        ViewUtils.setButtonStyle(btnConfirm, false);
        if (getIntent() != null && getIntent().hasExtra("phone")) {
            phone = getIntent().getStringExtra("phone");
            // Masks only 11-character numbers. replace(3, 7) swaps indices 3 to 6, so 13812345678
            // shows as 138****5678. Any other length leaves the hint text unchanged.
            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                // 隐藏手机号中间四位
                StringBuilder phone_hide = new StringBuilder(phone);
                phone_hide.replace(3, 7, "****");
                tv_phone_hint.setText("检测到新设备登录, 需要验证手机号：" + phone_hide.toString());
            }
        }
        if (getIntent() != null && getIntent().hasExtra("pwd")) {
            pwd = getIntent().getStringExtra("pwd");
        }
        // Both wiring steps run after phone and pwd are read, because the code requested
        // automatically needs phone.
        monitorEdit();
        okOnClick();
    }


    public void setCountDown() {
        // Starts a new timer on tv_getcode with a 60000 ms total and 1000 ms steps, which gives 60
        // ticks.
        CodeCountdownTimer countDown = new CodeCountdownTimer(tv_getcode, 60000, 1000, this);
        countDown.start();
    }
}
