/*
 * Collects and checks a phone number for a user identified by an openid and access token, then
 * requests an SMS code and opens the verify screen. initPresenter reads both credentials from the
 * launching intent. initView adds two RxBinding subscriptions on the phone field: one regroups the
 * digits with spaces, and one validates a complete number, queries its bind status and may reveal
 * a captcha panel. The status from that query is kept in mPhoneRegister and picks the business
 * type in onClick. The verify screen's result code is passed back to this screen's caller.
 */
package com.velsanor.talk.ui.member.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;

import com.bumptech.glide.Glide;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.member.bean.CaptchaResponse;
import com.velsanor.talk.utils.ViewUtils;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;

import rx.Observable;

/**
 * 第三方登录时绑定手机号界面
 */
public class ThirdLoginBindingPhoneNewActivity extends BaseActivity {

    public static final String TAG = ThirdLoginBindingPhoneNewActivity.class.getSimpleName();
    /**
     * Request code for the verify screen; onActivityResult acts only on results that carry it.
     */
    public static final int REQUEST_VERIFY_PHONE = 0x1001;
    @BindView(com.xsf.zxing.R.id.mToolbar)
    MyToolbar mToolbar;
    @BindView(R.id.ed_phone)
    ClearEditText ed_phone;
    @BindView(R.id.tv_phone_error)
    TextView tv_phone_error;
    @BindView(R.id.cl_captcha)
    ConstraintLayout cl_captcha;
    @BindView(R.id.ed_captcha)
    EditText ed_captcha;
    @BindView(R.id.iv_captcha)
    ImageView iv_captcha;
    @BindView(R.id.btn_next_step)
    Button btn_next_step;

    private String mOpenid;
    private String access_token;
    /**
     * Last enrollState returned by queryWxBindStatus; it stays null until a query succeeds, and
     * onClick then treats it like any value other than "21409".
     */
    String mPhoneRegister;

    @Override
    public int getLayoutId() {
        return R.layout.activity_third_login_binding_phone_new;
    }

    @Override
    public void initPresenter() {
        // An absent extra leaves its field null, and the null is still forwarded to the verify
        // screen.
        if (getIntent() != null) {
            if (getIntent().hasExtra("openid")) {
                mOpenid = getIntent().getStringExtra("openid");
            }
            if (getIntent().hasExtra("access_token")) {
                access_token = getIntent().getStringExtra("access_token");
            }
        }
    }


