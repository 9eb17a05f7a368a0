/*
 * Lets the user withdraw wallet balance. The entered amount is kept to two decimals and capped by
 * the cached balance and by the configured single-withdrawal maximum, while the net amount after
 * fees is shown as the user types. Fee settings come from a wallet config request started in
 * initPresenter and repeated whenever a step finds them missing; the first successful load fills
 * the rate text and recomputes the net amount. Pressing withdraw checks the limits, asks the
 * server for a pre-order token and hands it to the WalletPay SDK, whose withholding result opens
 * the result screen.
 */
package com.velsanor.talk.ui.balancewallet.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.wallet.cache.BalanceCache;
import com.velsanor.talk.ui.balancewallet.bean.RechargePreOrderResponse;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.wallet.bean.ServiceTimeBean;
import com.velsanor.talk.ui.wallet.model.WalletConfigResponse;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.utils.AmountUtils;
import com.velsanor.talk.utils.DialogUtils2;
import com.fenretix.sdk.wepay.interfaces.AuthType;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListener;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.interfaces.ToolBarBackColorStyle;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.platform.decoration.WidgetDecoration;
import com.fenretix.sdk.wepay.platform.decoration.WidgetCate;
import com.fenretix.sdk.wepay.platform.decoration.impl.WidgetDecorationImpl;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;

public class BalanceWithdrawActivity extends BaseActivity {

    private static final int REQ_SELECT_TYPE = 1;

    @BindView(com.xsf.zxing.R.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R.id.edt_crash)
    EditText edtCrash;

