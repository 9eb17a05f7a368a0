/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code
 * and submits both for verification. initView feeds the text streams of the phone and code fields
 * through combineLatest, which updates the shared isMobile and isCode flags, the get-code view and
 * the hint text, and sets the next button's look from both checks. onClick sends either the code
 * request or the verification through AccountApi. A sent code starts the 60-second timer that
 * locks the get-code view, and a successful verification hands the phone and the returned string
 * to ResetActivity and closes this screen; onDestroy cancels the timer.
 */
package com.velsanor.talk.ui.member.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;

import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.ViewUtils;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

/**
 * 找回密码
 */
public class FindActivity extends BaseActivity {

    /**
     * Layout for this screen; every id bound below must exist in it, or the generated binding
     * throws when it looks the view up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.act_find_password;
    }

    /**
     * No presenter is set up; the screen calls AccountApi directly.
     */
    @Override
    public void initPresenter() {

    }

    @BindView(R.id.ed_phone)
    EditText ed_phone;
    @BindView(R.id.tv_getcode)
    TextView tv_getcode;
    @BindView(R.id.ed_code)
    EditText ed_code;
    @BindView(R.id.bt_login)
    Button bt_login;
    @BindView(R.id.myToolbar)
    MyToolbar mToolbar;
    @BindView(R.id.tv_cue)
    TextView tv_cue;
    //记录手机号、验证码格式是否正确
    private boolean isMobile;
    /**
     * Both flags are written only inside the combined stream function. The focus listener reads
     * isMobile, so before the first phone edit it is still false.
     */
    private boolean isCode;

    @Override
    public void initView() {
        setToolBar(mToolbar,new ToolBarOptions());
        ed_phone.setHint("请输入手机号码");
        bt_login.setText("下一步");
        // The next button starts in its disabled look, and the combined stream below switches it
        // later.
        ViewUtils.setButtonBackground(this, bt_login, false);
        // skip(1) drops the value textChanges emits on subscription, so combineLatest first fires
        // after the user edits the phone field; the code stream emits its current text at once.
        Observable<CharSequence> phoneO = RxTextView.textChanges(ed_phone).skip(1);
        Observable<CharSequence> codeO = RxTextView.textChanges(ed_code);
        // combineLatest reruns this function whenever either field changes, once both have
        // emitted, and hands the result to the subscriber. Adding it to mRxManager ties the
        // subscription to that manager.
        mRxManager.add(Observable.combineLatest(phoneO, codeO, new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence phone, CharSequence code) {
                // Phone validity comes from BaseUtil.checkPhoneValid, while the code only has to
                // be non-empty.
                isMobile = BaseUtil.checkPhoneValid(phone.toString());
                isCode = !TextUtils.isEmpty(code);
                if(!isMobile)//号码不合法时禁用获取验证码按钮
                {
                    tv_getcode.setEnabled(isMobile);
                    tv_getcode.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.default_text));
                    // The error hint appears only at exactly 11 characters, so a number still
                    // being typed shows no warning. For example, 10 characters clears the hint and
                    // 11 invalid ones show it.
                    if(!TextUtils.isEmpty(phone)&&phone.length() == 11)
                    {
                        if(tv_cue!= null)
                        {
                            tv_cue.setText("请输入正确的手机号码");
                        }
                    }else{
                        if(tv_cue!= null)
                        {
                            tv_cue.setText("");
                        }
                    }
                }else{
                    tv_getcode.setEnabled(isMobile);
                    tv_getcode.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.bt_change));
                    // A leftover hint is cleared only when there is text to clear.
                    if(tv_cue!= null && !TextUtils.isEmpty(tv_cue.getText()))
                    {
                        tv_cue.setText("");
                    }
                }
                // Both checks must hold. A valid number with an empty code gives false, and the
                // next button keeps its disabled look.
                return isMobile&&isCode;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                ViewUtils.setButtonBackground(FindActivity.this, bt_login, aBoolean);
            }
        }));
        // Focus is a second path for the hint. Leaving a non-empty invalid number shows it at any
        // length, returning to the field clears it, and an empty field is left alone.
        ed_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!TextUtils.isEmpty(ed_phone.getText().toString())) {
                    if (hasFocus) {
                        tv_cue.setText("");
                    } else if (!isMobile) {
                        tv_cue.setText("请输入正确的手机号码");
                    }
                }
            }
        });
    }

    /**
     * Both ids are routed to this method by the generated binding class.
     */
    @OnClick({R.id.tv_getcode,R.id.bt_login})
    public void onClick(View view){
        switch (view.getId())
        {
            case R.id.bt_login:
                String phone = ed_phone.getText().toString();
                String code = ed_code.getText().toString();
                // Only emptiness is checked here, not the phone format.
                if(!TextUtils.isEmpty(phone)&&!TextUtils.isEmpty(code))
                {
                    // On success a non-empty result is passed with the phone to ResetActivity.
                    // This screen then finishes, so going back skips it.
                    AccountApi.verifySmsCode(this, phone, code, 4, new AccountApi.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // An empty result leaves the user here with no message.
                            if(!TextUtils.isEmpty(data))
                            {
                                ResetActivity.startAction(FindActivity.this,phone,data);
                                finish();
                            }
                        }

                        @Override
                        public void onFailed(String errCode, String errMessage) {
                            if(!TextUtils.isEmpty(errMessage))
                            {
                                ToastUtils.showToast(errMessage);
                            }
                        }
                    });
                }else{
                    ToastUtils.showToast("号码或验证码不能为空");
                }
                break;
            case R.id.tv_getcode:
                // The only local check before requesting a code is that the phone field is not
                // empty.
                if(TextUtils.isEmpty(ed_phone.getText().toString()))
                {
                    ToastUtils.showToast("手机号不能为空");
                    return;
                }
                // The countdown starts only after the server confirms the send, so a failed
                // request does not lock the view.
                AccountApi.sendSmsCode(this, ed_phone.getText().toString(), "4", "", new AccountApi.ResultCallback<Void>() {

                    @Override
                    public void onSuccess(Void data) {
                        if (timer != null) {
                            timer.start();
                        }
                    }

                    @Override
                    public void onFailed(String errCode, String errMessage) {
                        if(!TextUtils.isEmpty(errMessage))
                        {
                            ToastUtils.showToast(errMessage);
                        }
                        // A failure also cancels any countdown already running.
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                });
                break;
            default:
                break;
        }

    }
    /**
     * One timer instance serves every code request: 60 seconds in total, with a tick each second.
     */
    private CountDownTimer timer = new CountDownTimer(
            60000, 1000) {



        // Each tick keeps the view disabled and shows whole seconds by integer division, so 59400
        // ms shows 59. The null check skips ticks once the bindings are cleared.
        public void onTick(long millisUntilFinished) {
            if (tv_getcode != null) {
                tv_getcode.setEnabled(false);
                tv_getcode.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.bt_default));
                tv_getcode.setText("" + millisUntilFinished
                        / 1000
                        + "秒后可重发");
            }
        }

        // Restores the clickable state, colour and original label when the minute is up.
        public void onFinish() {
            if (tv_getcode!=null) {
                tv_getcode.setEnabled(true);
                tv_getcode.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.bt_change));
                tv_getcode.setText("获取验证码");
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks that would otherwise keep updating views of a destroyed
        // screen.
        if(timer != null)
        {
            timer.cancel();
        }
    }
}
