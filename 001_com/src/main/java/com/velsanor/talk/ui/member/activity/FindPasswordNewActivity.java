/*
 * Supplies the layout for a password-recovery screen; its view and presenter setup hooks are
 * empty, so the screen only shows that layout.
 */
package com.velsanor.talk.ui.member.activity;

import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;

public class FindPasswordNewActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_find_password_new;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initPresenter() {

    }
}