    @BindView(R.id.txt_remaining_sum)
    TextView txtRemainingSum;
    @BindView(R.id.txt_withdraw_explain)
    TextView txtWithdrawExplain;
    @BindView(R.id.txt_crash)
    TextView txtCrash;
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.txt_rate)
    TextView txt_rate;
    @BindView(R.id.btn_withdraw)
    Button btnWithdraw;
    @BindView(R.id.activity_withdraw_deposit)
    LinearLayout activityWithdrawDeposit;

    /**
     * Current balance as a plain decimal string, reread on every resume; it caps the entered
     * amount and fills the full-withdrawal shortcut.
     */
    private String remainingSum;
    /**
     * Entered amount, "0.00" for an empty field; the disposeCharge run after the first config load
     * sets it, so it is set whenever mPayconfigEntity is non-null.
     */
    private String iCrash;
    /**
     * Net amount after fees; it is "0.00" when the amount is below the minimum fee or the
     * calculation throws.
     */
    private String oCrash;
    // 费率
    private String rate = "0.00";
    // 基础手续费
    private String baseTax = "0.00";
    /**
     * Minimum fee: the charged fee is raised to it when smaller, and amounts below it give a net
     * of zero.
     */
    private String tax = "0.00";

    // 配置是否已加载
    private boolean loadConfigSuccess = false;

    //交易流水号
    private String mTradeNo;

    private WalletPay mWalletPay;
    private WalletConfigResponse.ResultDataEntity.CxswitchEntity mCXCxswitchconfig;
    /**
     * Withdrawal limits and fee settings; null until getConfig succeeds, and each step that needs
     * it requests the config again instead of going on.
     */
    private WalletConfigResponse.ResultDataEntity.PayconfigEntity mPayconfigEntity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_balabce_withdraw;
    }

    @Override
    public void initPresenter() {
        getConfig();
    }


    @Override
    public void initView() {
        // These WalletPay calls set SDK-wide display options (keyboard, button and title bar
        // colours, back icon) before any payment screen opens.
        WalletPay.setRandomKeyboard(false);
        ArrayList<WidgetDecoration> widgetDecorations = new ArrayList<>(Arrays.asList(
                new WidgetDecorationImpl(WidgetCate.BUTTON, "#556eb0", "#FFFFFF")
                , new WidgetDecorationImpl(WidgetCate.TITLE_BAR, "#FFFFFF", "#000000")));

        WalletPay.setWidgetDecoration(widgetDecorations);
        WalletPay.setToolBarBackImg(ToolBarBackColorStyle.BLACK);

        ToolBarOptions options = new ToolBarOptions();
        setToolBar(mToolbar, options);

        edtCrash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                String content;

                if (!TextUtils.isEmpty(s)) {
                    content = s.toString();
                } else {
                    content = "";
                }

                // index stays 0 for an empty field and becomes -1 when there is no dot; both fail
                // the index > 0 test, as does a leading dot.
                int index = 0;

                if (!TextUtils.isEmpty(content)) {
                    index = content.indexOf(".");
                }

                if (index > 0) {
                    // Only the third decimal digit is deleted, and that edit fires this watcher
                    // again, so longer fractions are cut one digit per pass; e.g. "12.345" has
                    // index 2 and three fraction digits, so deleting index+3..index+4 removes the
                    // "5", leaving "12.34".
                    if (content.length() - index - 1 > 2) {
                        s.delete(index + 3, index + 4);
                    }
                }

                disposeCharge(s);

            }
        });

        initTime();

    }

    private void disposeCharge(Editable s) {
        // Without config the limits and fees are unknown, so it requests the config and skips this
        // edit; the first successful load runs this method again through initAccountView.
        if (mPayconfigEntity == null) {
            getConfig();
            return;
        }
        try {
            iCrash = TextUtils.isEmpty(s.toString()) ? "0.00" : s.toString();
        } catch (NumberFormatException e) {
            iCrash = "0.00";
        }
        if (AmountUtils.isGreater(iCrash, remainingSum)) {
            ToastUtils.show("单笔提现金额最高：" + remainingSum + "元");

            if (!TextUtils.isEmpty(s)) {
                // Replacing the text fires the watcher again, so the capped value passes through
                // this method afresh and its fee is computed there.
                s.replace(0, s.length(), "" + remainingSum);
            }
            return;
        }

        if (AmountUtils.isGreater(iCrash, mPayconfigEntity.getSxyWithdrawMax())) {
            ToastUtils.show("单笔提现金额最高：" + mPayconfigEntity.getSxyWithdrawMax() + "元");

            if (!TextUtils.isEmpty(s)) {
                s.replace(0, s.length(), "" + mPayconfigEntity.getSxyWithdrawMax());
            }
            return;
        }
        rate = mPayconfigEntity.getSxyRate();
        baseTax = mPayconfigEntity.getSxyBaseTax();
        tax = mPayconfigEntity.getSxyTax();

        // Below the minimum fee nothing would remain, so the net is zero and this branch returns
        // without touching the displayed net.
        if (AmountUtils.isLess(iCrash, tax)) {
            oCrash = "0.00";
            return;
        } else {
            try {
                // The fee is baseTax plus amount times rate, raised to tax if smaller; e.g. amount
                // 100, rate 0.006, baseTax 1 and tax 2 give 1.60, raised to 2, so the net is
                // 98.00.
                String rat = AmountUtils.multiply(iCrash, rate, 2, 1);
                String total = AmountUtils.add(baseTax, rat);
                String m = AmountUtils.isGreaterOrEqual(total, tax) ? total : tax;
                oCrash = AmountUtils.subtract(iCrash, m, 2, 1);
            } catch (Exception e) {
                oCrash = "0.00";
                e.printStackTrace();
            }
        }
        // Null check because this also runs from the config callback, which can arrive after the
        // views are unbound.
        if (txtCrash != null) {
            txtCrash.setText(TextUtils.isEmpty(s.toString()) ? "0.00" : oCrash);
        }
    }


    /**
     * Target of the "全部提现" span: fills the field with the whole balance and moves the cursor to
     * the end, and setting the text runs the watcher, which caps and prices it; it returns early
     * when the field already holds that exact text.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.equals(edtCrash.getText(), remainingSum)) {
                return;
            }
            edtCrash.setText("" + remainingSum);
            edtCrash.setSelection(edtCrash.length());
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume so the shown balance and the cap follow the current cache after
        // returning from another screen.
        initBalance();
    }

    private void initBalance() {
        try {
            remainingSum = BalanceCache.getBalance().toPlainString();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            remainingSum = "0.00";
        }

        txtRemainingSum.setHighlightColor(getResources().getColor(android.R.color.transparent));

        SpannableString content = new SpannableString("当前余额:￥" + remainingSum + "   全部提现");

        // The prefix "当前余额:￥" is 6 characters and three spaces follow the amount, so a span
        // starting at length+7 covers the last two spaces and the trailing label; e.g. "12.50"
        // starts it at index 12.
        content.setSpan(new ClickSpan(clickListener), remainingSum.length() + 7, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtRemainingSum.setText(content);
        txtRemainingSum.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Span that forwards clicks to a listener; updateDrawState only sets the colour and skips the
     * super call, so the text is not underlined.
     */
    class ClickSpan extends ClickableSpan {
        private final View.OnClickListener listener;

        public ClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.defualt_color));
        }
    }

    //获取服务时间
    private void initTime() {
        WalletApi.getServiceTime(new AccountApi.ResultCallback<ServiceTimeBean>() {
            @Override
            public void onSuccess(ServiceTimeBean data) {
                // Any missing part of the response leaves the time text unchanged, and failures
                // are ignored.
                if (data == null || data.getResultData() == null || TextUtils.isEmpty(data.getResultData().getTime())) {
                    return;
                }

                if (txtTime != null) {
                    txtTime.setText(data.getResultData().getTime());
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {

            }
        });
    }

    private void skipWithdrawExplain() {
        Intent intent = new Intent(this, X5WebViewActivity.class);
        intent.putExtra("title", "提现说明");
        // The page path is appended to the shared H5 base address and opened in the in-app web
        // view with a fixed title.
        String url = ApiUrls.H5_BASE_URL + "/bank/syx.html";
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @OnClick({R.id.txt_withdraw_explain, R.id.btn_withdraw})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_withdraw_explain:
                skipWithdrawExplain();
                break;
            case R.id.btn_withdraw:
                // With no config the button only starts a reload; the user must press again once
                // it arrives.
                if (mPayconfigEntity == null) {
                    getConfig();
                    return;
                }
                String minAmount;
                // The minimum is the larger of the configured minimum and the minimum fee, so an
                // accepted amount always covers at least the minimum fee.
                if (AmountUtils.isLess(mPayconfigEntity.getSxyWithdrawMin(), mPayconfigEntity.getSxyTax())) {
                    minAmount = mPayconfigEntity.getSxyTax();
                } else {
                    minAmount = mPayconfigEntity.getSxyWithdrawMin();
                }
                if (AmountUtils.isLess(iCrash, minAmount)) {
                    ToastUtils.show("单笔提现金额最低：" + minAmount + "元");

                    return;
                }

                if (AmountUtils.isGreater(iCrash, mPayconfigEntity.getSxyWithdrawMax())) {
                    ToastUtils.show("单笔提现金额最高：" + mPayconfigEntity.getSxyWithdrawMax() + "元");

                    return;
                }
                rechargePreOrder();
                break;
            default:
                break;
        }
    }

    private void getConfig() {
        DialogMaker.showProgressDialog(this, "加载中...", false);
        WalletApi.getWalletConfig(this, new AccountApi.ResultCallback<WalletConfigResponse>() {
            @Override
            public void onSuccess(WalletConfigResponse data) {
                DialogMaker.dismissProgressDialog();
                // A reply that lacks either config part counts as a failure and offers retry or
                // exit.
                if (data.getResultData() == null || data.getResultData().getCxswitch() == null || data.getResultData().getPayconfig() == null) {
                    showErrorDialog();
                    return;
                }
                mCXCxswitchconfig = data.getResultData().getCxswitch();
                mPayconfigEntity = data.getResultData().getPayconfig();
                // Only the first success fills the rate text and recomputes the net; later reloads
                // just replace the stored config.
                if (!loadConfigSuccess) {
                    initAccountView();
                    loadConfigSuccess = !loadConfigSuccess;
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                DialogMaker.dismissProgressDialog();
                showErrorDialog();
                if (!TextUtils.isEmpty(errorMsg)) ToastUtils.show(errorCode + ":" + errorMsg);
            }
        });


    }

    private void initAccountView() {
        txt_rate.setText(getRateText());
        disposeCharge(edtCrash.getText());
    }

    private String getRateText() {
        if (mPayconfigEntity == null) {
            return "";
        }
        // 基础手续费 + 金额*费率
        return "提现手续费 " + mPayconfigEntity.getSxyBaseTax() + "元 + " + AmountUtils.multiplyToDecimal(mPayconfigEntity.getSxyRate(), "100").stripTrailingZeros().toPlainString() + "%";
    }

    private void showErrorDialog() {
        DialogUtils2.showDualButtonDialog(this, "提示", "获取提现信息失败，请重试！",
                "取消", "重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getConfig();
                    }
                });

    }


    private void rechargePreOrder() {
        DialogMaker.showProgressDialog(this, "加载中...");
        // The wallet.request WalletApi is named in full because the imported WalletApi is the
        // payment.api one.
        com.velsanor.talk.ui.wallet.request.WalletApi.requestRechargePreOrder(iCrash, false, new AccountApi.ResultCallback<RechargePreOrderResponse>() {
            @Override
            public void onSuccess(RechargePreOrderResponse response) {
                if (response != null && response.getResultData() != null) {
                    // The request id is stored in mTradeNo within the same call so the result
                    // listener can pass it on; a null response or null result data does nothing.
                    WalletPay.evoke(AppConfig.WALLET_MERCHANT_ID, AppPreferences.getSxyWalletId(), response.getResultData().getToken(), AuthType.WITHHOLDING, mOnEvokeResultListener, mTradeNo = response.getResultData().getRequestId());
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                ToastUtils.show(errorMsg);
            }

        });
    }

    /**
     * Listener for the SDK's withholding result; it unregisters itself after handling any
     * non-cancel result, and onDestroy also removes it.
     */
    private OnEvokeResultListener mOnEvokeResultListener = new OnEvokeResultListenerAdapter() {

        @Override
        public void onWithholdingResult(Status status, String desc) {
            super.onWithholdingResult(status, desc);
            // A cancelled payment leaves the user on this screen with the listener still
            // registered for another try.
            if (Status.CANCEL == status) {
                return;
            }
            // Processing and sent states count as success along with SUCCESS; any other non-cancel
            // status is shown as a failure.
            boolean isSuccess = Status.SUCCESS == status || Status.PROCESS == status || Status.SEND == status;
            // The amount is cut, not rounded, to two decimals, e.g. "12.349" becomes "12.34".
            BalanceStateActivity.start(BalanceWithdrawActivity.this, 2, isSuccess, new BigDecimal(iCrash).setScale(2, RoundingMode.DOWN).toString(), AppPreferences.getPhone(), mTradeNo);
            WalletPay.removeOnEvokeResultListener(this);
        }
    };

    @Override
    protected void onDestroy() {
        // Removing it here keeps the SDK from calling back into a destroyed activity when no
        // result arrived.
        WalletPay.removeOnEvokeResultListener(mOnEvokeResultListener);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.single_item_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.btn_right);
        if (null != item) {
            // The single menu item is retitled each time the menu is prepared and opens the same
            // explanation page as the link text.
            item.setTitle("说明");
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItem = item.getItemId();
        switch (menuItem) {
            case R.id.btn_right:
                skipWithdrawExplain();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
