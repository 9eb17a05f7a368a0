package com.velsanor.talk.ui.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.balancewallet.activity.BalanceWalletBillActivity;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.wallet.bean.BalanceLockStateResponse;
import com.velsanor.talk.ui.wallet.bean.SxyAndWalletBalanceResponse;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 钱包首页：余额（设置了余额锁时须先验证手势），充值、银行卡、账单、支付密码和余额锁入口。
 */
public class WalletActivity extends BaseActivity {

    /**
     * Request code of the balance lock screen. onActivityResult acts only on results that carry
     * it.
     */
    private static final int REQ_BALANCE_LOCK = 0x2001;

    private TextView txtBalance;
    private TextView txtPayPassword;
    private TextView txtBalanceLock;
    private String balance;
    /**
     * The stored lock gesture, or null when none is set. It is passed to the lock screen, which
     * then checks a gesture instead of setting a new one.
     */
    private String gestureCode;
    // 余额锁已验证（或未设置）时才显示余额
    private boolean unlocked;
    /**
     * Decides whether the entry opens the change screen or the set screen. It stays false until
     * the server answers.
     */
    private boolean payPwdSet;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        txtBalance = findViewById(R.id.txt_balance);
        txtPayPassword = findViewById(R.id.txt_pay_password);
        txtBalanceLock = findViewById(R.id.txt_balance_lock);
        txtBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the balance opens the lock only while the balance is hidden. Once it is
                // shown, the tap does nothing.
                if (!unlocked) {
                    openBalanceLock();
                }
            }
        });
        findViewById(R.id.rel_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RechargeActivity.class);
            }
        });
        findViewById(R.id.rel_bank_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(BindBankActivity.class);
            }
        });
        findViewById(R.id.rel_bill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(BalanceWalletBillActivity.class);
            }
        });
        findViewById(R.id.rel_pay_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(payPwdSet ? AmendPayPswActivity.class : SetPayPsdActivity.class);
            }
        });
        findViewById(R.id.rel_balance_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBalanceLock();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both states are reloaded on every resume, so changes made on the pay-password or lock
        // screens show on return.
        loadPayPasswordState();
        loadLockState();
    }

    private void loadPayPasswordState() {
        WalletApi.isPayPwdSet(new AccountApi.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean set) {
                // A null answer counts as not set.
                payPwdSet = set != null && set;
                // Stored as the text "true" or "false", not as a boolean.
                AppPreferences.setIsSetPayPwd(payPwdSet ? "true" : "false");
                txtPayPassword.setText(payPwdSet ? "修改支付密码" : "设置支付密码");
            }

            @Override
            public void onFailed(String code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    private void loadLockState() {
        WalletApi.getBalanceLockState(new AccountApi.ResultCallback<BalanceLockStateResponse>() {
            @Override
            public void onSuccess(BalanceLockStateResponse response) {
                gestureCode = response != null && response.getResultData() != null ? response.getResultData().getBalance_code() : null;
                // An empty or missing gesture means there is no lock, and the balance shows
                // without a check. unlocked is only ever set to true, so once shown the balance
                // stays shown for the life of this activity.
                boolean locked = !TextUtils.isEmpty(gestureCode);
                txtBalanceLock.setText(locked ? "已设置" : "未设置");
                if (!locked) {
                    unlocked = true;
                }
                // The balance is fetched only after the lock state is known, so showBalance sees
                // the final value of unlocked. If the lock-state call fails, the balance is not
                // loaded at all.
                loadBalance();
            }

            @Override
            public void onFailed(String code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    private void loadBalance() {
        WalletApi.getWalletBalance(new AccountApi.ResultCallback<SxyAndWalletBalanceResponse>() {
            @Override
            public void onSuccess(SxyAndWalletBalanceResponse response) {
                if (response != null && response.getResultData() != null && response.getResultData().getBalance() != null) {
                    // Rounded half up to two decimals: 12.345 becomes "12.35" and 5 becomes
                    // "5.00". A missing balance keeps the previous value.
                    balance = response.getResultData().getBalance().setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
                    AppPreferences.setBalance(balance);
                }
                showBalance();
            }

            @Override
            public void onFailed(String code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    private void showBalance() {
        // While locked, the balance shows "****". Once unlocked but before any balance has
        // arrived, the view is left empty.
        txtBalance.setText(unlocked ? (balance != null ? "￥" + balance : "") : "****");
    }

    /**
     * 没有手势时设置手势，有手势时验证手势（验证通过后显示余额）
     */
    private void openBalanceLock() {
        Intent intent = new Intent(this, BalanceLockActivity.class);
        intent.putExtra(BalanceLockActivity.OLD_GESTURE_CODE, gestureCode);
        startActivityForResult(intent, REQ_BALANCE_LOCK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a positive check unlocks. A cancelled lock screen, missing data or a false
        // "LockCheckResult" leaves the balance hidden.
        if (requestCode == REQ_BALANCE_LOCK && resultCode == Activity.RESULT_OK && data != null
                && data.getBooleanExtra("LockCheckResult", false)) {
            unlocked = true;
            showBalance();
        }
    }
}
