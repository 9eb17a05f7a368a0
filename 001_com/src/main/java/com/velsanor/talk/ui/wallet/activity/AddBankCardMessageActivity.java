/*
 * Second step of adding a bank card: takes the card number and card details passed by startAction,
 * shows the bank code, collects a phone number and sends the binding through
 * WalletApi.bindBankCard. The confirm button starts in its on style, and the agreement checkbox
 * toggles that style afterwards. A throttled click checks the network and an 11-character phone
 * before binding. On success it posts a refreshBankCards event through mRxManager and finishes; on
 * failure it toasts the error code and message.
 */
package com.velsanor.talk.ui.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.wallet.bean.BankCardDetailsBean;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.utils.ViewUtils;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 添加银行卡
 */

public class AddBankCardMessageActivity extends BaseActivity {

    /**
     * Card number from the previous screen, already stripped of spaces there.
     */
    private String bankCard;
    /**
     * Read from the bankCardInfo extra in initView; null when that extra is absent.
     */
    private BankCardDetailsBean.ResultDataEntity bankCardInfo;

    @BindView(R.id.myToolbar)
    MyToolbar mToolbar;

    @BindView(R.id.rel_user_protocol)
    RelativeLayout rel_user_protocol;

    @BindView(R.id.tv_user_agreement)
    TextView tv_user_agreement;

    @BindView(R.id.ckb_user_protocol)
    CheckBox ckb_user_protocol;

    @BindView(R.id.bt_login)
    Button bt_login;

    @BindView(R.id.cet_phone)
    ClearEditText cet_phone;

    @BindView(R.id.tv_cue)
    TextView tv_cue;

    @BindView(R.id.tv_bank)
    TextView tv_bank;

    /**
     * The keys bankCard and bankCardInfo must match those read in initView, or the fields stay
     * null.
     */
    public static void startAction(Activity activity, String cardNumber, BankCardDetailsBean.ResultDataEntity bankInfo) {
        Intent intent = new Intent(activity, AddBankCardMessageActivity.class);
        intent.putExtra("bankCard", cardNumber);
        intent.putExtra("bankCardInfo", bankInfo);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId () {
        return R.layout.act_add_bankmessage;
    }

    @Override
    public void initPresenter () {

    }

    @Override
    public void initView () {
        ToolBarOptions options = new ToolBarOptions();
        setToolBar(mToolbar, options);
        // Extras are read here rather than in initPresenter, before any view below uses them.
        if (getIntent() != null) {
            bankCard = getIntent().getStringExtra("bankCard");
            bankCardInfo = getIntent().getParcelableExtra("bankCardInfo");
        }
        if (bankCardInfo != null && tv_bank != null) {
            // Shows the bank code as the bank label; the same code is sent to bindBankCard.
            tv_bank.setText(bankCardInfo.getBankcode());
        }
        if (bt_login != null) {
            bt_login.setText("确定");
        }
        // Starts in the on style whatever the checkbox shows. Only a later change of the checkbox
        // switches it.
        ViewUtils.setButtonStyle(bt_login, true);
        cet_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged (Editable s) {
                // Phone numbers must start with "1"; anything else is rejected
                if (!TextUtils.isEmpty(s) && !s.toString().startsWith("1")) {
                    if (tv_cue != null)
                        tv_cue.setText("请输入正确的手机号码");
                    s.clear();
                } else {
                    // Empty text, or text starting with 1, clears any earlier warning.
                    if (tv_cue != null)
                        tv_cue.setText("");
                }
            }
        });
        // The same one-second throttle as on the card screen, so a double tap sends only one bind
        // request.
        mRxManager.add(RxView.clicks(bt_login).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call (Void aVoid) {
                if (!NetworkUtil.isNetAvailable (AddBankCardMessageActivity.this)) {
                    ToastUtils.show ("网络连接失败，请检查你的网络");
                    return;
                }
                // Only the length is checked here. For example, ten digits starting with 1 pass
                // the typing check but are rejected and wiped at this point.
                if (cet_phone != null && cet_phone.length() != 11) {
                    ToastUtils.show("请输入正确的手机号");
                    cet_phone.setText("");
                    return;
                }
                DialogMaker.showProgressDialog(AddBankCardMessageActivity.this, "加载中...", false);
                // Empty strings fill the first and fifth arguments. The card number and bank code
                // come from the extras, and the phone text is trimmed.
                WalletApi.bindBankCard ("", bankCard, bankCardInfo.getBankcode(),
                        cet_phone.getText ().toString().trim(), "", new AccountApi.ResultCallback<Void>() {
                            @Override
                            public void onSuccess (Void data) {
                                ToastUtils.show("添加成功！");
                                // Posts the refreshBankCards event with a null payload before
                                // finish() closes the screen.
                                mRxManager.post("refreshBankCards", null);
                                finish();
                            }

                            @Override
                            public void onFailed (String errorCode, String msg) {
                                // Joins code and message with a full-width colon, so code 500 and
                                // message busy show as 500：busy.
                                ToastUtils.show(errorCode + "：" + msg);
                            }
                        });
            }
        }));
        tv_user_agreement.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                Intent intent=new Intent(AddBankCardMessageActivity.this, X5WebViewActivity.class);
                intent.putExtra("title","用户使用协议");
                // The agreement page sits under ApiUrls.BASE_URL, like the supported-banks page on
                // the card screen.
                intent.putExtra("url",ApiUrls.BASE_URL+"bank/userProtocol.html");
                startActivity(intent);
            }
        });
        // Checking the box sets the on style and unchecking sets the off style. The keyboard is
        // hidden on every change.
        ckb_user_protocol.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                ViewUtils.hideKeyboard(AddBankCardMessageActivity.this);
                if (bt_login != null) {
                    ViewUtils.setButtonStyle(bt_login, isChecked);
                }
            }
        });
    }

}
