package com.velsanor.talk.AliPay;

import android.widget.TextView;

import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 支付宝红包。需要支付宝客户端，本机没有，页面只说明这一点。
 */
public class AliPayActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_ali_pay;
    }

    /**
     * No presenter: the page only shows fixed text.
     */
    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        // Default toolbar options; the title text is set on the next line.
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.personal_alipay_red_packet);
    }
}
