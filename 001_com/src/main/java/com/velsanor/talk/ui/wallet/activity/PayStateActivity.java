package com.velsanor.talk.ui.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.WebViewActivity;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 网页订单支付的结果：成功或失败、金额、商品和单号；“完成”回到商户的回调页。
 */
public class PayStateActivity extends BaseActivity {

    /**
     * Every value travels as an intent extra. time is stored but not shown on this page.
     */
    public static void start(Context context, boolean success, String amount, String time, String orderNo, String goodsInfo, String callbackUrl) {
        Intent intent = new Intent(context, PayStateActivity.class);
        intent.putExtra("success", success);
        intent.putExtra("amount", amount);
        intent.putExtra("time", time);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("goodsInfo", goodsInfo);
        intent.putExtra("callbackUrl", callbackUrl);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_state;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        // Final so the done handler can read callbackUrl from it. A missing success extra shows as
        // failure.
        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.txt_state)).setText(intent.getBooleanExtra("success", false) ? "支付成功" : "支付失败");
        ((TextView) findViewById(R.id.txt_amount)).setText(intent.getStringExtra("amount"));
        ((TextView) findViewById(R.id.txt_goods_info)).setText(intent.getStringExtra("goodsInfo"));
        ((TextView) findViewById(R.id.txt_tradeno)).setText(intent.getStringExtra("orderNo"));
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = intent.getStringExtra("callbackUrl");
                // Without a callback URL, done just closes the page.
                if (!TextUtils.isEmpty(url)) {
                    Intent web = new Intent(PayStateActivity.this, WebViewActivity.class);
                    web.putExtra("url", url);
                    startActivity(web);
                }
                // Closes in both cases, so going back from the merchant page does not return here.
                finish();
            }
        });
    }
}
