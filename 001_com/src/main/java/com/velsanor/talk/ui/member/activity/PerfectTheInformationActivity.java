package com.velsanor.talk.ui.member.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.widget.MyToolbar;

/**
 * 注册的最后一步：填写昵称后注册，再用刚设的密码登录，进入首页
 */
public class PerfectTheInformationActivity extends BaseActivity {
    /**
     * Extra keys. All four values are handed on to the register call.
     */
    private static final String PHONE = "PHONE";
    private static final String CODE = "CODE";
    private static final String PASSWORD = "PASSWORD";
    private static final String MSG_ID = "MSG_ID";

    private EditText et_nickname;

    /**
     * @param msgId 校验短信验证码后服务器给的凭证
     */
    public static void startAction(Activity activity, String phone, String code, String password, String msgId) {
        Intent intent = new Intent(activity, PerfectTheInformationActivity.class);
        intent.putExtra(PHONE, phone);
        intent.putExtra(CODE, code);
        intent.putExtra(PASSWORD, password);
        intent.putExtra(MSG_ID, msgId);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_perfect_information;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        MyToolbar toolbar = findViewById(R.id.mToolbar);
        setToolBar(toolbar, new ToolBarOptions());
        et_nickname = findViewById(R.id.et_nickname);
        Button bt_complete = findViewById(R.id.bt_complete);
        bt_complete.setOnClickListener(v -> complete());
    }

    private void complete() {
        // Leading and trailing spaces are dropped, so a name made only of spaces counts as empty.
        final String name = et_nickname.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(getString(R.string.core_nickname_empty));
            return;
        }
        final String phone = getIntent().getStringExtra(PHONE);
        final String password = getIntent().getStringExtra(PASSWORD);
        // The dialog cannot be cancelled, so the user waits for the register answer and then the
        // login answer.
        DialogMaker.showProgressDialog(this, "", false);
        AccountApi.register(this, phone, getIntent().getStringExtra(CODE), password, name,
                getIntent().getStringExtra(MSG_ID), "", new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        // Registering does not log in, so the same phone and password are used
                        // next for a password login.
                        AccountApi.loginWithPassword(PerfectTheInformationActivity.this, phone, password, new AccountApi.ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                DialogMaker.dismissProgressDialog();
                                // Finishing removes this step from the back stack once the home
                                // page is open.
                                MainActivity.startAction(PerfectTheInformationActivity.this);
                                finish();
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMessage) {
                                DialogMaker.dismissProgressDialog();
                                ToastUtils.showShort(getString(R.string.core_register_login_failed));
                                // The account exists by now, so the user is sent to the login page
                                // to sign in by hand.
                                LoginActivity.startAction(PerfectTheInformationActivity.this);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        DialogMaker.dismissProgressDialog();
                    }
                });
    }
}
