/*
 * Lets the user top up the wallet balance by picking a preset amount from a grid or typing a
 * custom one. Pressing pay requests a pre-order from WalletApi and passes its token to WalletPay.
 * The chosen amount lives in cMoney: initData seeds it from the grid, and the text watcher keeps
 * it as a two-decimal string. When WalletPay reports any result other than cancel,
 * BalanceStateActivity opens with a success flag, the amount and the trade number saved from the
 * pre-order. The current balance is read from BalanceCache each time the screen resumes.
 */
package com.velsanor.talk.ui.balancewallet.activity;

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

public class BalanceRechargeActivity extends BaseActivity implements View.OnClickListener {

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

    private static final String MaxRechargeSum = "5000";
    /**
     * Holds the request id from the last pre-order response. It is set in the same call that
     * evokes WalletPay and is then passed on to BalanceStateActivity.
     */
    private String mTradeNo;

    private String remainingSum;// 当前余额
    private String cMoney;// 充值金额


    /**
     * WalletPay receives this listener through evoke. It removes itself after handling a
     * non-cancel result, and onDestroy also removes it.
     */
    private OnEvokeResultListener mOnEvokeResultListener = new OnEvokeResultListenerAdapter() {

        @Override
        public void onRechargeResult(Status status, String s) {
            super.onWithholdingResult(status, s);
            // A cancel returns before the result screen opens and leaves the listener registered.
            if (Status.CANCEL == status) {// 取消充值
                return;
            }

            // SUCCESS, PROCESS and SEND all count as success for the result screen, and any other
            // status shows failure. The amount is cut to two decimals, not rounded, so 12.345
            // becomes 12.34.
            BalanceStateActivity.start(BalanceRechargeActivity.this,
                    1, Status.SUCCESS == status || Status.PROCESS == status
                            || Status.SEND == status,
                    new BigDecimal(cMoney).setScale(2, RoundingMode.DOWN).toString(), AppPreferences.getPhone(), mTradeNo);
            WalletPay.removeOnEvokeResultListener(this);
        }
    };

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
        WalletPay.setRandomKeyboard(false);//是否随机密码键盘
        WalletPay.setWidgetDecoration(new ArrayList<>(Arrays.asList(// 自定义颜色
                new WidgetDecorationImpl(WidgetCate.BUTTON, "#556eb0", "#FFFFFF"),
                new WidgetDecorationImpl(WidgetCate.TITLE_BAR, "#FFFFFF", "#000000"))));
        WalletPay.setToolBarBackImg(ToolBarBackColorStyle.BLACK);

        setToolBar(mToolbar, new ToolBarOptions());

        initMoneyView();
        if (btnPay != null) {
            btnPay.setOnClickListener(this);
        }

