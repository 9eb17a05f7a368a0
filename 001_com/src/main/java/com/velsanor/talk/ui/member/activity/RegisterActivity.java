/*
 * First registration screen. The user enters a phone number, an image captcha, an SMS code and a
 * password. When the phone field holds a valid number, an image captcha is fetched. The get-code
 * tap sends an SMS only when the captcha field is not blank, and the 60-second countdown starts
 * only after the send succeeds. A combineLatest over the three text streams enables the next
 * button when phone, code and password all pass their checks. goNext verifies the SMS code with
 * the server, then finishes this screen and opens PerfectTheInformationActivity with the entered
 * values and the data the server returned. The same streams also go to the presenter, which can
 * call back updateButton, updateCode and updateCue.
 */
package com.velsanor.talk.ui.member.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.register.contract.RegisterContract;
import com.velsanor.talk.ui.register.presenter.RegisterPresenter;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.member.bean.CaptchaResponse;
import com.velsanor.talk.ui.member.model.RegisterModel;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.utils.CodeCountdownTimer;
import com.velsanor.talk.utils.ViewUtils;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func3;

public class RegisterActivity extends BaseActivity<RegisterPresenter, RegisterModel> implements RegisterContract.RegisterView {
    @BindView(R.id.ed_phone)
    EditText ed_phone;//手机号
    @BindView(R.id.ed_password)
    EditText ed_password;//密码
    @BindView(R.id.tv_getcode)
    TextView tv_getcode;//获取验证码
    @BindView(R.id.ed_code)
    EditText ed_code;//验证码
    @BindView(R.id.bt_login)
    Button bt_login;//下一步
    @BindView(R.id.tv_direction)
    TextView tv_direction;//服务协议
    @BindView(R.id.txt_privacy_policy)
    TextView txt_privacy_policy;//隐私政策
    @BindView(R.id.rl_register)
    RelativeLayout rl_register;

    @BindView(R.id.tv_register)
    TextView tv_register;

    @BindView(R.id.myToolbar)
    MyToolbar mToolbar;

    @BindView(R.id.tv_cue)
    TextView tv_cue;

    @BindView(R.id.cedt_captchat)
    ClearEditText cedtCaptchat;
    @BindView(R.id.img_captcha)
    ImageView imgCaptcha;

    /**
     * These flags are recomputed on every combineLatest emission. isMobile also decides whether
     * the get-code text and the captcha image are enabled.
     */
    private boolean isMobile;
    private boolean isCode;
    private boolean isPassword;
    /**
     * Created in initView. getCode starts it when an SMS send succeeds, and the request callbacks
     * reset it.
     */
    private CodeCountdownTimer countDownTimerUtils;
    /**
     * phone, code and password are snapshots of the inputs taken when a request is made. goNext's
     * success callback forwards these stored values.
     */
    private String code;
    private String password;
    private String phone;


    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int getLayoutId() {
        return R.layout.act_register;
    }

