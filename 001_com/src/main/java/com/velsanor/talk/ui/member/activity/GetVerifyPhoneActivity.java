/*
 * Screen where the user types the SMS code sent to a phone number, then gets logged in or
 * registered. initPresenter copies the launch extras into fields, and initView starts a 60-second
 * resend countdown and listens to the code input. When the code is complete, passwordComplete
 * picks a login or registration chain from mBusiType (7, 9 or 10). Every successful chain ends in
 * onLoginSuccess, which posts a login event, sets the result, may start MainActivity and closes
 * the login screens. Tapping the countdown text after it expires opens a WebView slide captcha,
 * and its script bridge sends the captcha data to verifyCaptcha, which restarts the countdown on
 * success.
 */
package com.velsanor.talk.ui.member.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.baseapp.AppManager;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.bean.SlideBean;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.UserInfoUpdater;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.personal.constant.enums.UserInfoEnum;
import com.velsanor.talk.ui.wallet.bean.WxUserMsgBean;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.widget.PasswordView;
import com.google.gson.Gson;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.xsf.zxing.R;

import java.util.HashMap;
import java.util.Map;

/*
 * 输入验证码 获取手机验证码的页面
 * 1.获取验证码过期后  点击可重新获取
 * */
public class GetVerifyPhoneActivity extends BaseActivity {

    /**
     * mToolbar is resolved through the imported R class, while the other views use
     * com.velsanor.talk.R. GetVerifyPhoneActivity_ViewBinding uses the same ids, so a change here
     * must be made there too.
     */
    @BindView(R.id.mToolbar)
    MyToolbar mToolbar;

    @BindView(com.velsanor.talk.R.id.tv_get_code_time)
    TextView tv_get_code_time;

    @BindView(com.velsanor.talk.R.id.tv_phone_num)
    TextView tv_phone_num;
    @BindView(com.velsanor.talk.R.id.passwordView)
    PasswordView passwordView;
    @BindView(com.velsanor.talk.R.id.tv_code_error)
    TextView tv_code_error;

    public static final String TAG = GetVerifyPhoneActivity.class.getSimpleName();
    private String mPhoneNum;
    /**
     * Chooses the branch in passwordComplete. It stays 0 when the intent has no "busitype" extra,
     * and 0 matches none of the cases 7, 9 or 10.
     */
    private int mBusiType;
    private String mCaptcha;
    /**
     * Two things depend on this value. Whether it is empty chooses the registration path in case
     * 9, and an exact match with a fixed code sets enrolled.
     */
    private String mEnrollState;
    private boolean enrolled;
    /**
     * Passed to loginWithPhone and registerAndGetAccount. Together with access_token it is also
     * the input to getWxUserInfo after registration.
     */
    private String mOpenid;
    private String access_token;
    /**
     * When true, onLoginSuccess sets a result code and leaves LoginActivity open instead of
     * closing it.
     */
    private boolean forResult = false;
    /**
     * Defaults to true, so MainActivity is started after login unless the launching intent sets
     * SKIP_MAIN to false.
     */
    private boolean skipMain = true;

    @Override
    public int getLayoutId() {
        return com.velsanor.talk.R.layout.activity_get_verify_phone;
    }

    /**
     * startAction already applies a fade transition on the caller, which is why this returns
     * false.
     */
    @Override
    public boolean isOverridePendingTransition() {
        return false;
    }


