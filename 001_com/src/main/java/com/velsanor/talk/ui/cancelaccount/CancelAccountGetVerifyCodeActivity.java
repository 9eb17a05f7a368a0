/*
 * Screen that closes the user's account after an SMS code check. When it opens, it requests a code
 * for the stored phone number; once the code is sent, a 60-second countdown locks the resend link.
 * Entering the full code in the PasswordView checks it with the server, and a match opens a
 * confirmation dialog. Confirming sends the same code to TalkApi.verifyCode; on success the screen
 * wipes local login data and goes to the login screen. One countdown timer is shared by the send,
 * resend, confirm and destroy paths.
 */
package com.velsanor.talk.ui.cancelaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.baseapp.AppManager;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.feedback.SessionManager;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.member.activity.LoginRegisterActivity;
import com.velsanor.talk.utils.PreferenceUtils;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.widget.PasswordView;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.xsf.zxing.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 功能：注销账号获取验证码
 */
public class CancelAccountGetVerifyCodeActivity extends BaseActivity {

    public static final String TAG = CancelAccountGetVerifyCodeActivity.class.getSimpleName();
    @BindView(R.id.mToolbar)
    MyToolbar mToolbar;
    @BindView(com.velsanor.talk.R.id.tv_phone_num)
    TextView tv_phone_num;
    @BindView(com.velsanor.talk.R.id.passwordView)
    PasswordView passwordView;   //验证码
    @BindView(com.velsanor.talk.R.id.tv_get_code_time)
    TextView tv_get_code_time;   //点此重新获取

    public static void start(Activity context) {
        Intent intent = new Intent(context, CancelAccountGetVerifyCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Counts 60 seconds in 1-second ticks. The label shows whole seconds by integer division, so
     * 45,300 ms left gives "45s后可重新获取".
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The view binding nulls this field on unbind, so a tick that arrives after that skips
            // the UI instead of throwing.
            if (tv_get_code_time != null) {
                // A disabled view gets no clicks, so the resend handler cannot fire until onFinish
                // enables the link again.
                tv_get_code_time.setEnabled(false);
                tv_get_code_time.setText(millisUntilFinished / 1000 + "s后可重新获取");
            }

        }

        @Override
        public void onFinish() {
            if (tv_get_code_time != null) {
                tv_get_code_time.setEnabled(true);
                tv_get_code_time.setText("获取验证码");
            }
        }
    };

    @Override
    public int getLayoutId() {
        return com.velsanor.talk.R.layout.activity_cancel_account_get_verify_code;
    }

    @Override
    public void initView() {
        setToolBar(mToolbar, new ToolBarOptions());
        // The phone number is shown with a fixed +86 prefix, and the text says the code was sent
        // before the request below has finished.
        tv_phone_num.setText("验证码已发送到您的手机  +86 " + AppPreferences.getPhone());
        // The code is requested as soon as the view is ready, so opening this screen is what sends
        // the first SMS.
        getVerifyCode();
        initListener();
    }

    private void initListener() {
        passwordView.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void passwordChange(String changeString) {
            }

            @Override
            public void passwordComplete(String inputString) {
                // Checks the finished code against the stored phone with scene value 12, the same
                // value sendSmsCode gets as the string "12". Only a match leads to the dialog,
                // which keeps the code for the final call.
                AccountApi.verifySmsCode(CancelAccountGetVerifyCodeActivity.this, AppPreferences.getPhone(), inputString, 12, new AccountApi.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        showDelAccountDialog(inputString);
                    }

                    @Override
                    public void onFailed(String err_code, String err_msg) {
                        ToastUtils.show(err_msg);
                    }
                });
            }

            @Override
            public void keyEnterPress(String password, boolean isComplete) {

            }
        });
    }

    public void getVerifyCode() {
        AccountApi.sendSmsCode(this, AppPreferences.getPhone(), "12", "", new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The countdown starts only after a successful send; if sending fails the link
                // stays usable, so the user can retry at once.
                if (timer != null) {
                    timer.start();
                }
            }

            @Override
            public void onFailed(String err_code, String err_msg) {
                ToastUtils.showMessage(err_msg);
            }
        });
    }

    @OnClick({com.velsanor.talk.R.id.tv_get_code_time})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.velsanor.talk.R.id.tv_get_code_time:
                // Reached only when the countdown is not running, because the link is disabled
                // while it runs.
                getVerifyCode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer does not keep running after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void initPresenter() {

    }

    //验证码校验通过后弹框
    private void showDelAccountDialog(String verifyCode) {
        AlertDialog alertDialog = new AlertDialog.Builder(CancelAccountGetVerifyCodeActivity.this)
                .setTitle(com.velsanor.talk.R.string.del_account_confirm_title)
                .setMessage(com.velsanor.talk.R.string.del_account_confirm_message)
                .setPositiveButton("再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .setNegativeButton("确定注销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The code is sent a second time here, and only this call's success ends
                        // the session.
                        TalkApi.verifyCode(verifyCode, new AccountApi.ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void result) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                //退出登录
                                exit();
                            }

                            @Override
                            public void onFailed(String err_code, String err_msg) {
                                ToastUtils.showMessage(err_msg);
                            }
                        });
                    }
                }).create();
        // Touches outside the dialog do not close it, so the user must pick a button or press
        // back.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Recolors the message text by reading AlertDialog's private mAlert controller and its
        // mMessageView field through reflection. This runs after show() because the message view
        // is set up when the dialog is created during show. If either field is absent, the
        // exception is printed and the message keeps its default color.
        try {
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(alertDialog);
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            mMessageView.setTextColor(AppApplication.getInstance().getResources().getColor(com.velsanor.talk.R.color._86858a));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // getButton is called after show() because the buttons exist only once the dialog has been
        // created.
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setTextColor(AppApplication.getInstance().getResources().getColor(com.velsanor.talk.R.color.defualt_color));
        negativeButton.setTextColor(AppApplication.getInstance().getResources().getColor(com.velsanor.talk.R.color._86858a));
    }

    /**
     * Resets per-user counters and flags and marks the user logged out. It then ends the account,
     * chat and session state and clears the "config" preferences. Finally it opens the login
     * screen and closes this screen and MainActivity.
     */
    private void exit() {
        PreferenceUtils.put(CancelAccountGetVerifyCodeActivity.this, "user_post_count", 0);
        PreferenceUtils.put(CancelAccountGetVerifyCodeActivity.this, "fen_shen_user_info", new ArrayList());
        PreferenceUtils.put(CancelAccountGetVerifyCodeActivity.this, "like_notify", 0);
        PreferenceUtils.put(CancelAccountGetVerifyCodeActivity.this, "comment_notify", 0);
        AppPreferences.setLoginState(false);
        AccountApi.logout();
        PreferenceUtils.put(CancelAccountGetVerifyCodeActivity.this, "key_msg_preview", false);
        SessionManager.getInstance().clear();
        // The login screen starts before this screen and MainActivity finish, so the task is never
        // left without an activity.
        startActivity(new Intent(this, LoginRegisterActivity.class));
        ChatManager.Instance().disconnect();
        getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().apply();  //清除账户缓存
        AppPreferences.setFirstRequestContact(false);
        AppPreferences.setFirstRequestTeamGroup(false);
        AppPreferences.setFirstRequestTribeGroup(false);
        finish();
        AppManager.getAppManager().finishActivity(MainActivity.class);
    }
}
