package com.velsanor.talk.ui.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 充值（type 1）或提现（type 2）的结果：成功或失败、金额、时间和单号。
 */
public class StateActivity extends BaseActivity {

    /**
     * Starts the result screen. A type of 2 shows a withdrawal and any other value a recharge. The
     * amount, time and order number are shown exactly as passed, with no formatting.
     */
    public static void start(Context context, int type, boolean success, String amount, String time, String orderNo) {
        Intent intent = new Intent(context, StateActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("success", success);
        intent.putExtra("amount", amount);
        intent.putExtra("time", time);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_state;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        Intent intent = getIntent();
        // A missing type extra reads as 1, so only an explicit 2 means withdrawal. A missing
        // success extra reads as failure.
        String business = intent.getIntExtra("type", 1) == 2 ? "提现" : "充值";
        ((TextView) findViewById(R.id.txt_state)).setText(business + (intent.getBooleanExtra("success", false) ? "成功" : "失败"));
        ((TextView) findViewById(R.id.txt_amount)).setText(intent.getStringExtra("amount"));
        ((TextView) findViewById(R.id.txt_time)).setText(intent.getStringExtra("time"));
        ((TextView) findViewById(R.id.txt_tradeno)).setText(intent.getStringExtra("orderNo"));
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only closes this screen. Nothing is returned to the screen that opened it.
                finish();
            }
        });
    }
}