    /**
     * 打开验证码输入页面
     */
    public static void startAction(Activity context, String phoneNum, int busiType, String captcha) {
        // This method only puts phoneNum, busitype and captcha into the intent. A screen opened
        // through it therefore has enrolled false, forResult false and skipMain true.
        Intent intent = new Intent(context, GetVerifyPhoneActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("busitype", busiType);
        intent.putExtra("captcha", captcha);
        context.startActivity(intent);
        // Called right after startActivity so the fade applies to this transition.
        context.overridePendingTransition(com.velsanor.talk.R.anim.fade_in, com.velsanor.talk.R.anim.fade_out);
    }

    @Override
    public void initPresenter() {
        // Without an intent, every field keeps its declared default.
        if (getIntent() == null) {
            return;
        }
        // Each extra is read only when present, so defaults such as skipMain = true survive when
        // an extra is missing.
        if (getIntent().hasExtra("phoneNum")) {
            mPhoneNum = getIntent().getStringExtra("phoneNum");
        }
        if (getIntent().hasExtra("busitype")) {
            mBusiType = getIntent().getIntExtra("busitype", -1);
        }
        if (getIntent().hasExtra("captcha")) {
            mCaptcha = getIntent().getStringExtra("captcha");
        }
        if (getIntent().hasExtra("enrollState")) {
            mEnrollState = getIntent().getStringExtra("enrollState");
        }
        if (getIntent().hasExtra("openid")) {
            mOpenid = getIntent().getStringExtra("openid");
        }
        if (getIntent().hasExtra("access_token")) {
            access_token = getIntent().getStringExtra("access_token");
        }
        // The key is spelled "FOR_REUSLT". Callers must use exactly this spelling, or forResult
        // stays false.
        if (getIntent().hasExtra("FOR_REUSLT")) {
            forResult = getIntent().getBooleanExtra("FOR_REUSLT", false);
        }
        if (getIntent().hasExtra("SKIP_MAIN")) {
            skipMain = getIntent().getBooleanExtra("SKIP_MAIN", true);
        }

        // TextUtils.equals is null-safe, so a missing enroll state gives false rather than an
        // exception. Only an exact match of the string makes enrolled true.
        enrolled = TextUtils.equals(mEnrollState, "21409");
        String msg = "" + mPhoneNum + " mBusiType:" + mBusiType + "mCaptcha:" + mCaptcha + " mEnrollState:" + mEnrollState
                + " mOpenid:" + mOpenid + " access_token:" + access_token + " enrolled:" + enrolled + " forResult:" + forResult
                + " skipMain:" + skipMain;
    }

    @Override
    public void initView() {
        setToolBar(mToolbar, new ToolBarOptions());
        // timer is created by a field initializer, so it already exists here. The countdown starts
        // at once because the text below tells the user a code was already sent.
        if (timer != null) {
            timer.start();
        }
        // The number is shown after a fixed +86 prefix. A missing phoneNum extra would display as
        // "null".
        tv_phone_num.setText("验证码已发送到您的手机  +86 " + mPhoneNum);

        passwordView.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void keyEnterPress(String str, boolean isPassword) {//完成输入并且确认
                if (!isPassword) {
                    ToastUtils.showShort("");
                }
            }

            @Override
            public void passwordChange(String str) {
                // Hides the previous SMS error as soon as the user edits the code again.
                if (tv_code_error.getVisibility() == View.VISIBLE) {
                    tv_code_error.setVisibility(View.GONE);
                }
            }

            @Override
            public void passwordComplete(String smsCode) {
                // The progress dialog opens before the branch. onLoginSuccess dismisses it, and so
                // do the failure callbacks that call DialogMaker.dismissProgressDialog.
                DialogMaker.showProgressDialog(GetVerifyPhoneActivity.this, "", true);
                //验证完成之后跳转到下个页面  或者跳转到首页
                switch (mBusiType) {
                    // Case 7 only calls loginWithPhone when enrolled is true, passing the openid
                    // together with the phone and the typed code.
                    case 7:
                        if (enrolled) {
                            TalkApi.loginWithPhone(GetVerifyPhoneActivity.this, mOpenid, mPhoneNum, smsCode, "", new AccountApi.ResultCallback<Void>() {
                                @Override
                                public void onSuccess(Void result) {
                                    onLoginSuccess();
                                }

                                @Override
                                public void onFailed(String errcode, String errmsg) {
                                    //需要审核
                                    if (TextUtils.equals(errcode, "21408")) {
                                        showHintDialog("", errmsg, "", null, "", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                queryAppealState(mPhoneNum);
                                            }
                                        });
                                    } else {
                                        ToastUtils.showShort(errmsg);
                                    }
                                }
                            });
                        }
                        break;
                    // Case 9 has two paths. An empty enroll state registers without an openid and
                    // skips the profile import. A non-empty state that is not enrolled registers
                    // with mOpenid and then tries to import a profile.
                    case 9:
                        //注册并登录
                        if (!TextUtils.isEmpty(mEnrollState)) {
                            if (!enrolled) {
                                // The string returned by registration is passed as the second
                                // identifier to loginWithMsgIdFirst, together with the constant 1.
                                AccountApi.registerAndGetAccount(GetVerifyPhoneActivity.this, mPhoneNum, smsCode, mOpenid, new AccountApi.ResultCallback<String>() {

                                    @Override
                                    public void onSuccess(String r) {
                                        AccountApi.loginWithMsgIdFirst(GetVerifyPhoneActivity.this, mPhoneNum, r, 1, "", new AccountApi.ResultCallback<Void>() {
                                            @Override
                                            public void onSuccess(Void r) {
                                                // Importing the profile needs both openid and
                                                // access_token. If either is empty, login completes
                                                // straight away without the import.
                                                if(!TextUtils.isEmpty(mOpenid)&&!TextUtils.isEmpty(access_token)) {
                                                    WalletApi.getWxUserInfo(access_token, mOpenid, new AccountApi.ResultCallback<WxUserMsgBean>() {

                                                        @Override
                                                        public void onSuccess(WxUserMsgBean wxUserMsgBean) {
                                                            // A null profile does not block login; the flow
                                                            // still ends in onLoginSuccess.
                                                            if (wxUserMsgBean == null) {
                                                                ToastUtils.showShort("");
                                                                onLoginSuccess();
                                                                return;
                                                            }
                                                            String avatar = wxUserMsgBean.getHeadimgurl();
                                                            String nickName = wxUserMsgBean.getNickname();
                                                            // Only a non-empty avatar URL and nickname go into
                                                            // the map. If both are empty, an empty map is still
                                                            // passed to UserInfoUpdater.update.
                                                            Map<UserInfoEnum, Object> hashMap = new HashMap<>();
                                                            if (!TextUtils.isEmpty(avatar)) {
                                                                hashMap.put(UserInfoEnum.icon, avatar);
                                                            }
                                                            if (!TextUtils.isEmpty(nickName)) {
                                                                hashMap.put(UserInfoEnum.name, nickName);
                                                            }
                                                            // The profile update never blocks login. Both its
                                                            // success and its failure end in onLoginSuccess.
                                                            UserInfoUpdater.update(hashMap, new AccountApi.ResultCallback<Void>() {
                                                                @Override
                                                                public void onSuccess(Void result) {
                                                                    onLoginSuccess();
                                                                }

                                                                @Override
                                                                public void onFailed(String errcode, String errmsg) {
                                                                    ToastUtils.showShort("");
                                                                    onLoginSuccess();
                                                                }
                                                            });
                                                        }

                                                        // Login is still completed when the profile fetch
                                                        // fails; the error message is only shown as a toast.
                                                        @Override
                                                        public void onFailed(String errcode, String errmsg) {
                                                            ToastUtils.showShort("" + errmsg);
                                                            onLoginSuccess();
                                                        }
                                                    });
                                                }else {
                                                    ToastUtils.showShort("");
                                                    onLoginSuccess();
                                                }
                                            }

                                            // Registration succeeded but the automatic login
                                            // failed. The screen closes without starting
                                            // MainActivity, and the toast asks the user to log in
                                            // by hand.
                                            @Override
                                            public void onFailed(String errcode, String errmsg) {
                                                DialogMaker.dismissProgressDialog();
                                                ToastUtils.showShort("注册成功，自动登录失败，请手动登录！");
                                                finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailed(String errcode, String errmsg) {
                                        DialogMaker.dismissProgressDialog();
                                    }
                                });
                            }
                        } else {
                            // The empty-enroll-state path passes an empty openid to registration,
                            // and any failure in either step only shows a toast.
                            AccountApi.registerAndGetAccount(GetVerifyPhoneActivity.this, mPhoneNum, smsCode, "", new AccountApi.ResultCallback<String>() {
                                @Override
                                public void onSuccess(String r) {
                                    AccountApi.loginWithMsgIdFirst(GetVerifyPhoneActivity.this, mPhoneNum, r, 1, "", new AccountApi.ResultCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void r) {
                                            onLoginSuccess();
                                        }

                                        @Override
                                        public void onFailed(String errcode, String errmsg) {
                                            DialogMaker.dismissProgressDialog();
                                            ToastUtils.showShort(errmsg);
                                        }
                                    });
                                }

                                @Override
                                public void onFailed(String errcode, String errmsg) {
                                    DialogMaker.dismissProgressDialog();
                                    ToastUtils.showShort(errmsg);
                                }
                            });
                        }
                        break;
                    // Case 10 has two steps. loginWithSms exchanges the typed code for a string,
                    // and loginWithMsgId then logs in with that string.
                    case 10:
                        //短信验证码登录
                        AccountApi.loginWithSms(mPhoneNum, mBusiType, smsCode, new AccountApi.ResultCallback<String>() {
                            @Override
                            public void onSuccess(String r) {
                                AccountApi.loginWithMsgId(GetVerifyPhoneActivity.this, mPhoneNum, r, new AccountApi.ResultCallback<Void>() {

                                    @Override
                                    public void onSuccess(Void r) {
                                        // The dialog is dismissed here and again inside
                                        // onLoginSuccess. The second call finds no dialog showing.
                                        DialogMaker.dismissProgressDialog();
                                        onLoginSuccess();
                                    }

                                    @Override
                                    public void onFailed(String errcode, String errmsg) {
                                        DialogMaker.dismissProgressDialog();
                                        //需要审核
                                        if (TextUtils.equals(errcode, "21408")) {
                                            showHintDialog("", errmsg, "", null, "", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    queryAppealState(mPhoneNum);
                                                }
                                            });
                                        } else {
                                            ToastUtils.showShort(errmsg);
                                        }
                                    }
                                });
                            }

                            // A rejected code is written into tv_code_error, and passwordChange
                            // hides it again on the user's next edit.
                            @Override
                            public void onFailed(String errcode, String errmsg) {
                                DialogMaker.dismissProgressDialog();
                                tv_code_error.setVisibility(View.VISIBLE);
                                tv_code_error.setText(errmsg);
                                ToastUtils.showShort(errmsg);
                            }
                        });
                        break;
                }
            }
        });
    }

    //登录成功
    private void onLoginSuccess() {
        // The event name is spelled "loginSusess", so subscribers on mRxManager must match that
        // exact spelling.
        mRxManager.post("loginSusess", "sucess");
        DialogMaker.dismissProgressDialog();
        if (forResult) {
            // The result code is only set when the caller asked for a result.
            setResult(LoginActivity.RESULT_LOGIN_SUCCESS);
        }
        if (skipMain) {
            MainActivity.startAction(GetVerifyPhoneActivity.this);
        }
        // Cancelling the timer stops onTick from touching views after the activity finishes.
        if (timer != null) {
            timer.cancel();
        }
        // Outside result mode, LoginActivity is closed through AppManager so it is not left in the
        // back stack. In result mode it stays open.
        if (!forResult) {//关闭登录页
            AppManager.getAppManager().finishActivity(LoginActivity.class);
        }
        finish();
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks, showing the whole seconds left; for example, 59500 ms
     * left shows "59s". The text view is disabled while counting and re-enabled in onFinish. The
     * null checks cover callbacks that arrive when the view is not bound.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (tv_get_code_time != null) {
                tv_get_code_time.setEnabled(false);
                tv_get_code_time.setText(millisUntilFinished / 1000 + "s后可重新获取");
            }
        }

        @Override
        public void onFinish() {
            if (tv_get_code_time != null) {
                tv_get_code_time.setEnabled(true);
                tv_get_code_time.setText("");
            }
        }
    };


    /**
     * 查询申诉状态
     */
    private void queryAppealState(String phonenum) {
        // This progress dialog is opened as not cancelable, unlike the one in passwordComplete.
        DialogMaker.showProgressDialog(GetVerifyPhoneActivity.this, "", false);
        // If checkAccount succeeds, AppealActivity opens with the phone number under "kAccount".
        AccountApi.checkAccount(phonenum, new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void r) {
                DialogMaker.dismissProgressDialog();
                Bundle bundle = new Bundle();
                bundle.putString("kAccount", phonenum);
                startActivity(AppealActivity.class, bundle);
            }

            @Override
            public void onFailed(String errcode, String errmsg) {
                DialogMaker.dismissProgressDialog();
                // An errcode of "400" shows a hint dialog. Any other failure shows a long toast.
                if (TextUtils.equals("400", errcode)) {
                    showHintDialog("", errmsg, "", null, "", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    });
                } else {
                    ToastUtils.showLong(errmsg);
                }
            }
        });
    }


    /**
     * Clicks arrive through the binding class. tv_get_code_time is disabled during the countdown,
     * so a click can only come after onFinish or after a failed captcha cancels the timer.
     */
    @OnClick({com.velsanor.talk.R.id.tv_get_code_time})
    public void onClick(View view) {
        if (view.getId() == com.velsanor.talk.R.id.tv_get_code_time) {
            //点击需要弹出滑动验证图
            showCaptchaDialog();
        }
    }

    private Dialog dialog;

    private void showCaptchaDialog() {
        // Each call builds a new Dialog and WebView and replaces the dialog and webView fields,
        // which the captcha callbacks and onDestroy use.
        dialog = new Dialog(GetVerifyPhoneActivity.this, com.velsanor.talk.R.style.CommonDialog);
        View layout = LayoutInflater.from(GetVerifyPhoneActivity.this).inflate(com.velsanor.talk.R.layout.dialog_captcha, null);
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        webView = layout.findViewById(com.velsanor.talk.R.id.webView);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {//不使用系统浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // JavaScript is enabled and slideJsInterface is registered under the name
        // "slideInterface". The captcha page reports its result by calling getSlideData on that
        // name.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new slideJsInterface(), "slideInterface");
        webView.loadUrl("https://help.captcha.example/verification/index.html");
        dialog.show();
        // The window size is set after show(), using the x856 and y347 dimension resources, and
        // the dialog is centered.
        Window window = dialog.getWindow();

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) getResources().getDimension(com.velsanor.talk.R.dimen.x856);
        attributes.height = (int) getResources().getDimension(com.velsanor.talk.R.dimen.y347);

        window.setAttributes(attributes);
        window.setGravity(Gravity.CENTER);
    }

    private WebView webView;

    public class slideJsInterface {
        @JavascriptInterface
        public void getSlideData(String data) {
            // Gson turns the page's JSON into a SlideBean. When fromJson returns null, nothing is
            // sent to the server.
            SlideBean slideBean = new Gson().fromJson(data, SlideBean.class);
            if (slideBean != null) {
                String scene = slideBean.getScene();
                String sessionId = slideBean.getSessionId();
                String sig = slideBean.getSig();
                String token = slideBean.getToken();
                // Sends the captcha's session id, signature, token and scene, together with the
                // phone number and business type, so the server can check the slide before sending
                // a new code.
                AccountApi.verifyCaptcha(mPhoneNum, mBusiType, sessionId, sig, token, scene, new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void r) {
                        // A successful check restarts the 60-second countdown, closes the captcha
                        // dialog, puts focus back on the code input and clears any old error.
                        if (timer != null) {
                            timer.start();
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        passwordView.requestFocus();
                        if (tv_code_error.getVisibility() == View.VISIBLE) {
                            tv_code_error.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailed(String errcode, final String errmsg) {
                        if (!TextUtils.isEmpty(errmsg)) {
                            ToastUtils.showShort(errmsg);
                        }
                        // After a failure the countdown is cancelled and the page is reloaded, so
                        // the user gets a fresh captcha to try again.
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (webView != null) {
                            webView.reload();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and dismissing the dialog stops both from referring to views or a
        // window after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
