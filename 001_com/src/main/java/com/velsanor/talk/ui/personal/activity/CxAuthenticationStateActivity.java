package com.velsanor.talk.ui.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 实名认证：已认证时显示认证状态；未认证时填写姓名和身份证号提交认证。认证通过后把结果
 * （USER_AUTHED）交回调用方，给了下一步页面时接着打开它（forwardResult 时由下一步页面交回结果）。
 */
public class CxAuthenticationStateActivity extends BaseActivity {

    public static final String USER_AUTHED = "USER_AUTHED";
    private static final String EXTRA_AUTHED = "authed";
    private static final String EXTRA_FORWARD_RESULT = "forwardResult";
    private static final String EXTRA_NEXT = "next";

    private TextView txt_state;
    private View layout_form;
    private EditText edt_real_name;
    private EditText edt_id_card;

    public static void startActivity(Activity activity, int requestCode, boolean authed) {
        startActivity(activity, requestCode, authed, false, null);
    }

    public static void startActivity(Activity activity, int requestCode, boolean authed, Class<?> next) {
        startActivity(activity, requestCode, authed, false, next);
    }

    public static void startActivity(Activity activity, int requestCode, boolean authed, boolean forwardResult, Class<?> next) {
        Intent intent = new Intent(activity, CxAuthenticationStateActivity.class);
        intent.putExtra(EXTRA_AUTHED, authed);
        intent.putExtra(EXTRA_FORWARD_RESULT, forwardResult);
        if (next != null) {
            intent.putExtra(EXTRA_NEXT, next);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cx_authentication_state;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.authentication);
        txt_state = findViewById(R.id.txt_auth_state);
        layout_form = findViewById(R.id.layout_auth_form);
        edt_real_name = findViewById(R.id.edt_real_name);
        edt_id_card = findViewById(R.id.edt_id_card);
        Button btn_auth_submit = findViewById(R.id.btn_auth_submit);
        btn_auth_submit.setOnClickListener(v -> submit());
        boolean authed = getIntent().getBooleanExtra(EXTRA_AUTHED, false) || TextUtils.equals("1", AppPreferences.getUserAuthState());
        showState(authed);
    }

    private void showState(boolean authed) {
        txt_state.setText(authed ? R.string.authenticated : R.string.unrecognized);
        layout_form.setVisibility(authed ? View.GONE : View.VISIBLE);
    }

    private void submit() {
        String realName = edt_real_name.getText().toString().trim();
        String idCard = edt_id_card.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.show(getString(R.string.personal_input_real_name));
            return;
        }
        if (idCard.length() != 18) {
            ToastUtils.show(getString(R.string.personal_input_id_card));
            return;
        }
        DialogMaker.showProgressDialog(this, "");
        TalkApi.updateRealName(realName, idCard, new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                AppPreferences.setUserAuthState("1");
                showState(true);
                onAuthed();
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        });
    }

    private void onAuthed() {
        Class<?> next = (Class<?>) getIntent().getSerializableExtra(EXTRA_NEXT);
        if (next != null) {
            Intent intent = new Intent(this, next);
            if (getIntent().getBooleanExtra(EXTRA_FORWARD_RESULT, false)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
                return;
            }
            startActivity(intent);
        }
        Intent result = new Intent();
        result.putExtra(USER_AUTHED, true);
        setResult(RESULT_OK, result);
        finish();
    }
}