    @Override
    public void initView() {
        setToolBar(mToolbar, new ToolBarOptions());

        // textChanges emits the current text as soon as it is subscribed; skip(1) drops that first
        // emission so validation runs only on user edits.
        Observable<CharSequence> user_name = RxTextView.textChanges(ed_phone)
                .skip(1);

        /*手机号输入框监听*/
        mRxManager.add(user_name
                .map(charSequence -> {
                    // Only the first digit is checked, and an empty field also hides the error.
                    // The two branches give the layout below the app bar different top margins
                    // (y392 or y431), so the next button stays clear of the error line when it
                    // shows.
                    boolean matches_phone = charSequence.toString().startsWith("1");
                    if (matches_phone || charSequence.toString().length() <= 0) {
                        tv_phone_error.setVisibility(View.GONE);
                        ViewUtils.setConstraintMargins(R.id.app_bar_layout, R.id.activity_binding_phone, getResources().getDimension(R.dimen.x69), getResources().getDimension(R.dimen.y392), getResources().getDimension(R.dimen.x69), 0, btn_next_step, getResources().getDimension(R.dimen.x943), getResources().getDimension(R.dimen.y117));
                    } else {
                        tv_phone_error.setVisibility(View.VISIBLE);
                        ViewUtils.setConstraintMargins(R.id.app_bar_layout, R.id.activity_binding_phone, getResources().getDimension(R.dimen.x69), getResources().getDimension(R.dimen.y431), getResources().getDimension(R.dimen.x69), 0, btn_next_step, getResources().getDimension(R.dimen.x943), getResources().getDimension(R.dimen.y117));
                    }

                    //清除验证码框
                    if (charSequence.length() < 13 && cl_captcha.getVisibility() == View.VISIBLE) {
                        cl_captcha.setVisibility(View.GONE);
                        ed_captcha.setText("");
                        ViewUtils.setConstraintMargins(R.id.app_bar_layout, R.id.activity_binding_phone, getResources().getDimension(R.dimen.x69), getResources().getDimension(R.dimen.y392), getResources().getDimension(R.dimen.x69), 0, btn_next_step, getResources().getDimension(R.dimen.x943), getResources().getDimension(R.dimen.y117));
                    }


                    // The server is queried on every emission that yields a complete,
                    // valid-looking number, with the spaces stripped to leave 11 digits. The
                    // returned boolean sets the button state at once, before the query answers.
                    boolean isEnable = !TextUtils.isEmpty(charSequence) && charSequence.length() == 13 && tv_phone_error.getVisibility() == View.GONE;
                    if (isEnable) {
                        TalkApi.queryWxBindStatus(mOpenid, ed_phone.getText().toString().replace(" ", ""),
                                new AccountApi.ResultCallback<String>() {
                                    @Override
                                    public void onSuccess(String enrollState) {
                                        mPhoneRegister = enrollState;
                                        //21410需要验证码
                                        if ("21410".equals(enrollState)) {

                                            cl_captcha.setVisibility(View.VISIBLE);

                                            // While the captcha panel is shown, the button's
                                            // margins are set relative to cl_captcha instead of
                                            // the app bar.
                                            ViewUtils.setConstraintMargins(R.id.cl_captcha, R.id.activity_binding_phone, getResources().getDimension(R.dimen.x69), getResources().getDimension(R.dimen.y65), getResources().getDimension(R.dimen.x69), 0, btn_next_step, getResources().getDimension(R.dimen.x943), getResources().getDimension(R.dimen.y117));

                                            getCaptcha(ed_phone.getText().toString().replaceAll(" ", ""));
                                        }
                                    }

                                    @Override
                                    public void onFailed(String code, String message) {
                                        // A "21411" failure turns the button off again, even
                                        // though the map has already returned true for this text.
                                        if ("21411".equals(code)) {
                                            ViewUtils.setButtonBackground(ThirdLoginBindingPhoneNewActivity.this, btn_next_step, false);
                                        }
                                        ToastUtils.showToast(message);
                                    }
                                });
                    }
                    return isEnable;
                })
                .subscribe(aBoolean -> ViewUtils.setButtonBackground(ThirdLoginBindingPhoneNewActivity.this, btn_next_step, aBoolean)));

        /*手机号格式调整*/
        mRxManager.add(RxTextView
                .textChangeEvents(ed_phone)
                .subscribe(event -> {
                        // count holds event.before(), the number of characters this edit replaced:
                        // 0 means a pure insertion, and 1 means a single character was deleted or
                        // replaced.
                        int start = event.start();
                        int count = event.before();

                        if (TextUtils.isEmpty(event.text()) || event.text().length() == 0) {
                            return;
                        }
                        // Rebuilds the text, keeping spaces only at index 3 and 8 and inserting
                        // one before the 4th and 9th characters. Example: typing "1" after "138"
                        // gives text "1381", start 3, before 0. The loop yields "138 1", start
                        // becomes 4, builder.charAt(3) is a space and count is 0, so start becomes
                        // 5 and the cursor lands after the new digit.
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < event.text().length(); i++) {
                            if (i != 3 && i != 8 && event.text().charAt(i) == ' ') {
                                continue;
                            } else {
                                builder.append(event.text().charAt(i));
                                if (builder.length() == 4 || builder.length() == 9) {
                                    if (builder.charAt(builder.length() - 1) != ' ') {
                                        builder.insert(builder.length() - 1, ' ');
                                    }
                                }
                            }
                        }
                        // setText fires this subscription again. On that pass the rebuilt text
                        // equals the input, so this check stops the reformatting from looping.
                        if (!builder.toString().equals(event.text().toString())) {

                            start++;

                            // The cursor moves past an inserted space on insertion, or back before
                            // it on deletion.
                            if (builder.charAt(start - 1) == ' ') {
                                if (count == 0) {
                                    start++;
                                } else {
                                    start--;
                                }
                            } else {
                                if (count == 1) {
                                    start--;
                                }
                            }

                            // This setText also runs the validation subscription above on the
                            // formatted text.
                            ed_phone.setText(builder.toString());
                            ed_phone.setSelection(start);
                        }

                }));

    }

    @OnClick({R.id.btn_next_step, R.id.iv_captcha})
    public void onClick(android.view.View view) {
        switch (view.getId()) {
            case R.id.iv_captcha:
                getCaptcha(ed_phone.getText().toString().replaceAll(" ", ""));
                break;
            case R.id.btn_next_step:
                // The captcha input is checked only while its panel is shown; otherwise its empty
                // text is still passed to sendSmsCode.
                if (cl_captcha.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(ed_captcha.getText().toString())) {
                        ToastUtils.showToast("验证码不能为空");
                        return;
                    }
                    if (ed_captcha.getText().toString().length() < 4) {
                        ToastUtils.showToast("请输入正确的验证码");
                        return;
                    }
                }
                DialogMaker.showProgressDialog(this, "加载中...", false);
                // The phone is sent without spaces. The business type is "7" only when the last
                // bind status was "21409", and the same choice is passed below as an int extra, so
                // the verify screen gets the matching value.
                AccountApi.sendSmsCode(ThirdLoginBindingPhoneNewActivity.this, ed_phone.getText().toString().replaceAll(" ", ""),
                        TextUtils.equals("21409", mPhoneRegister) ? "7" : "9", ed_captcha.getText().toString().trim(), new AccountApi.ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                DialogMaker.dismissProgressDialog();
                                // On success, the verify screen receives every value it needs,
                                // including the credentials, and its result is awaited under
                                // REQUEST_VERIFY_PHONE.
                                Intent intent = new Intent(ThirdLoginBindingPhoneNewActivity.this, GetVerifyPhoneActivity.class);
                                intent.putExtra("phoneNum", ed_phone.getText().toString().replaceAll(" ", ""));
                                intent.putExtra("busitype", TextUtils.equals("21409", mPhoneRegister) ? 7 : 9);
                                intent.putExtra("captcha", ed_captcha.getText().toString().trim());
                                intent.putExtra("enrollState", mPhoneRegister);
                                intent.putExtra("openid", mOpenid);
                                intent.putExtra("access_token", access_token);
                                startActivityForResult(intent, REQUEST_VERIFY_PHONE);
                            }

                            @Override
                            public void onFailed(String code, String message) {
                                DialogMaker.dismissProgressDialog();
                                ToastUtils.showToast(message);
                            }
                        });
                break;
        }
    }



    /*获取验证码*/
    final void getCaptcha(String phone) {

        // Also called when the captcha image is tapped, to load a fresh image; a null response
        // leaves the current image in place.
        AccountApi.fetchCaptcha(this, phone, new AccountApi.ResultCallback<CaptchaResponse>() {
            @Override
            public void onSuccess(CaptchaResponse data) {
                if (data == null) return;
                // getResultData() is handed to Glide as the image source.
                Glide.with(ThirdLoginBindingPhoneNewActivity.this).load(data.getResultData()).into(iv_captcha);
            }

            @Override
            public void onFailed(String code, String message) {
                ToastUtils.showToast(message);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code the verify screen returns, including a cancel, is passed to this
        // screen's caller, and this screen closes.
        if (requestCode == REQUEST_VERIFY_PHONE) {
            setResult(resultCode);
            finish();
        }
    }
}
