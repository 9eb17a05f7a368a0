/*
 * Checks the typed amount, asks the server through TransferApi.sendMoney for a transfer order,
 * opens the wallet SDK's pay flow with the order's token and, once the wallet reports a result,
 * posts a custom transfer message into the P2P session. The fields money, remark and transferInfo
 * carry one transfer across these asynchronous steps. transfer() fills money and remark, the order
 * callback fills transferInfo, and sendTransferMessage() reads all three. A single wallet listener
 * serves every attempt; it is detached after each non-cancelled result and again in onDestroy.
 */
package com.velsanor.talk.ui.transfer.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.transfer.api.TransferApi;
import com.velsanor.talk.utils.AmountUtils;
import com.velsanor.talk.widget.MyToolbar;
import com.fenretix.sdk.wepay.interfaces.AuthType;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListener;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.extension.TransferAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 转账给单聊的对方（mSessionID）：从零钱钱包付款，支付在钱包 SDK 中完成；付款后把转账消息发到会话里。
 * 服务端要求确认时（4041）转到安全提示页。
 */
public class TransferActivity extends BaseActivity {

    /**
     * Upper bound kept as a decimal string so it can go to AmountUtils and also be printed in the
     * toast that rejects an amount, which then reads "单笔转账金额最高 50000 元".
     */
    private static final String MAX_AMOUNT = "50000";

    /**
     * Account of the other user, read from the "mSessionID" extra. It serves as the payee sent to
     * the server, the P2P session the message goes to, and the name shown in the title and the
     * default content.
     */
    private String sessionId;
    /**
     * Token of the current order. It is set only when sendMoney succeeds with a non-empty token,
     * and it becomes the message's "transferinfo".
     */
    private String transferInfo;
    private String money;
    private String remark;
    private EditText edtAmount;
    private EditText edtRemark;

    @Override
    public int getLayoutId() {
        return R.layout.activity_transfer;
    }

    @Override
    public void initPresenter() {
        sessionId = getIntent().getStringExtra("mSessionID");
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        ((TextView) findViewById(R.id.txt_name)).setText("转账给 " + NimUserInfoCache.getInstance().getUserDisplayName(sessionId));
        edtAmount = findViewById(R.id.edt_amount);
        edtRemark = findViewById(R.id.edt_remark);
        findViewById(R.id.btn_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transfer();
            }
        });
    }

    /**
     * Validates the input and starts the server order. Nothing is paid here; payment happens later
     * in the wallet SDK and is answered through mOnEvokeResultListener.
     */
    private void transfer() {
        final String amount = edtAmount.getText().toString().trim();
        // The emptiness test runs first, so AmountUtils never receives an empty string. Anything
        // below 0.01 stops here with a toast.
        if (TextUtils.isEmpty(amount) || AmountUtils.isLess(amount, "0.01")) {
            ToastUtils.show("转账金额最低 0.01 元");
            return;
        }
        if (AmountUtils.isGreater(amount, MAX_AMOUNT)) {
            ToastUtils.show("单笔转账金额最高 " + MAX_AMOUNT + " 元");
            return;
        }
        // The server, the security warning page and the message all receive this
        // AmountUtils.add(amount, "0") result, not the raw text from the field.
        money = AmountUtils.add(amount, "0");
        remark = edtRemark.getText().toString().trim();
        // The progress dialog is shown as not cancellable while the order request runs.
        DialogMaker.showProgressDialog(this, "", false);
        TransferApi.INSTANCE.sendMoney(money, sessionId, remark, null, new AccountApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String token) {
                // An empty token ends the flow here: no wallet is opened and no message is sent.
                if (!TextUtils.isEmpty(token)) {
                    // the order's token names the transfer (the message's transferinfo)
                    transferInfo = token;
                    // Pays from the wallet id kept in AppPreferences under the app's merchant id,
                    // with AuthType.TRANSFER. The result arrives in mOnEvokeResultListener.
                    WalletPay.evoke(AppConfig.WALLET_MERCHANT_ID, AppPreferences.getSxyWalletId(), token, AuthType.TRANSFER, mOnEvokeResultListener);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // On "4041", money, payee, remark and the server's message go to
                // PaySecurityWarnActivity with type "2". Any other failure only shows the server's
                // msg.
                if (TextUtils.equals("4041", code)) {
                    PaySecurityWarnActivity.Companion.startPayWarn(TransferActivity.this, money, sessionId, remark, msg, "2");
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * Handles the wallet's answer for the current transfer, using the money, remark and
     * transferInfo kept in the fields.
     */
    private final OnEvokeResultListener mOnEvokeResultListener = new OnEvokeResultListenerAdapter() {
        @Override
        public void onTransferResult(Status status, String msg) {
            super.onTransferResult(status, msg);
            // A cancel returns before the removal below, so the listener stays registered until
            // onDestroy.
            if (Status.CANCEL == status) {
                return;
            }
            // Only the status that maps to case 1 posts the transfer message. Every other status
            // shows msg when there is one and sends nothing.
            switch (TransferStatusSwitchMap.$SwitchMap$com$fenretix$sdk$wepay$interfaces$Status[status.ordinal()]) {
                case 1:
                    sendTransferMessage();
                    break;
                default:
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg);
                    }
            }
            WalletPay.removeOnEvokeResultListener(this);
        }
    };

    @Override
    protected void onDestroy() {
        // Detaches the listener so the wallet SDK cannot call back into a destroyed activity, for
        // example after a cancel that skipped the removal.
        WalletPay.removeOnEvokeResultListener(mOnEvokeResultListener);
        super.onDestroy();
    }

    /**
     * 付款后把转账消息发到会话里，对方点开后确认收款或退还。
     */
    private void sendTransferMessage() {
        // The attachment is filled from this JSON through fromJson. Its status always starts as
        // the fixed "40001".
        JSONObject data = new JSONObject();
        data.put("transferinfo", transferInfo);
        data.put("money", money);
        data.put("recaccid", sessionId);
        data.put("status", "40001");
        data.put("title", "转账");
        // With an empty remark the content names the payee as "转账给" plus the display name;
        // otherwise the remark itself is used.
        data.put("content", TextUtils.isEmpty(remark) ? "转账给" + NimUserInfoCache.getInstance().getUserDisplayName(sessionId) : remark);
        data.put("description", remark);
        // Send time as milliseconds since the epoch, stored as a string.
        data.put("transfertime", String.valueOf(System.currentTimeMillis()));
        TransferAttachment attachment = new TransferAttachment();
        attachment.fromJson(data);
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.P2P, "[转账]", attachment);
        // Every outcome finishes the activity. Success and failure show a toast, with the failure
        // code in its text; an exception closes without one.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                ToastUtils.show("转账已提交");
                finish();
            }

            @Override
            public void onFailed(int code) {
                ToastUtils.show("转账消息发送失败：" + code);
                finish();
            }

            @Override
            public void onException(Throwable exception) {
                finish();
            }
        });
    }
}