    @Override
    public void initView() {
        setToolBar(mToolbar, new ToolBarOptions());
        //手机号输入框
        if (ed_phone != null) {
            ed_phone.setHint("请输入手机号码");
            // The length filter caps the field at 11 characters, so the later checks "> 10 && <
            // 12" mean exactly 11.
            ed_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            ed_phone.setInputType(InputType.TYPE_CLASS_PHONE);
            ed_phone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any non-empty text that does not start with "1" is wiped with a toast; for
                    // example, typing "2" clears the field. The clear fires this watcher again
                    // with empty text, which the isEmpty check lets through.
                    if (!TextUtils.isEmpty(s) && !s.toString().startsWith("1")) {
                        ToastUtils.showToast("请输入正确的手机号码");
                        s.clear();
                    }

                }
            });
        }
        //密码输入框
        ed_password.setHint("输入登录密码（6—20位字母或数字）");
        //注册
        rl_register.setVisibility(View.VISIBLE);
        bt_login.setText("下一步");
        //按钮不可点击
        ViewUtils.setButtonStyle(bt_login, false);


        //手机号码监听
        final Observable<CharSequence> phoneChangeObservable = RxTextView.textChanges(ed_phone).skip(1);

        //验证码
        final Observable<CharSequence> codeChangeObservable = RxTextView.textChanges(ed_code);

        //密码
        final Observable<CharSequence> passwordChangeObservable = RxTextView.textChanges(ed_password);


        mPresenter.watchInputs(phoneChangeObservable, codeChangeObservable, passwordChangeObservable);//presenter 同时处理这几个editText

        // 60000 ms in total with a 1000 ms tick, which is sixty one-second steps on tv_getcode.
        countDownTimerUtils = new CodeCountdownTimer(tv_getcode, 60000, 1000, this);

        mRxManager.add(Observable.combineLatest(phoneChangeObservable, codeChangeObservable, passwordChangeObservable, new Func3<CharSequence, CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence phone, CharSequence code, CharSequence password) {
                // For example, "13800000000" has 11 characters and starts with 1, so it passes.
                // "1380000000" has 10 characters and fails.
                isMobile = phone.length() > 10 && phone.length() < 12
                        && phone.toString().startsWith("1");
                isCode = !TextUtils.isEmpty(code);
                // The password length must be from 6 to 20 inclusive: "abc12" fails and "abc123"
                // passes. Only the length is checked, not which characters are used.
                isPassword = !TextUtils.isEmpty(password) && password.toString().length() >= 6
                        && password.toString().length() <= 20;

                if (!isMobile) {
                    tv_getcode.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.default_text));
                    tv_getcode.setEnabled(false);
                    imgCaptcha.setEnabled(false);
                    // The error cue appears only at the full 11 characters; shorter input clears
                    // it, so no error shows while the number is still being typed.
                    if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                        if (tv_cue != null) {
                            tv_cue.setText("请输入正确的手机号码");
                        }
                    } else {
                        if (tv_cue != null) {
                            tv_cue.setText("");
                        }
                    }
                } else {
                    tv_getcode.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.bt_change));
                    tv_getcode.setEnabled(true);
                    imgCaptcha.setEnabled(true);
                    if (tv_cue != null && !TextUtils.isEmpty(tv_cue.getText())) {
                        tv_cue.setText("");
                    }
                }
                // Only all three checks together give true, which enables the next button.
                return isMobile && isCode && isPassword;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                ViewUtils.setButtonStyle(bt_login, aBoolean);
            }
        }));

        // A second watcher, added after the prefix-clearing one. Every edit that leaves exactly 11
        // characters starting with "1" fetches a new captcha, including replacing one digit.
        ed_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 10 && s.length() < 12 && s.toString().startsWith("1")) {
                    getCaptcha();
                }
            }
        });

        if (imgCaptcha != null) {
            // Tapping the image fetches a new captcha. The combined check disables the image while
            // the phone number is invalid.
            imgCaptcha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCaptcha();
                }
            });
        }



    }


    /**
     * 点击事件
     */
    @OnClick({R.id.bt_login, R.id.tv_direction, R.id.txt_privacy_policy, R.id.tv_getcode})
    public void onClick(View view) {
        // Dispatches by view id. The binder routes clicks on these four views here.
        switch (view.getId()) {
            //下一步
            case R.id.bt_login:
                MobclickAgent.onEvent(this, "App_Reg_2");

                goNext();

                break;
            //获取验证码
            case R.id.tv_getcode:
                MobclickAgent.onEvent(this, "App_Reg_SMS");

                // The SMS is requested only when the trimmed image-captcha text is non-empty, and
                // the trimmed value is sent.
                if (cedtCaptchat != null && !TextUtils.isEmpty(cedtCaptchat.getText().toString().trim())) {
                    getCode(cedtCaptchat.getText().toString().trim());
                } else {
                    ToastUtils.showToast("请输入正确的图形验证码");
                }
                break;
            //注册协议
            case R.id.tv_direction:
                Intent intent = new Intent(this, X5WebViewActivity.class);
                intent.putExtra("title", "用户服务协议");
                // Both documents open in X5WebViewActivity at ApiUrls.WEB_BASE_URL plus a file
                // name.
                intent.putExtra("url", ApiUrls.WEB_BASE_URL + "EULA.html");
                startActivity(intent);
                break;

            case R.id.txt_privacy_policy:
                Intent intentPP = new Intent(this, X5WebViewActivity.class);
                intentPP.putExtra("title", "隐私政策");
                intentPP.putExtra("url", ApiUrls.WEB_BASE_URL + "privacy.html");
                startActivity(intentPP);
                break;
            default:
                break;
        }
    }

    /**
     * 下一步
     */
    private void goNext() {
        // Snapshots the inputs into fields so the success callback forwards exactly what was
        // verified.
        phone = ed_phone.getText().toString();
        code = ed_code.getText().toString();
        password = ed_password.getText().toString();
        AccountApi.verifySmsCode(this, phone, code, 0, new AccountApi.ResultCallback<String>() {
            @Override
            public void onFailed(String code, String msg) {
                // On failure the countdown is reset so a new code can be requested. No message is
                // shown here.
                countDownTimerUtils.resetCountdown();
            }

            @Override
            public void onSuccess(String data) {

                // finish() only schedules the close, so RegisterActivity.this can still serve as
                // the context for starting the next screen below.
                finish();
                countDownTimerUtils.resetCountdown();
                PerfectTheInformationActivity.startAction(RegisterActivity.this, phone, code, password, data);
            }
        });


    }

    /**
     * 获取验证码
     */
    private void getCode(String captcha) {
        phone = ed_phone.getText().toString();
        AccountApi.sendSmsCode(this, phone, "0", captcha, new AccountApi.ResultCallback<Void>() {
            @Override
            public void onFailed(String code, String msg) {
                // Resets the countdown so the get-code control is usable again, then shows the
                // server's message.
                countDownTimerUtils.resetCountdown();
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(Void aVoid) {
                // The countdown starts only after the server accepts the send.
                countDownTimerUtils.start();
            }
        });
    }


    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }

    @Override
    public void updateButton(Boolean aBoolean) {
        ViewUtils.setButtonStyle(bt_login, aBoolean);
    }

    @Override
    public String setCodeRequestData() {
        // Supplies no request data to the presenter.
        return null;
    }

    @Override
    public void updateCode(Boolean aBoolean) {
        // Lets the presenter enable or disable get-code. Null is checked before use.
        if (tv_getcode != null) {
            tv_getcode.setEnabled(aBoolean);
        }
    }

    @Override
    public void updateCue(String cue) {
        tv_cue.setText(cue);
    }

    @Override
    public void setCountDown() {
    }

    /**
     * 获取图形验证码
     */

    private void getCaptcha() {
        // Requests the captcha for the phone number currently in the field.
        phone = ed_phone.getText().toString();
        AccountApi.fetchCaptcha(this, phone, new AccountApi.ResultCallback<CaptchaResponse>() {
            @Override
            public void onFailed(String code, String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(CaptchaResponse captchaResponse) {
                // A null response is ignored, and the image keeps its previous captcha.
                if (captchaResponse == null) {
                    return;
                }
                // The response's result data is given to Glide as the image source and cross-fades
                // in over 500 ms.
                Glide.with(RegisterActivity.this).load(captchaResponse.getResultData())
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(imgCaptcha);
            }
        });
    }
}
