package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;

import butterknife.BindView;

import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.contact.MobileNewFragment;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 手机通讯录匹配: the friends whose phone numbers are in the phone book (MobileNewFragment).
 */
public class MobileContactActivity extends BaseActivity {

    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MobileContactActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mobile_contact;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
        // replace() keeps a repeated initView from stacking fragments. commitAllowingStateLoss
        // does not throw after the state was saved, but the transaction can then be lost on
        // restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mobile_contact_container, new MobileNewFragment())
                .commitAllowingStateLoss();
    }
}
