/*
 * Runs a three-step flow on one six-digit input to change the payment password: the server first
 * verifies the current password, then the user enters a new one, then enters it again to confirm.
 * The isFirst and isSecond flags pick the step that each full entry goes to. passwordString1 and
 * passwordString2 carry the old and new values between steps and into the final request. Each move
 * to the next step posts a PAYPSWET event, whose listener empties the input. The confirm button
 * sends the change request and closes the screen when the server accepts it.
 */
package com.velsanor.talk.ui.wallet.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;

import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.utils.ViewUtils;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.widget.PayPsdInputView;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.functions.Func1;

public class AmendPayPswActivity extends BaseActivity {

    @BindView(R.id.bt_login)
    Button bt_login;

    @BindView(R.id.ed_ppiv)
    PayPsdInputView ed_ppiv;

    @BindView(R.id.myToolbar)
    MyToolbar mToolbar;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.tv_title2)
    TextView tv_title;

    @BindView(R.id.tv_cue)
    TextView tv_cue;
    /**
     * Current password as entered in step one; sent again as the old password in the change
     * request.
     */
    private String passwordString1;
    /**
     * New password from step two; compared with the old one there and with the confirmation in
     * step three.
     */
    private String passwordString2;
    /**
     * True until the server accepts the current password; while true, each full entry is sent for
     * verification.
     */
    boolean isFirst = true;
    /**
     * True until a new password different from the old one is accepted; after that, full entries
     * are treated as confirmations.
     */
    boolean isSecond = true;

    @Override // com.velsanor.talk.base.BaseActivity
    public int getLayoutId() {
        return R.layout.act_set_paypsd;
    }

    @Override // com.velsanor.talk.base.BaseActivity
    public void initPresenter() {
    }

    @Override // com.velsanor.talk.base.BaseActivity
    public void initView() {
        // Sets the fixed screen title ("Change payment password"); the per-step prompt goes in
        // tv_title, starting with a request for the current password.
        this.title.setText("修改支付密码");
        // Any step that posts PAYPSWET empties the input here, so the next step starts with no
        // digits.
        this.mRxManager.on("PAYPSWET", new Action1<Object>() {
            @Override // rx.functions.Action1
            public void call(Object obj) {
                AmendPayPswActivity.this.ed_ppiv.setText("");
            }
        });
        setToolBar(this.mToolbar, new ToolBarOptions());
        // The confirm button stays hidden until the third step's two entries match.
        this.bt_login.setVisibility(View.GONE);
        this.tv_title.setText("请输入原支付密码");
        // skip(1) drops the value RxTextView emits on subscription, so only typing reaches the
        // map, which yields true just for a complete six-character entry.
        this.mRxManager.add(RxTextView.textChanges(this.ed_ppiv).skip(1).map(new Func1<CharSequence, Boolean>() {
            @Override // rx.functions.Func1
            public Boolean call(CharSequence charSequence) {
                boolean hasText;
                if (!TextUtils.isEmpty(charSequence)) {
                    hasText = true;
                } else {
                    hasText = false;
                }
                // Only a full six-character entry counts. Any shorter text hides the button and
                // clears the error line, so a stale message goes away as the user retypes.
                boolean isComplete = AmendPayPswActivity.this.ed_ppiv.getText().toString().length() == 6;
                if (!isComplete) {
                    AmendPayPswActivity.this.bt_login.setVisibility(View.INVISIBLE);
                    AmendPayPswActivity.this.tv_cue.setText("");
                }
                if (!isComplete || !hasText) {
                    return false;
                }
                return true;
            }
        }).subscribe(new Action1<Boolean>() {
            private String passwordString3;

            @Override // rx.functions.Action1
            public void call(Boolean bool) {
                if (bool.booleanValue()) {
                    // Step one: stores the entry as the current password and asks the server to
                    // check it.
                    if (AmendPayPswActivity.this.isFirst) {
                        AmendPayPswActivity amendPayPswActivity = AmendPayPswActivity.this;
                        PayPsdInputView payPsdInputView2 = amendPayPswActivity.ed_ppiv;
                        if (payPsdInputView2 != null) {
                            amendPayPswActivity.passwordString1 = payPsdInputView2.getPasswordString();
                        } else {
                            amendPayPswActivity.passwordString1 = "";
                        }
                        String account = AppPreferences.getAccount();
                        String token = AppPreferences.getToken();
                        // Without a stored account and token no request is sent, so the flow stays
                        // on step one.
                        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
                            return;
                        }
                        // The stored account fills both the first and the fourth argument of the
                        // request.
                        WalletApi.verifyPayPassword(account, AmendPayPswActivity.this.passwordString1, account, token, new AccountApi.ResultCallback<Void>() {
                            @Override // com.velsanor.talk.ui.request.AccountApi.ResultCallback
                            public void onSuccess(Void r4) {
                                // Only a successful check moves the flow on; after a failure
                                // isFirst stays true, and the next full entry is checked again.
                                AmendPayPswActivity.this.isFirst = false;
                                TextView textView = AmendPayPswActivity.this.tv_title;
                                if (textView != null) {
                                    textView.setText("请输入新支付密码");
                                }
                                // Emptying the input emits empty text, which the map above turns
                                // into hiding the button and clearing tv_cue.
                                AmendPayPswActivity.this.mRxManager.post("PAYPSWET", "");
                            }

                            @Override // com.velsanor.talk.ui.request.AccountApi.ResultCallback
                            public void onFailed(String code, String errorMsg) {
                                TextView textView = AmendPayPswActivity.this.tv_cue;
                                if (textView != null) {
                                    // The message says the password is wrong and that errorMsg
                                    // more tries remain, so the server's errorMsg is shown as the
                                    // count.
                                    textView.setText("支付密码不正确，你还可以输入" + errorMsg + "次");
                                }
                            }
                        });
                    } else if (AmendPayPswActivity.this.isSecond) {
                        AmendPayPswActivity amendPayPswActivity2 = AmendPayPswActivity.this;
                        PayPsdInputView payPsdInputView3 = amendPayPswActivity2.ed_ppiv;
                        if (payPsdInputView3 != null) {
                            amendPayPswActivity2.passwordString2 = payPsdInputView3.getPasswordString();
                        } else {
                            amendPayPswActivity2.passwordString2 = "";
                        }
                        if (AmendPayPswActivity.this.passwordString1.equals(AmendPayPswActivity.this.passwordString2)) {
                            TextView textView = AmendPayPswActivity.this.tv_cue;
                            if (textView != null) {
                                textView.setText("新密码和原密码不能相同");
                                return;
                            }
                            return;
                        }
                        // On acceptance, clears the input and moves to confirmation, prompting for
                        // the new password once more.
                        AmendPayPswActivity.this.mRxManager.post("PAYPSWET", "");
                        AmendPayPswActivity.this.isSecond = false;
                        TextView textView2 = AmendPayPswActivity.this.tv_title;
                        if (textView2 != null) {
                            textView2.setText("请确认新支付密码");
                        }
                    } else {
                        // Step three: the entry must equal passwordString2. Example: with old
                        // 123456 and new 654321, confirming 654321 shows the button, while 654320
                        // shows the mismatch message.
                        this.passwordString3 = AmendPayPswActivity.this.ed_ppiv.getPasswordString();
                        if (!AmendPayPswActivity.this.passwordString2.equals(this.passwordString3)) {
                            TextView textView3 = AmendPayPswActivity.this.tv_cue;
                            if (textView3 != null) {
                                textView3.setText("两次密码不一致，请重新输入");
                            }
                        } else {
                            Button button = AmendPayPswActivity.this.bt_login;
                            if (button != null) {
                                button.setVisibility(View.VISIBLE);
                            }
                        }
                        Button button2 = AmendPayPswActivity.this.bt_login;
                        if (button2 != null) {
                            ViewUtils.setButtonStyle(button2, bool.booleanValue());
                            AmendPayPswActivity.this.bt_login.setText("确认");
                        }
                    }
                }
            }
        }));
        // throttleFirst passes the first tap and drops any further taps for one second, so a quick
        // double tap sends one request.
        this.mRxManager.add(com.jakewharton.rxbinding.view.RxView.clicks(this.bt_login).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override // rx.functions.Action1
            public void call(Void r6) {
                // Reads the old and new passwords from the fields at tap time and closes the
                // screen only when the server reports success.
                WalletApi.changePayPassword(AppPreferences.getAccount(), AmendPayPswActivity.this.passwordString1, AmendPayPswActivity.this.passwordString2, AppPreferences.getAccount(), AppPreferences.getToken(), new AccountApi.ResultCallback<Void>() {
                    @Override // com.velsanor.talk.ui.request.AccountApi.ResultCallback
                    public void onSuccess(Void r4) {
                        AmendPayPswActivity.this.finish();
                    }

                    @Override // com.velsanor.talk.ui.request.AccountApi.ResultCallback
                    public void onFailed(String code, String errorMsg) {
                    }
                });
            }
        }));
    }
}
