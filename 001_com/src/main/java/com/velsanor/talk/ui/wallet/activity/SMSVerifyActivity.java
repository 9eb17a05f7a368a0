package com.velsanor.talk.ui.wallet.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.wallet.model.BankPayResponse;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 快捷支付的短信验证：银行发到预留手机（PHONE）的验证码确认订单（OUTORDERID）的支付。
 */
public class SMSVerifyActivity extends BaseActivity {

    private EditText edtCode;
    private String outOrderId;
    /**
     * Passed unchanged to confirmBankPay; false when the extra is missing.
     */
    private boolean consume;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sms_verify;
    }

    @Override
    public void initPresenter() {
        // Order id from the page that started the bank payment. It is sent together with the code.
        outOrderId = getIntent().getStringExtra("OUTORDERID");
        consume = getIntent().getBooleanExtra("CONSUME", false);
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        ((TextView) findViewById(R.id.txt_phone)).setText(getIntent().getStringExtra("PHONE"));
        ((TextView) findViewById(R.id.txt_amount)).setText(getIntent().getStringExtra("BALANCE"));
        edtCode = findViewById(R.id.edt_code);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = edtCode.getText().toString().trim();
                // Only emptiness is checked; the confirm request decides whether the code is
                // right.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("请输入验证码");
                    return;
                }
                WalletApi.confirmBankPay(outOrderId, code, consume, new AccountApi.ResultCallback<BankPayResponse>() {
                    @Override
                    public void onSuccess(BankPayResponse response) {
                        // The response body is not read. Any success closes the page.
                        ToastUtils.show("支付成功");
                        finish();
                    }

                    @Override
                    public void onFailed(String errorCode, String msg) {
                        // The page stays open on failure, so another code can be entered.
                        ToastUtils.show(msg);
                    }
                });
            }
        });
    }
}
