/*
 * Shows the activity_llbalance_safe_setting layout and makes the activity the click listener of
 * its four bound rows. initView calls initListener to register the rows, and onClick then branches
 * on the clicked row's id.
 */
package com.velsanor.talk.ui.llbalancewallet.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;

/**
 * description : 安全设置
 */
public class LlBalanceSafeSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Four clickable rows bound from the layout, each registered in initListener with this
     * activity as its listener.
     */
    @BindView(R.id.rl_real_name_info)
    RelativeLayout rl_real_name_info;
    @BindView(R.id.rl_face_authen)
    RelativeLayout rl_face_authen;
    @BindView(R.id.rl_change_pwd)
    RelativeLayout rl_change_pwd;
    @BindView(R.id.rl_find_pwd)
    RelativeLayout rl_find_pwd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_llbalance_safe_setting;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        initListener();
    }

    private void initListener() {
        rl_real_name_info.setOnClickListener(this);
        rl_face_authen.setOnClickListener(this);
        rl_change_pwd.setOnClickListener(this);
        rl_find_pwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the row that was tapped.
        switch (v.getId()) {
            case R.id.rl_real_name_info:
                break;
            case R.id.rl_face_authen:
                break;
            case R.id.rl_change_pwd:
                break;
            case R.id.rl_find_pwd:
                break;
        }
    }
}
