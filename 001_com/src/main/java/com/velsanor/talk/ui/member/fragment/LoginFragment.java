package com.velsanor.talk.ui.member.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.event.LoginStatusEvent;
import com.velsanor.talk.ui.request.AccountApi;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * 账号密码登录（LoginNewActivity 的一页）：结果以 LoginStatusEvent 告诉宿主页面
 */
public class LoginFragment extends BaseFragment {
    public static final String TAG = LoginFragment.class.getSimpleName();

    private EditText et_account;
    private EditText et_password;
    private TextView tv_cue;
    private Button bt_login;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_login;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected void initView() {
        et_account = rootView.findViewById(R.id.et_account);
        et_password = rootView.findViewById(R.id.et_password);
        tv_cue = rootView.findViewById(R.id.tv_cue);
        bt_login = rootView.findViewById(R.id.bt_login);
        // The button stays disabled until both texts reach the length checked below.
        bt_login.setEnabled(false);
        // 账号和密码都至少 6 位时才能登录
        mRxManager.add(Observable.combineLatest(RxTextView.textChanges(et_account), RxTextView.textChanges(et_password),
                (account, pwd) -> account.length() > 5 && pwd.length() > 5)
                .subscribe(enable -> bt_login.setEnabled(enable)));
        bt_login.setOnClickListener(v -> login());
    }

    private void login() {
        final String account = et_account.getText().toString().trim();
        // The password is sent exactly as typed, with its spaces. Only the account is trimmed.
        String pwd = et_password.getText().toString();
        // Any earlier error is hidden before the new attempt.
        tv_cue.setVisibility(View.GONE);
        DialogMaker.showProgressDialog(getActivity(), "", false);
        AccountApi.loginWithPassword(getActivity(), account, pwd, new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                DialogMaker.dismissProgressDialog();
                // On success the host page takes over. This fragment only reports which account
                // logged in.
                EventBus.getDefault().post(new LoginStatusEvent("SUCESS", "", account));
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                DialogMaker.dismissProgressDialog();
                if (TextUtils.equals(errorCode, "21408")) {
                    // 账号被封，由宿主页面引导申诉
                    EventBus.getDefault().post(new LoginStatusEvent("APPEAL", errorMessage, account));
                } else if (TextUtils.equals(errorCode, "434")) {
                    // 没有设置登录密码，由宿主页面提示改用验证码登录
                    EventBus.getDefault().post(new LoginStatusEvent("", errorMessage, account));
                } else {
                    // Other failures are shown inline under the form and are not passed to the
                    // host page.
                    tv_cue.setVisibility(View.VISIBLE);
                    tv_cue.setText(errorMessage);
                }
            }
        });
    }
}
