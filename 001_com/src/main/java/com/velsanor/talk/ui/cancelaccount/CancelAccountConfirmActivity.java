package com.velsanor.talk.ui.cancelaccount;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.wallet.bean.SxyAndWalletBalanceResponse;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.math.BigDecimal;

/**
 * 功能：注销账号确认。显示注销后将放弃的零钱和零钱钱包余额，勾选同意后进入获取验证码。
 */
public class CancelAccountConfirmActivity extends BaseActivity {

    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.tv_change_wallet_money)
    TextView tv_change_wallet_money;   //零钱钱包余额
    @BindView(R.id.tv_wallet_money)
    TextView tv_wallet_money;          //零钱余额
    @BindView(R.id.checkbox)
    CheckBox checkbox;                 //同意注销须知
    @BindView(R.id.bt_cancle_account)
    Button bt_cancle_account;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancel_account_confirm;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
        WalletApi.getWalletBalance(new AccountApi.ResultCallback<SxyAndWalletBalanceResponse>() {
            @Override
            public void onSuccess(SxyAndWalletBalanceResponse response) {
                // This also stops when the views are gone, for example when the answer arrives
                // after the screen has closed.
                if (response == null || response.getResultData() == null || tv_wallet_money == null) {
                    return;
                }
                // balance is 零钱 and goes to tv_wallet_money; sxy_balance is the 零钱钱包 balance.
                tv_wallet_money.setText(yuan(response.getResultData().getBalance()));
                tv_change_wallet_money.setText(yuan(response.getResultData().getSxy_balance()));
            }

            // On failure the amounts keep whatever the layout shows.
            @Override
            public void onFailed(String code, String errorMsg) {
            }
        });
    }

    /**
     * A null amount shows as 0.00元. Rounding is down, so 12.349 shows as 12.34元, and toPlainString
     * avoids exponents: 1E+3 shows as 1000.00元.
     */
    private static String yuan(BigDecimal amount) {
        return (amount == null ? BigDecimal.ZERO : amount).setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "元";
    }

    @OnClick({R.id.bt_cancle_account})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_cancle_account:
                // The user must tick the agreement before the verify-code step opens.
                if (!checkbox.isChecked()) {
                    ToastUtils.show(getString(R.string.personal_cancel_account_agree_first));
                    return;
                }
                CancelAccountGetVerifyCodeActivity.start(this);
                break;
        }
    }
}
