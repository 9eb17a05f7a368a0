package com.velsanor.talk.ui.personal.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.cancelaccount.CancelAccountConfirmActivity;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 安全和隐私：更换手机号、注销账号。
 */
public class SafetyAndPrivacyActivity extends BaseActivity implements View.OnClickListener {

    private TextView txt_safety_phone;

    @Override
    public int getLayoutId() {
        return R.layout.activity_safety_and_privacy;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.personal_safety_and_privacy);
        txt_safety_phone = findViewById(R.id.txt_safety_phone);
        findViewById(R.id.rl_safety_change_phone).setOnClickListener(this);
        // Both rows go to the one onClick below.
        findViewById(R.id.txt_safety_cancel_account).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 更换手机号后回到这里时显示新号码
        String phone = AppPreferences.getPhone();
        // A missing or empty number shows as empty text.
        txt_safety_phone.setText(TextUtils.isEmpty(phone) ? "" : phone);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id; any other view is ignored.
        switch (view.getId()) {
            case R.id.rl_safety_change_phone:
                startActivity(ChangePhoneActivity.class);
                break;
            case R.id.txt_safety_cancel_account:
                startActivity(CancelAccountConfirmActivity.class);
                break;
            default:
                break;
        }
    }
}
