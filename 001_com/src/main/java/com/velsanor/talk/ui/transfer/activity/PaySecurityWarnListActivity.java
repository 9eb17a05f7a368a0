/*
 * Shows the warning reasons passed in as JSON and, on confirm, resubmits the original red packet
 * or transfer, then hands the returned token to the wallet SDK. The starting intent is kept whole
 * in data, and isPack picks which request to rebuild from its extras. The evoke listener closes
 * the screen on success-like statuses and unregisters itself after any result except cancel;
 * onDestroy unregisters it again.
 */
package com.velsanor.talk.ui.transfer.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.transfer.adapter.TransferPayWarnListAdapter;
import com.velsanor.talk.ui.transfer.api.TransferApi;
import com.velsanor.talk.ui.transfer.entity.TransferPayWarnListEntity;
import com.velsanor.talk.ui.wallet.request.WalletApi;
import com.velsanor.talk.widget.MyToolbar;
import com.fenretix.sdk.wepay.interfaces.AuthType;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListener;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.util.ArrayList;

/**
 * 付款前的风险提示：列出服务端要求确认的原因（4041 应答的 reasonData），付款人确认后带
 * temp_confirm 重新提交同一笔红包或转账，再在钱包 SDK 中付款。
 */
public class PaySecurityWarnListActivity extends BaseActivity {

    /**
     * The starting intent, holding both the reasons and every field of the original payment;
     * confirm reads it afresh on each submission.
     */
    private Intent data;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_security_warn_list;
    }

    @Override
    public void initPresenter() {
        data = getIntent();
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        TransferPayWarnListEntity entity = null;
        // A missing or unparsable reasons string still opens the screen, with an empty list, so
        // the payment can be confirmed.
        String reasons = data.getStringExtra(PaySecurityWarnActivity.Companion.getReasonDataKey());
        try {
            entity = TextUtils.isEmpty(reasons) ? null : new Gson().fromJson(reasons, TransferPayWarnListEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RecyclerView list = findViewById(R.id.mRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new TransferPayWarnListAdapter(R.layout.item_pay_security_warn,
                entity != null && entity.getResultData() != null ? entity.getResultData() : new ArrayList<TransferPayWarnListEntity.ResultDataBean>()));
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        // Shared by both request kinds; the token from the resubmission is what the wallet SDK
        // needs to take the payment.
        AccountApi.ResultCallback<String> evoke = new AccountApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String token) {
                // An empty token starts no payment and shows no message.
                if (!TextUtils.isEmpty(token)) {
                    WalletPay.evoke(AppConfig.WALLET_MERCHANT_ID, AppPreferences.getSxyWalletId(), token,
                            isPack() ? AuthType.REDPACKET : AuthType.TRANSFER, mOnEvokeResultListener);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                ToastUtils.show(msg);
            }
        };
        DialogMaker.showProgressDialog(this, "", false);
        if (isPack()) {
            // Every field comes from the extras under keys defined by PaySecurityWarnActivity; the
            // "1" is the temp_confirm value for the resubmission.
            WalletApi.sendRedPacket(data.getStringExtra(PaySecurityWarnActivity.Companion.getPackTypeKey()),
                    data.getStringExtra(PaySecurityWarnActivity.Companion.getCrashKey()),
                    data.getStringExtra(PaySecurityWarnActivity.Companion.getCountKey()),
                    data.getStringExtra(PaySecurityWarnActivity.Companion.getTidKey()),
                    data.getStringExtra(PaySecurityWarnActivity.Companion.getSessionIdKey()),
                    data.getStringExtra(PaySecurityWarnActivity.Companion.getHintKey()), "1", evoke);
        } else {
            // Transfer path: amount, session and remarks from the extras, with the same "1"
            // confirmation.
            TransferApi.INSTANCE.sendMoney(data.getStringExtra(PaySecurityWarnActivity.Companion.getAmountKey()),
                    data.getStringExtra(PaySecurityWarnActivity.Companion.getSessionIdKey()),
                    data.getStringExtra(PaySecurityWarnActivity.Companion.getRemarksKey()), "1", evoke);
        }
    }

    private boolean isPack() {
        // The presence of the pack-type extra alone selects the red packet path, so a transfer
        // intent must not carry it.
        return data.hasExtra(PaySecurityWarnActivity.Companion.getPackTypeKey());
    }

    private final OnEvokeResultListener mOnEvokeResultListener = new OnEvokeResultListenerAdapter() {
        @Override
        public void onEvokeResult(AuthType type, Status status, String msg) {
            super.onEvokeResult(type, status, msg);
            // Cancel returns before removal and keeps the listener registered, so confirm can be
            // tapped again.
            if (Status.CANCEL == status) {
                return;
            }
            // Sent and processing statuses are treated like success and close the screen.
            if (Status.SUCCESS == status || Status.SEND == status || Status.PROCESS == status) {
                finish();
            } else if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            }
            // Any result other than cancel unregisters the listener.
            WalletPay.removeOnEvokeResultListener(this);
        }
    };

    @Override
    protected void onDestroy() {
        // Covers the case where no result arrived, such as a cancel followed by leaving the
        // screen.
        WalletPay.removeOnEvokeResultListener(mOnEvokeResultListener);
        super.onDestroy();
    }
}
