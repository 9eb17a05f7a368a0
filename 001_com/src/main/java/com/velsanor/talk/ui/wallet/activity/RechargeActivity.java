package com.velsanor.talk.ui.wallet.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.bean.BankCardBean;
import com.velsanor.talk.ui.payment.api.PaymentSubmitter;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.utils.AmountUtils;
import com.velsanor.talk.widget.DialogCallback;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.widget.PayPsdInputView;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 充值：从已绑定的银行卡向钱包余额充值，输入支付密码确认。
 */
public class RechargeActivity extends BaseActivity {

    private TextView txtBankCard;
    private EditText edtMoney;
    /**
     * First bound card from the last query, or null when none is bound. A recharge always uses
     * this card.
     */
    private BankCardBean.ResultDataEntity.ListEntity card;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        txtBankCard = findViewById(R.id.txt_bank_card);
        edtMoney = findViewById(R.id.edt_money);
        txtBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the card list only when no card is bound. With a card, the tap does
                // nothing.
                if (card == null) {
                    startActivity(BindBankActivity.class);
                }
            }
        });
        findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queried on every resume, so a card bound on the card page is picked up on return.
        WalletApi.queryBankCard(this, new AccountApi.ResultCallback<BankCardBean>() {
            @Override
            public void onSuccess(BankCardBean result) {
                // Only the first card of the list is used.
                card = result != null && result.getResultData() != null && result.getResultData().getList() != null
                        && !result.getResultData().getList().isEmpty() ? result.getResultData().getList().get(0) : null;
                txtBankCard.setText(card != null ? card.getBankName() + "（" + tail(card.getCardNumber()) + "）" : "添加银行卡");
            }

            @Override
            public void onFailed(String code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * Returns the last four characters; null and short numbers come back unchanged. Example:
     * "6222000011112222" gives "2222", "123" gives "123".
     */
    private static String tail(String number) {
        return number == null || number.length() <= 4 ? number : number.substring(number.length() - 4);
    }

    private void recharge() {
        final String money = edtMoney.getText().toString().trim();
        // Rejects empty input and amounts of zero or less.
        if (TextUtils.isEmpty(money) || !AmountUtils.isGreater(money, "0")) {
            ToastUtils.show("请输入充值金额");
            return;
        }
        if (card == null) {
            ToastUtils.show("请先添加银行卡");
            return;
        }
        // The dialog shows the amount as formatted by AmountUtils.add, but the request below sends
        // the raw text.
        final DialogCallback dialog = new DialogCallback(this, "充值", "￥" + AmountUtils.add(money, "0"));
        final PayPsdInputView input = dialog.getPasswordInput();
        input.setComparePassword("", new PayPsdInputView.PasswordInputListener() {
            @Override
            public void onCompareFailed() {
            }

            @Override
            public void onInputComplete(String password) {
                DialogMaker.showProgressDialog(RechargeActivity.this, "", false);
                // Sends getCardNo, a different field from the getCardNumber shown in the label.
                WalletApi.payWithBankCard(password, money, card.getCardNo(), new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        dialog.dismissDialog();
                        // Called only after the server accepts the recharge.
                        PaymentSubmitter.addAmount(money);
                        ToastUtils.show("充值成功");
                        finish();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // On failure the dialog stays open with the password cleared, so it can be
                        // entered again.
                        dialog.clearPassword();
                        dialog.setErrorHint(msg);
                    }
                });
            }

            @Override
            public void onCompareSucceeded(String password) {
            }
        });
        dialog.showDialog();
    }
}
