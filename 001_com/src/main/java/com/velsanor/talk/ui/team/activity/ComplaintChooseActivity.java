/*
 * Offers three complaint reasons, and any of them opens the complaint submission screen. The page
 * starts through startAction and sets up its toolbar in initView.
 */
package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * @description 投诉选择页面
 */
public class ComplaintChooseActivity extends BaseActivity {

    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;

    @BindView(R.id.layout_0)
    RelativeLayout layout_0;
    @BindView(R.id.layout_1)
    RelativeLayout layout_1;
    @BindView(R.id.layout_2)
    RelativeLayout layout_2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_complaint_choose;
    }

    @Override
    public void initPresenter() {
    }

    public static void startAction(Activity activity) {
        Intent intent = new Intent(activity, ComplaintChooseActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        //设置toolbar
        setToolBar(myToolbar, new ToolBarOptions());
    }

    @OnClick({R.id.layout_0, R.id.layout_1, R.id.layout_2})
    public void onClick(View v) {
        switch (v.getId()) {
            // All three rows fall through to the same call and pass no extra, so the submit screen
            // cannot tell which reason was tapped.
            case R.id.layout_0:
            case R.id.layout_1:
            case R.id.layout_2:
                ComplaintSubmitActivity.startAction(ComplaintChooseActivity.this);
                break;
        }
    }
}
