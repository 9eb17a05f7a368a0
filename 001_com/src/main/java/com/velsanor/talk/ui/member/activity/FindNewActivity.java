/*
 * Handles password recovery on one screen: the phone number, SMS code and new password are entered
 * together, and the reset takes two server calls. initView combines the three text streams to
 * update the shared isMobile, isCode and isPwd flags, the phone-format hint and the reset button's
 * look. A TextWatcher meanwhile reformats the phone field into 3-4-4 groups separated by spaces.
 * onClick strips those spaces before any request. The reset path calls loginWithSms and passes its
 * result to resetPassword, and one failure code offers an appeal through queryAppealState. A
 * successful code request starts the 60-second timer that locks the get-code view, and onDestroy
 * cancels it.
 */
package com.velsanor.talk.ui.member.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;

import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.utils.ViewUtils;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func3;

/**
 * 找回密码
 */
public class FindNewActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_find_password_new;
    }
    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.et_phone)
    ClearEditText et_phone;           //手机号
    @BindView(R.id.tv_phone_error)
    TextView tv_phone_error;          //手机号格式错误提示
    @BindView(R.id.et_msg_code)
    EditText et_msg_code;          //验证码
    @BindView(R.id.tv_get_phone_code)
    TextView tv_get_phone_code;       //获取验证码
    @BindView(R.id.et_password)
    ClearEditText et_password;          //密码
    /**
     * Shows or hides the password; ViewUtils.bindPasswordToggle connects it to et_password in
     * initView.
     */
    @BindView(R.id.tbEye)
    ToggleButton tbEye;
    @BindView(R.id.bt_reset_password)
    Button bt_reset_password;      //重置密码按钮

    public static final String TAG=FindNewActivity.class.getSimpleName();
    /**
     * These flags are written only inside the combined stream function in initView.
     */
    private boolean isMobile;
    private boolean isCode;
    private boolean isPwd;

    @Override
    public void initPresenter() {

    }


    @Override
    public void initView() {
        setToolBar(myToolbar,new ToolBarOptions());
        ViewUtils.setButtonBackground(this, bt_reset_password, false);
        ViewUtils.bindPasswordToggle(et_password, tbEye);
        // The phone stream skips its first emission, so the format hint and the combined check
        // first run after the phone field is edited; the code and password streams emit their
        // current text at once.
        Observable<CharSequence> phoneO = RxTextView.textChanges(et_phone).skip(1);
        Observable<CharSequence> codeO = RxTextView.textChanges(et_msg_code);
        Observable<CharSequence> pwdO = RxTextView.textChanges(et_password);

        mRxManager.add(Observable.combineLatest(phoneO, codeO,pwdO, new Func3<CharSequence,CharSequence,CharSequence,Boolean>() {
            @Override
            public Boolean call(CharSequence phone,CharSequence code, CharSequence pwd) {
                // A non-empty number that does not begin with 1 shows the hint and disables the
                // get-code view. An empty field hides the hint and enables the view.
                boolean isNum = phone.toString().startsWith("1");
                if (!isNum&&phone.toString().length()>0){
                    tv_phone_error.setVisibility(View.VISIBLE);
                    tv_get_phone_code.setEnabled(false);
                }else{
                    tv_phone_error.setVisibility(View.GONE);
                    tv_get_phone_code.setEnabled(true);
                }

                // The length 13 counts the two spaces the watcher inserts, so 11 digits such as
                // 138 1234 5678 pass. The hint must be updated first, because its visibility feeds
                // this test.
                isMobile = !TextUtils.isEmpty(phone) && phone.length() == 13 && tv_phone_error.getVisibility()==View.GONE;
                isCode = !TextUtils.isEmpty(code);
                isPwd = !TextUtils.isEmpty(pwd);
                // The reset button gets its enabled look only when the phone, code and password
                // checks all hold.
                return isMobile&&isCode&&isPwd;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                ViewUtils.setButtonBackground(FindNewActivity.this, bt_reset_password, aBoolean);
            }
        }));
        // Reformats the number while the user types. setText inside this callback fires it again,
        // and the equality check below ends that second pass because the text is already
        // formatted.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0)
                    return;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // A space is kept only where it already sits at index 3 or 8; every other
                    // space is dropped.
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        // When the built text reaches length 4 or 9 and its last character is not
                        // a space, a space is inserted before that character. For example, typing
                        // 1381 yields 138 1.
                        if ((sb.length() == 4 || sb.length() == 9)
                                && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                if (!sb.toString().equals(s.toString())) {
                    // The cursor goes to start + 1, just after the typed character. If that
                    // position now holds a space, the cursor moves one further on an insert or one
                    // back on a delete; a plain delete moves it back one. Trace: 1381 typed at
                    // start 3 with before 0 gives index 4, sb[3] is a space, so index 5 puts the
                    // cursor at the end of 138 1.
                    int index = start + 1;
                    if (start < sb.length() && sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    et_phone.setText(sb.toString());
                    // min keeps the cursor inside the new text.
                    et_phone.setSelection(Math.min(index, sb.length()));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.tv_get_phone_code,R.id.bt_reset_password})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_reset_password://重置密码

                // The only local password rule is a minimum length of 6 characters.
                if(et_password.getText().toString().length()<6){
                    ToastUtils.showToast("密码长度过短");
                    return;
                }
                // Each end of the request chain below dismisses this progress dialog.
                DialogMaker.showProgressDialog(this, "加载中...", true);
                // The formatter's spaces are stripped and the code trimmed before verifying. The
                // string returned on success becomes the second argument of resetPassword.
                AccountApi.loginWithSms(et_phone.getText().toString().replaceAll(" ",""), 4,  et_msg_code.getText().toString().trim(), new AccountApi.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {

                        // replace and replaceAll with a single-space pattern give the same result
                        // here, so both calls send the same digits.
                        AccountApi.resetPassword(FindNewActivity.this, et_phone.getText().toString().replace(" ",""), data,
                                et_password.getText().toString(), new AccountApi.ResultCallback<Void>() {


                                    @Override
                                    public void onSuccess(Void data) {
                                        DialogMaker.dismissProgressDialog();
                                        ToastUtils.showToast("重设密码成功，请重新登录");
                                        finish();
                                        // finish only schedules the close, so the login screen can
                                        // still be started from this context.
                                        LoginActivity.startAction(FindNewActivity.this);
                                    }

                                    @Override
                                    public void onFailed(String errCode, String errMessage) {
                                        DialogMaker.dismissProgressDialog();
                                        // Only this error code offers an appeal, whose confirm
                                        // button runs queryAppealState with the stripped number.
                                        // Any other failure is only toasted.
                                        if (TextUtils.equals(errCode, "21408")) {
                                            showHintDialog("提示", errMessage, "取消", null, "发起申诉", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    queryAppealState(et_phone.getText().toString().replaceAll(" ",""));
                                                }
                                            });
                                        } else {
                                            ToastUtils.showToast(errMessage);
                                        }
                                    }
                                });

                    }

                    @Override
                    public void onFailed(String errCode, String errMessage) {
                        DialogMaker.dismissProgressDialog();
                        ToastUtils.showToast(errMessage);
                    }
                });


                break;
            case R.id.tv_get_phone_code://获取验证码
                // The stripped number is sent as is, and the countdown starts only after the
                // server confirms the send.
                AccountApi.sendSmsCode(FindNewActivity.this, et_phone.getText().toString().replaceAll(" ", ""),"4", "", new AccountApi.ResultCallback<Void>() {

                    @Override
                    public void onSuccess(Void data) {
                        ToastUtils.showToast("验证码发送成功");
                        if (timer != null) {
                            timer.start();
                        }
                    }

                    @Override
                    public void onFailed(String errCode, String errMessage) {
                        ToastUtils.showToast(errMessage);
                    }
                });
                break;
                default:
                    break;
        }

    }


    /**
     * Checks the account before opening an appeal. Success opens AppealActivity with the number
     * under the key kAccount. A 400 code shows a dialog with only a confirm button, and any other
     * failure shows the message. Both callbacks dismiss the progress dialog.
     */
    private void queryAppealState(String mAccount) {
        DialogMaker.showProgressDialog(this, "加载中...", false);
        AccountApi.checkAccount(mAccount, new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                DialogMaker.dismissProgressDialog();
                Bundle bundle = new Bundle();
                bundle.putString("kAccount",mAccount);
                startActivity(AppealActivity.class, bundle);
            }

            @Override
            public void onFailed(String errCode, String errMessage) {
                DialogMaker.dismissProgressDialog();
                if (TextUtils.equals("400", errCode)) {
                    showHintDialog("提示", errMessage, "", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    });
                } else {
                    ToastUtils.showMessage(errMessage);
                }
            }
        });
    }


    /**
     * The same 60-second countdown with one-second ticks. Each tick shows whole seconds by integer
     * division, so 42700 ms shows 42.
     */
    private CountDownTimer timer = new CountDownTimer(
            60000, 1000) {



        public void onTick(long millisUntilFinished) {
            if (tv_get_phone_code != null) {
                tv_get_phone_code.setEnabled(false);
                tv_get_phone_code.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.bt_default));
                tv_get_phone_code.setText("" + millisUntilFinished
                        / 1000
                        + "秒后可重发");
            }
        }

        // Re-enables the get-code view and restores its colour and label when the countdown ends.
        public void onFinish() {
            if (tv_get_phone_code != null) {
                tv_get_phone_code.setEnabled(true);
                tv_get_phone_code.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.bt_change));
                tv_get_phone_code.setText("获取验证码");
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating views after the screen is
        // destroyed.
        if(timer != null)
        {
            timer.cancel();
        }
    }
}
