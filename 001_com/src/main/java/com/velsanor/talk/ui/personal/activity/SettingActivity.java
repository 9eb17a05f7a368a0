package com.velsanor.talk.ui.personal.activity;

import android.view.View;
import android.widget.TextView;

import com.velsanor.common.baseapp.AppManager;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.account.logout.AppLogoutHelper;
import com.velsanor.talk.ui.member.activity.LoginRegisterActivity;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 设置：新消息通知、安全和隐私、退出登录。
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.personal_setting);
        findViewById(R.id.txt_setting_new_message).setOnClickListener(this);
        findViewById(R.id.txt_setting_safety).setOnClickListener(this);
        findViewById(R.id.txt_setting_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_setting_new_message:
                startActivity(NewMessageSetActivity.class);
                break;
            case R.id.txt_setting_safety:
                startActivity(SafetyAndPrivacyActivity.class);
                break;
            case R.id.txt_setting_logout:
                // Logging out happens only from the confirm dialog's callback, never straight from
                // the click.
                showHintDialog("", getString(R.string.personal_logout_confirm), "", null, "", (dialog, which) -> logout());
                break;
            default:
                break;
        }
    }

    /**
     * The login screen is started before the other activities are closed, so it stays as the only one.
     */
    private void logout() {
        // The account is logged out before the login screen is started.
        AppLogoutHelper.logout();
        LoginRegisterActivity.startAction(this);
        // This screen is finished directly as well as through AppManager.
        finish();
        AppManager.getAppManager().finishAllActivity();
    }
}
