package com.velsanor.talk.ui.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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
 * 实名认证：已认证时显示认证状态；未认证时填写姓名和身份证号提交，通过后回到调用方
 * （有下一步页面时打开它）。
 */
public class CxAuthenticationStateActivity extends BaseActivity {

    /**
     * Extra keys. The KEY_FROM_X5 value is also handed on to the next page.
     */
    private static final String KEY_AUTHED = "authed";
    private static final String KEY_FROM_X5 = "fromX5Web";
    private static final String KEY_NEXT = "next";

    private EditText edtName;
    private EditText edtIdCard;
    private boolean fromX5Web;
    private Class<?> next;

    /**
     * The shorter forms pass fromX5Web as false, and open no next page unless one is given.
     */
    public static void startActivity(Activity activity, int requestCode, boolean authed) {
        startActivity(activity, requestCode, authed, false, null);
    }

    public static void startActivity(Activity activity, int requestCode, boolean authed, Class<?> next) {
        startActivity(activity, requestCode, authed, false, next);
    }

    public static void startActivity(Activity activity, int requestCode, boolean authed, boolean fromX5Web, Class<?> next) {
        Intent intent = new Intent(activity, CxAuthenticationStateActivity.class);
        intent.putExtra(KEY_AUTHED, authed);
        intent.putExtra(KEY_FROM_X5, fromX5Web);
        if (next != null) {
            // A Class is Serializable, so it can travel as an extra and be read back with
            // getSerializableExtra.
            intent.putExtra(KEY_NEXT, next);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cx_authentication_state;
    }

    @Override
    public void initPresenter() {
        fromX5Web = getIntent().getBooleanExtra(KEY_FROM_X5, false);
        next = (Class<?>) getIntent().getSerializableExtra(KEY_NEXT);
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        // Either the caller's flag or a stored state of "1" counts as verified. In that case only
        // the state text shows and the form is hidden.
        boolean authed = getIntent().getBooleanExtra(KEY_AUTHED, false) || TextUtils.equals("1", AppPreferences.getUserAuthState());
        TextView state = findViewById(R.id.txt_auth_state);
        edtName = findViewById(R.id.edt_real_name);
        edtIdCard = findViewById(R.id.edt_id_card);
        View submit = findViewById(R.id.btn_submit);
        state.setText(authed ? "已实名认证" : "未实名认证");
        int formVisibility = authed ? View.GONE : View.VISIBLE;
        edtName.setVisibility(formVisibility);
        edtIdCard.setVisibility(formVisibility);
        submit.setVisibility(formVisibility);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String name = edtName.getText().toString().trim();
        String idCard = edtIdCard.getText().toString().trim();
        // Both fields are required after trimming, and nothing is sent otherwise.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            ToastUtils.show("请填写姓名和身份证号");
            return;
        }
        DialogMaker.showProgressDialog(this, "加载中...", false);
        TalkApi.verifyIdentity(name, idCard, new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                // Storing the state lets later openings show it as verified without the caller's
                // flag.
                AppPreferences.setUserAuthState("1");
                ToastUtils.show("认证成功");
                // The result is set before finish so the caller's onActivityResult gets RESULT_OK.
                // On failure the page stays open and no result is set.
                setResult(Activity.RESULT_OK);
                if (next != null) {
                    Intent intent = new Intent(CxAuthenticationStateActivity.this, next);
                    intent.putExtra(KEY_FROM_X5, fromX5Web);
                    // The next page opens on top before this one closes, and it receives the same
                    // fromX5Web flag.
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onFailed(String code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }
}
