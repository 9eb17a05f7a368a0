/*
 * Screen that finishes a third-party login by verifying a phone number with an SMS code. It reads
 * the openid, phone, access token and flags from the launching Intent, loads an image captcha, and
 * sends an SMS code only once the captcha text has been entered. If the account already exists,
 * the code alone logs in through TalkApi.loginWithPhone. Otherwise a password is also required,
 * and the chain verifySmsCode, register, loginWithPassword and getWxUserInfo runs, each step
 * starting from the previous step's success callback. Every successful path ends in
 * onLoginSuccess, which uses forResult and skipMain to decide whether to set a result, open
 * MainActivity and close LoginActivity.
 */
package com.velsanor.talk.ui.member.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.common.baseapp.AppManager;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.member.bean.CaptchaResponse;
import com.velsanor.talk.ui.wallet.bean.WxUserMsgBean;
import com.velsanor.talk.utils.CodeCountdownTimer;
import com.velsanor.talk.utils.ViewUtils;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.ClearEditTextLayout;
import com.velsanor.talk.widget.MyToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;

public class ThirdLoginVerifyPhoneActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(com.xsf.zxing.R.id.mToolbar)
    MyToolbar mToolbar;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;
    @BindView(R.id.tv_getcode)
    TextView tvGetcode;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.ced_code)
    ClearEditTextLayout cedCode;
    @BindView(R.id.iv_password)
    ImageView ivPassword;
    @BindView(R.id.ed_password)
    ClearEditText edPassword;
    @BindView(R.id.tv_cue)
    TextView tvCue;
    @BindView(R.id.btn_complete_verify)
    Button btnCompleteVerify;
    @BindView(R.id.activity_thrid_login_verify_phone)
    LinearLayout activityThridLoginVerifyPhone;

    @BindView(R.id.layout_third_login_password)
    LinearLayout layout_third_login_password;

    @BindView(R.id.cedt_captchat)
    ClearEditText cedtCaptchat;
    @BindView(R.id.img_captcha)
    ImageView imgCaptcha;

    /**
     * Raw enrollment status copied from the Intent; it is read only to derive enrolled.
     */
    private String enrollState;
    private String phone; //手机号
    private String mOpenid; //唯一标识
    /**
     * True only when enrollState matches the compared string. A missing extra leaves it false, so
     * the screen then asks for a password and takes the registration path.
     */
    private boolean enrolled;
    /**
     * When true, onLoginSuccess sets RESULT_LOGIN_SUCCESS and leaves LoginActivity open; it stays
     * false unless the FOR_REUSLT extra says otherwise.
     */
    private boolean forResult = false;
    /**
     * Defaults to true, so MainActivity opens after login unless the SKIP_MAIN extra is false.
     */
    private boolean skipMain = true;
    /**
     * When empty, the profile fetch after registration is skipped and login completes directly.
     */
    private String access_token;// access_token 用来拉取用户信息

    @Override
    public int getLayoutId() {
        return R.layout.activity_third_login_verify_phone;
    }

    /**
     * Countdown shown on tvGetcode. It is created in initView, started when an SMS send succeeds,
     * and reset on send failure or after login.
     */
    private CodeCountdownTimer mCountDownTimerUtils;

    @Override
    public void initPresenter() {
        if (getIntent()!=null){
            if (getIntent().hasExtra("enrollState")){
                enrollState = getIntent().getStringExtra("enrollState");
            }
            if (getIntent().hasExtra("openid")){
                mOpenid =getIntent().getStringExtra("openid");
            }

            if (getIntent().hasExtra("access_token")){
                access_token =getIntent().getStringExtra("access_token");
            }
            if (getIntent().hasExtra("phone")){
                phone =getIntent().getStringExtra("phone");
            }
            if (getIntent().hasExtra("FOR_REUSLT")) {
                forResult = getIntent().getBooleanExtra("FOR_REUSLT", false);
            }
            if (getIntent().hasExtra("SKIP_MAIN")) {
                skipMain = getIntent().getBooleanExtra("SKIP_MAIN", true);
            }
            // Compared as strings, so a null enrollState gives false. initView reads this flag to
            // decide whether the password row is shown.
            enrolled  =  TextUtils.equals(enrollState,"21409");    //已经注册
        }
        // Both login paths pass mOpenid to the server, so the screen closes when it is missing.
        if (TextUtils.isEmpty(mOpenid)){
            ToastUtils.show("");
            finish();
        }

    }

    @Override
    public void initView() {
        // Registered users log in with the code alone, so the password row is hidden for them.
        setToolBar(mToolbar, new ToolBarOptions());
        if (null != layout_third_login_password) {
            layout_third_login_password.setVisibility(enrolled ? View.GONE : View.VISIBLE);
        }

            // A 60000 ms total with a 1000 ms tick gives a 60-step countdown on tvGetcode.
            mCountDownTimerUtils = new CodeCountdownTimer(tvGetcode, 60000, 1000, this);
            if (null != tvGetcode) {
                tvGetcode.setTextColor(0xFF556EB0);
                tvGetcode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An SMS code is requested only after the image captcha text is typed; the
                        // trimmed captcha text is sent along with the request.
                        if (null == cedtCaptchat || TextUtils.isEmpty(cedtCaptchat.getText().toString().trim())) {
                            ToastUtils.show("");
                            return;
                        }
                        getCode(cedtCaptchat.getText().toString().trim());
                    }
                });
            }

            if (null != btnCompleteVerify) {
                btnCompleteVerify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null == cedCode) {
                            ToastUtils.show("");
                            return;
                        }
                        // Checks run in order: empty code, then fewer than 4 characters. For
                        // example, "123" is rejected and "1234" passes.
                        String code = cedCode.getText();
                        if (TextUtils.isEmpty(code)) {
                            ToastUtils.show("");
                            return;
                        }
                        if (code.length() < 4) {
                            ToastUtils.show("");
                            return;
                        }
                        // Registered accounts log in with openid, phone and code; no progress
                        // dialog is opened on this path.
                        if (enrolled) {
                            TalkApi.loginWithPhone(ThirdLoginVerifyPhoneActivity.this, mOpenid, phone, code, "", new AccountApi.ResultCallback<Void>() {
                                @Override
                                public void onSuccess(Void data) {
                                    onLoginSuccess();
                                }

                                @Override
                                public void onFailed(String code, String error) {
                                    ToastUtils.show(error);
                                }
                            });
                            return;
                        }
                        if (null == edPassword) {
                            ToastUtils.show("");
                            return;
                        }
                        // The password is not trimmed here, so surrounding spaces count toward the
                        // 6-character minimum.
                        String password = edPassword.getText().toString();
                        if (TextUtils.isEmpty(password)) {
                            ToastUtils.show("");
                            return;
                        }
                        if (password.length() < 6) {
                            ToastUtils.show("请输入正确的密码");
                            return;
                        }
                        // This dialog stays up across the whole chain and is dismissed either in a
                        // failure branch or in onLoginSuccess.
                        DialogMaker.showProgressDialog(ThirdLoginVerifyPhoneActivity.this, "", true);
                        AccountApi.verifySmsCode(ThirdLoginVerifyPhoneActivity.this, phone, code, 0, new AccountApi.ResultCallback<String>() {
                            @Override
                            public void onSuccess(String token) {
                                // The chain stops on an empty token, since register takes the
                                // token as an argument.
                                if (TextUtils.isEmpty(token)) {
                                    DialogMaker.dismissProgressDialog();
                                    ToastUtils.show("");
                                    return;
                                }

                                //注册
                                AccountApi.register(ThirdLoginVerifyPhoneActivity.this, phone
                                        , code, password,phone
                                        ,token,mOpenid,  new AccountApi.ResultCallback<Void>() {
                                            @Override
                                            public void onSuccess(Void data) {
                                                // Registration succeeded, so the same phone and
                                                // password are used to log in and create a session
                                                // before any profile fetch.
                                                AccountApi.loginWithPassword(ThirdLoginVerifyPhoneActivity.this, phone, password, new AccountApi.ResultCallback<Void>() {
                                                    @Override
                                                    public void onSuccess(Void data) {
                                                        // 第三方登录
                                                        if (TextUtils.isEmpty(mOpenid)||TextUtils.isEmpty(access_token)){
                                                            // Without an openid or access token the third-party
                                                            // profile is not fetched, but login still completes.
                                                            ToastUtils.show("");
                                                            onLoginSuccess();
                                                            return;
                                                        }

                                                        // Every outcome of the profile fetch (success, null
                                                        // result or failure) ends in onLoginSuccess, so a
                                                        // profile error never blocks login.
                                                        WalletApi.getWxUserInfo(access_token, mOpenid, new AccountApi.ResultCallback<WxUserMsgBean>() {
                                                            @Override
                                                            public void onSuccess(WxUserMsgBean wxUserMsgBean) {
                                                                if (null==wxUserMsgBean){
                                                                    ToastUtils.show("");
                                                                    onLoginSuccess();
                                                                    return;
                                                                }
                                                                //昵称和头像
                                                                String headimgurl  =wxUserMsgBean.getHeadimgurl();
                                                                String nickname=wxUserMsgBean.getNickname();
                                                                onLoginSuccess();
                                                            }

                                                            @Override
                                                            public void onFailed(String code, String error) {
                                                                ToastUtils.show(""+error);
                                                                onLoginSuccess();
                                                            }
                                                        });
                                                    }
                                                    @Override
                                                    public void onFailed(String code, String error) {
                                                       // The account now exists but no session was created,
                                                       // so the user is sent to LoginActivity and this
                                                       // screen closes.
                                                       DialogMaker.dismissProgressDialog();
                                                       ToastUtils.show("注册成功，自动登录失败，请手动登录！");
                                                       startActivity(LoginActivity.class);
                                                       finish();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailed(String code, String error) {
                                                // Registration failed: the dialog closes and the
                                                // form stays filled so the user can retry.
                                                DialogMaker.dismissProgressDialog();
                                                ToastUtils.show(error);
                                            }
                                        });
                            }
                            @Override
                            public void onFailed(String code, String error) {
                                // The SMS code was rejected: the dialog closes and the form stays
                                // for another try.
                                DialogMaker.dismissProgressDialog();
                                ToastUtils.show(error);
                            }
                        });
                    }
                });
            }

            if (null != cedCode) {
                cedCode.setmTextHint("");
                // The button state follows the same thresholds the click handler enforces, so a
                // user is rarely let through only to be rejected.
                cedCode.addTextWatcher(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (null != btnCompleteVerify) {
                            // With "1234" typed, enable is true. For unregistered users the
                            // trimmed password must also exceed 5 characters, for example
                            // "abcdef".
                            boolean enable = !TextUtils.isEmpty(s) && s.length() > 3;
                            ViewUtils.setButtonBackground(ThirdLoginVerifyPhoneActivity.this, btnCompleteVerify, enrolled ? enable : (enable && null != edPassword && edPassword.getText().toString().trim().length() > 5));
                        }
                    }
                });
            }
            if (null != edPassword) {
                edPassword.setHint("");
                edPassword.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (null != btnCompleteVerify) {
                            boolean enable = !TextUtils.isEmpty(s) && s.length() > 5;
                            // This watcher toggles the enabled state directly and counts the
                            // untrimmed password length, while the code watcher styles the button
                            // and trims.
                            btnCompleteVerify.setEnabled(enable && null != cedCode && !TextUtils.isEmpty(cedCode.getText()) && cedCode.getText().length() > 3);
                        }
                    }
                });
            }


            if (null != imgCaptcha) {
                imgCaptcha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCaptcha();
                    }
                });
                // The simulated click loads the first captcha as soon as the screen opens; later
                // taps fetch a new image.
                imgCaptcha.performClick();
            }

    }

    /**
     * Sends the SMS to phone with scene "7" for registered users and "0" for registration, plus
     * the captcha text. The countdown starts only after the server accepts.
     */
    private void getCode(String resultData) {
        AccountApi.sendSmsCode(ThirdLoginVerifyPhoneActivity.this, phone, enrolled ? "7" : "0", resultData, new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {

                mCountDownTimerUtils.start();
            }

            @Override
            public void onFailed(String code, String error) {
                // Resetting the countdown lets the user request another code at once.
                mCountDownTimerUtils.resetCountdown();
                ToastUtils.show(error);
            }
        });
    }
    private void getCaptcha() {
        AccountApi.fetchCaptcha(this, phone, new AccountApi.ResultCallback<CaptchaResponse>() {
            @Override
            public void onSuccess(CaptchaResponse response) {
                // A null response is ignored, leaving the previous captcha image in place.
                if (null == response) {
                    return;
                }
                // The response's resultData is passed to Glide as the image source.
                Glide.with(ThirdLoginVerifyPhoneActivity.this)
                        .load(response.getResultData())
                        .into(imgCaptcha);
            }

            @Override
            public void onFailed(String code, String error) {
                ToastUtils.show(error);
            }
        });
    }

    /**
     * Shared end of every successful login path. It closes the dialog first, then handles result,
     * navigation and the countdown before finishing.
     */
    private void onLoginSuccess() {
        DialogMaker.dismissProgressDialog();
        if (forResult) {
            setResult(LoginActivity.RESULT_LOGIN_SUCCESS);
        }
        if (skipMain){
            MainActivity.startAction(this);
        }
        if (null != mCountDownTimerUtils) {
            mCountDownTimerUtils.resetCountdown();
        }
        // When a result is expected, LoginActivity is left alone; otherwise it is finished through
        // the AppManager stack.
        if (!forResult){
            AppManager.getInstance().finishActivity(LoginActivity.class);
        }
        finish();
    }
}
