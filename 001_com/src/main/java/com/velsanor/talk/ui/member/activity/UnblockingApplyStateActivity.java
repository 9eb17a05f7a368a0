/*
 * Shows the screen opened after an unblocking application succeeds; it only inflates its layout
 * and sets up the toolbar.
 */
package com.velsanor.talk.ui.member.activity;

import butterknife.BindView;

import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.xsf.zxing.R;

/**
 * 解禁申请状态
 */
public class UnblockingApplyStateActivity extends BaseActivity {
    /**
     * The id comes from com.xsf.zxing.R, the R this file imports, while the layout comes from the
     * app's R.
     */
    @BindView(com.xsf.zxing.R.id.mToolbar)
    MyToolbar mToolbar;

    @Override
    public int getLayoutId() {
        return com.velsanor.talk.R.layout.activity_unblocking_apply_state;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setToolBar(mToolbar, new ToolBarOptions());
    }
}
