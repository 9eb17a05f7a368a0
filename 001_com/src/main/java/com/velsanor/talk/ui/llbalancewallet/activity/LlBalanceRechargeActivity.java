/*
 * Lets the user top up the wallet balance by picking a preset amount in a grid or typing a custom
 * one. Tapping pay asks the server for a recharge pre-order and hands its token to the WalletPay
 * SDK. Typed text is trimmed to two decimals and capped, and the chosen amount is kept as text in
 * cMoney, which the pay request and the result screen both read. initPresenter seeds cMoney from
 * the grid, initView styles the SDK and wires the listeners, and onResume shows the cached
 * balance. The SDK reports back through mOnEvokeResultListener, which opens BalanceStateActivity
 * and unregisters itself; onDestroy unregisters it too.
 */
package com.velsanor.talk.ui.llbalancewallet.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.balancewallet.activity.BalanceStateActivity;
import com.velsanor.talk.ui.balancewallet.bean.RechargePreOrderResponse;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.wallet.cache.BalanceCache;
import com.velsanor.talk.ui.wallet.request.WalletApi;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.utils.AmountUtils;
import com.velsanor.talk.widget.SquaresCustomGridView;
import com.fenretix.sdk.wepay.interfaces.AuthType;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListener;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.interfaces.ToolBarBackColorStyle;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.platform.decoration.WidgetCate;
import com.fenretix.sdk.wepay.platform.decoration.impl.WidgetDecorationImpl;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LlBalanceRechargeActivity extends BaseActivity implements View.OnClickListener {
    @BindView(com.xsf.zxing.R.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R.id.txt_unit)
    TextView txtUnit;
    @BindView(R.id.edt_custom)
    EditText edtCustom;
    @BindView(R.id.txt_remaining_sum)
    TextView txtRemainingSum;
    @BindView(R.id.sqv_fixed_amount)
    SquaresCustomGridView sqvFixedAmount;
    @BindView(R.id.btn_pay)
    Button btnPay;

    @BindView(R.id.activity_recharge)
    LinearLayout activityRecharge;
    /**
     * Cached balance as plain text, refreshed in each onResume.
     */
    private String remainingSum;
    /**
     * Selected amount as text, normally with two decimals such as "12.30"; seeded from the grid
     * and rewritten by the text watcher on every edit.
     */
    private String cMoney;
    /**
     * Request id of the last pre-order, saved when the SDK is evoked and passed on to the result
     * screen.
     */
    private String mTradeNo;
    /**
     * Upper cap on one top-up, used both for the comparison and as the text that replaces a
     * too-large entry.
     */
    private final static String MaxRechargeSum = "5000";

    /**
     * Seeds cMoney from the grid's current selection before any typing.
     */
    private void initData(){
        if(sqvFixedAmount != null)
            this.cMoney = sqvFixedAmount.getCurrentMoney().toString();
    }

    private void initMoneyView() {
        if(edtCustom != null) {
            if (sqvFixedAmount != null) {
                // Mirrors the grid's selection into the edit box, or empty text if there is none;
                // once the watcher is attached, this setText also recomputes cMoney through it.
                edtCustom.setText(sqvFixedAmount.getCurrentMoney() != null ? sqvFixedAmount.getCurrentMoney().toString(): "");
            }
            // Puts the cursor at the end of the new text.
            edtCustom.setSelection(edtCustom.getText().length());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_balance_recharge;
    }

    @Override
    public void initPresenter() {
        initData();
    }

    @Override
    public void initView() {
        // 关闭随机键盘
        WalletPay.setRandomKeyboard(false);
        // 显示背景颜色 显示导航文字颜色
        WalletPay.setWidgetDecoration(new ArrayList<>(Arrays.asList(
                new WidgetDecorationImpl(
                        WidgetCate.BUTTON,
                        "#556eb0",
                        "#FFFFFF"),
                new WidgetDecorationImpl(
                        WidgetCate.TITLE_BAR,
                        "#FFFFFF",
                        "#000000"))));
        // 返回箭头颜色black黑色
        WalletPay.setToolBarBackImg(ToolBarBackColorStyle.BLACK);

        setToolBar(mToolbar, new ToolBarOptions());

        // Runs before the text watcher is attached below, so this first fill leaves cMoney as
        // initData set it.
        initMoneyView();
        if (btnPay != null) {
            btnPay.setOnClickListener(this);
        }
        List<BigDecimal> mData = null;
        if(sqvFixedAmount != null) {
            mData = sqvFixedAmount.getData();
        }
        if(edtCustom != null) {
            final List<BigDecimal> finalMData = new ArrayList<>();
            if (mData != null) {
                finalMData.addAll(mData);
            }
            edtCustom.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String temp = editable.toString();
                    // Trims a third decimal digit: for "12.345" loc is 2 and three digits follow,
                    // so index 5 is deleted giving "12.34"; the edit fires this watcher again,
                    // repeating until at most two remain. Text starting with "." has loc 0 and is
                    // not trimmed.
                    int loc = temp.indexOf(".");
                    if (loc > 0) {
                        int DigitsCount = temp.length() - loc - 1;
                        if (DigitsCount > 2) {
                            editable.delete(loc + 3, loc + 4);
                        }
                    }
                    try {
                        // Truncates rather than rounds: "12.3" gives "12.30", "9.999" gives
                        // "9.99", and empty text gives "0.00".
                        cMoney = TextUtils.isEmpty(editable.toString()) ? "0.00" : new BigDecimal(editable.toString()).setScale(2, RoundingMode.DOWN).toString();
                    } catch (Exception e) {
                        // Text BigDecimal cannot parse, such as a lone ".", is kept as typed.
                        cMoney = !TextUtils.isEmpty(editable.toString()) ? editable.toString() : "0.00";
                        e.printStackTrace();
                    }

                    // When the AmountUtils checks of cMoney against 1 and against MaxRechargeSum
                    // both pass, a toast shows the cap and the whole text becomes "5000", which
                    // re-runs this watcher with the capped value.
                    if (!TextUtils.isEmpty(editable.toString()) && (AmountUtils.reachesMinimum(cMoney, "1") &&
                            AmountUtils.exceedsMaximum(cMoney, MaxRechargeSum))) {
                        ToastUtils.show("最大充值金额 " + MaxRechargeSum + " 元！");
                        editable.replace(0, editable.length(), MaxRechargeSum);
                    }
                }
            });
        }

        if(sqvFixedAmount != null) {
            sqvFixedAmount.setmItemClickListener(new SquaresCustomGridView.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (edtCustom != null) {
                        // Only grid position 5 enables typing, taking focus and opening the
                        // keyboard; any other position locks the box.
                        edtCustom.setEnabled(position == 5);
                        if (position == 5) {
                            edtCustom.requestFocus();
                            KeyboardUtils.showSoftInput(edtCustom);
                        }
                    }
                    // Copies the newly selected amount into the box, which updates cMoney through
                    // the watcher.
                    initMoneyView();
                }

                @Override
                public void onItemClick(String msg) {

                }
            });
        }
    }

    /**
     * Opens the recharge help page, ApiUrls.WEB_BASE_URL plus "recharge.html", in
     * X5WebViewActivity.
     */
    public void onBankRechargeNotice(View view) {
        Intent intent = new Intent(this, X5WebViewActivity.class);
        intent.putExtra("title", "蓝鸟常见充值问题解答");
        intent.putExtra("url", ApiUrls.WEB_BASE_URL + "recharge.html");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // Shows a progress dialog, then sends the asynchronous pre-order with whatever
                // cMoney holds at tap time.
                DialogMaker.showProgressDialog(this, "");
                rechargePreOrder();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the SDK listener before teardown so it no longer refers to this destroyed
        // activity.
        WalletPay.removeOnEvokeResultListener(mOnEvokeResultListener);
        super.onDestroy();
        if(sqvFixedAmount != null)
            sqvFixedAmount.release();
    }


    @Override
    protected void onResume() {
        try {
            // Shows the cached balance truncated to two decimals, or "0.00" when empty; if it does
            // not parse, the catch below shows it unformatted.
            remainingSum = BalanceCache.getBalance().toPlainString();
            if(txtRemainingSum != null)
                txtRemainingSum.setText("当前余额:￥" + (TextUtils.isEmpty(remainingSum) ? "0.00" : new BigDecimal(remainingSum).setScale(2, RoundingMode.DOWN)));
        } catch (NumberFormatException e) {
            if(txtRemainingSum != null)
                txtRemainingSum.setText("当前余额:￥" + remainingSum);
        }
        super.onResume();
    }

    /**充值订单请求*/
    private void rechargePreOrder() {
        // Posts cMoney for a pre-order; only a response carrying result data goes on to
        // WalletPay.evoke with the app id, the stored wallet id, the order token and the RECHARGE
        // auth type.
        WalletApi.requestRechargePreOrder(cMoney, true, new AccountApi.ResultCallback<RechargePreOrderResponse>() {
            @Override
            public void onSuccess(RechargePreOrderResponse data) {
                if (data != null && data.getResultData() != null) {
                    // The request id is stored in mTradeNo in the same expression that passes it
                    // to the SDK, so the listener can report it later.
                    WalletPay.evoke(AppConfig.pushAppId,
                            AppPreferences.getSxyWalletId(),
                            data.getResultData().getToken(),
                            AuthType.RECHARGE,
                            mOnEvokeResultListener,
                            mTradeNo = data.getResultData().getRequestId());
                }
            }

            @Override
            public void onFailed(String code, String error) {
                // Failures only show the server's message.
                ToastUtils.show(error);
            }
        });
    }


    /**
     * Receives the SDK's recharge outcome for the order evoked in rechargePreOrder.
     */
    private OnEvokeResultListener mOnEvokeResultListener = new OnEvokeResultListenerAdapter() {
        @Override
        public void onRechargeResult(Status status, String recordId) {
            super.onWithholdingResult(status, recordId);

            // A cancelled payment returns without opening the result screen and without
            // unregistering this listener.
            if (Status.CANCEL == status) {
                return;
            }
            // Opens the result screen with type 1; SUCCESS, PROCESS and SEND all count as success
            // and any other status as failure, with cMoney truncated to two decimals as the
            // amount.
            BalanceStateActivity.start(LlBalanceRechargeActivity.this, 1, Status.SUCCESS == status ||  Status.PROCESS == status || Status.SEND == status, new BigDecimal(cMoney).setScale(2, RoundingMode.DOWN).toString(), AppPreferences.getPhone(), mTradeNo);
            // Unregisters only after a non-cancel result has been handled.
            WalletPay.removeOnEvokeResultListener(this);
        }
    };

}