        List<BigDecimal> data = null;
        if (sqvFixedAmount != null) {
            data = sqvFixedAmount.getData();
        }
        if (edtCustom != null) {
            final List<BigDecimal> finalData = new ArrayList<>();
            if (data != null) {
                finalData.addAll(data);
            }
            edtCustom.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 限制精确小数位数，如果小数位大于2位，截掉后面的。
                    String editable = s.toString();
                    // A position above 0 means a dot that is not the first character. For "12.345"
                    // the dot is at 2 and three digits follow, so the character at 5 is deleted,
                    // leaving "12.34". Editing the Editable here calls afterTextChanged again with
                    // the trimmed text.
                    int position = editable.indexOf(".");
                    if (position > 0 && editable.length() - position - 1 > 2) {// 已经存在小数点，并且小数位大于2位
                        s.delete(position + 3, position + 4);// 只保留两个小数点
                    }

                    try {
                        // Empty input maps to "0.00". Other input is parsed and cut to two
                        // decimals, so "7" becomes "7.00".
                        cMoney = TextUtils.isEmpty(s.toString()) ? "0.00" : new BigDecimal(s.toString()).setScale(2, RoundingMode.DOWN).toString();
                    } catch (Exception e) {// 无法解析时保留原始输入
                        cMoney = TextUtils.isEmpty(s.toString()) ? "0.00" : s.toString();
                        e.printStackTrace();
                    }

                    // When AmountUtils.isGreater reports cMoney above 5000, the text is replaced
                    // with "5000". That replacement runs the watcher again and sets cMoney to
                    // "5000.00".
                    if (!TextUtils.isEmpty(s.toString()) && AmountUtils.isGreater(cMoney, "5000")) {
                        ToastUtils.showToast("最大充值金额 5000 元！");
                        s.replace(0, s.length(), "5000");
                    }
                }
            });
        }

        if (sqvFixedAmount != null) {
            sqvFixedAmount.setmItemClickListener(new SquaresCustomGridView.ItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    if (edtCustom != null) {
                        // Position 5 is the custom-amount cell, so the field is editable only
                        // while that cell is picked.
                        edtCustom.setEnabled(pos == 5);
                        if (pos == 5) {// 输入自定义金额，弹出键盘
                            edtCustom.requestFocus();
                            KeyboardUtils.showSoftInput(edtCustom);
                        }
                    }

                    // initMoneyView writes the grid's current money into the field, which fires
                    // the text watcher and so also updates cMoney.
                    initMoneyView();
                }

                @Override
                public void onItemClick(String money) {

                }
            });
        }
    }

    /**
     * Seeds cMoney from the grid's current selection. The text watcher overwrites it on later
     * edits.
     */
    private void initData() {
        if (sqvFixedAmount != null) {
            cMoney = sqvFixedAmount.getCurrentMoney().toString();
        }
    }

    /**
     * 初始化金额显示控件
     */
    private void initMoneyView() {
        if (edtCustom != null) {
            if (sqvFixedAmount != null) {
                // A null current money clears the field, and the watcher then sets cMoney to
                // "0.00".
                edtCustom.setText(sqvFixedAmount.getCurrentMoney() != null ? sqvFixedAmount.getCurrentMoney().toString() : "");
            }
            // 设置EditText光标位置 为文本末端
            Editable etext = edtCustom.getText();
            edtCustom.setSelection(etext.length());
        }
    }

    /***
     * 预下单
     * */
    private void rechargePreOrder() {
        // The amount sent is cMoney as last set by the watcher or initData. On a success that
        // carries result data, WalletPay is evoked with the push app id, the stored wallet id and
        // the returned token. mTradeNo is assigned the request id inside the argument list, so it
        // is set before evoke runs.
        WalletApi.requestRechargePreOrder(cMoney, true, new AccountApi.ResultCallback<RechargePreOrderResponse>() {
            @Override
            public void onSuccess(RechargePreOrderResponse rechargePreOrderResponse) {
                if (rechargePreOrderResponse != null && rechargePreOrderResponse.getResultData() != null) {
                    WalletPay.evoke(AppConfig.pushAppId,
                            AppPreferences.getSxyWalletId(),
                            rechargePreOrderResponse.getResultData().getToken(),
                            AuthType.RECHARGE, mOnEvokeResultListener, mTradeNo = rechargePreOrderResponse.getResultData().getRequestId());
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                // On failure the server message is only shown as a toast.
                ToastUtils.showToast(errorMsg);
            }
        });
    }

    /**
     * Opens X5WebViewActivity with a title extra and a url extra built from ApiUrls.WEB_BASE_URL.
     */
    public void onBankRechargeNotice(View view) {
        Intent intent = new Intent(BalanceRechargeActivity.this, X5WebViewActivity.class);
        intent.putExtra("title", "星语常见充值问题解答");
        intent.putExtra("url", ApiUrls.WEB_BASE_URL + "recharge.html");
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // The progress dialog is shown before the pre-order request starts.
                DialogMaker.showProgressDialog(BalanceRechargeActivity.this, "");
                rechargePreOrder();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the result listener in case no result arrived while the screen was open. The
        // grid is released after super.onDestroy.
        WalletPay.removeOnEvokeResultListener(mOnEvokeResultListener);
        super.onDestroy();
        if (sqvFixedAmount != null) {
            sqvFixedAmount.release();
        }
    }

    @Override
    protected void onResume() {
        // The balance is read on every resume, so changes made elsewhere through BalanceCache show
        // up here. A parsable value is shown cut to two decimals, for example 10.567 shows as
        // 10.56. If parsing throws, the raw text is shown instead.
        try {
            remainingSum = BalanceCache.getBalance().toPlainString();
            if (txtRemainingSum != null) {
                txtRemainingSum.setText("当前余额:￥" + (TextUtils.isEmpty(remainingSum) ? "0.00" : new BigDecimal(remainingSum).setScale(2, RoundingMode.DOWN)));
            }
        } catch (NumberFormatException exception) {
            if (txtRemainingSum != null) {
                txtRemainingSum.setText("当前余额:￥" + remainingSum);
            }
        }
        super.onResume();
    }
}
