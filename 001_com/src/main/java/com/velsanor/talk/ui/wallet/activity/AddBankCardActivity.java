/*
 * First step of adding a bank card: takes a card number, asks WalletApi for that card's details,
 * and on success hands the number and details to AddBankCardMessageActivity and closes. The
 * caller's UserEntity arrives through start, and initPresenter reads it; initView shows the
 * holder's name only if that field was already filled. A text-change stream switches the confirm
 * button's style by input length. A throttled click stream checks the network, strips spaces,
 * shows a progress dialog and runs the lookup, writing any problem into tv_cue.
 */
package com.velsanor.talk.ui.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.bean.BankCardBean;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.wallet.bean.BankCardDetailsBean;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.utils.ViewUtils;
import com.velsanor.talk.widget.BankEditText;
import com.velsanor.talk.widget.MyToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.jakewharton.rxbinding.view.RxView;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 添加银行卡
 */

public class AddBankCardActivity extends BaseActivity {

    /**
     * Null when the activity was launched without the UserEntity extra; the name row then stays as
     * laid out.
     */
    private BankCardBean.ResultDataEntity.UserEntity mUserEntity;

    @BindView(R.id.myToolbar)
    MyToolbar mToolbar;

    @BindView(R.id.bt_login)
    Button bt_login;

    @BindView(R.id.tv_cue)
    TextView tv_cue;

    @BindView(R.id.bet_bank)
    BankEditText bet_bank;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_register)
    TextView tvRegister;

    @BindView(R.id.tv_direction)
    TextView tvDirection;

    @BindView(R.id.rl_register)
    RelativeLayout rlRegister;

    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;

    @BindView(R.id.txt_see_banks)
    TextView txt_see_banks;

    /**
     * Stores the entity under the key UserEntity, the same key initPresenter checks and reads back
     * as a Parcelable.
     */
    public static void start(Activity activity, BankCardBean.ResultDataEntity.UserEntity userEntity) {
        Intent intent = new Intent(activity, AddBankCardActivity.class);
        intent.putExtra("UserEntity", userEntity);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId () {
        return R.layout.act_add_bankcard;
    }

    @Override
    public void initPresenter () {
        // hasExtra keeps a launch without the extra from touching the field, which then stays
        // null.
        if (getIntent() != null && getIntent().hasExtra("UserEntity")){
            mUserEntity = getIntent().getParcelableExtra("UserEntity");
        }
    }

    @Override
    public void initView () {
        ToolBarOptions options = new ToolBarOptions();
        setToolBar(mToolbar, options);
        if (mUserEntity != null && !TextUtils.isEmpty(mUserEntity.getName()) && tvName != null) {
            tvName.setText(mUserEntity.getName());
        }
        // Puts the button in its off style first. textChanges emits the current text as soon as it
        // is subscribed, and skip(1) drops that first value, so this state holds until the user
        // edits.
        ViewUtils.setButtonStyle(bt_login, false);
        // Enable the button only for a card number of 19 to 23 characters
        mRxManager.add(RxTextView.textChanges(bet_bank).skip(1).map(new Func1<CharSequence, Boolean>() {
            // Kept across calls, so after the field is emptied it still holds the last result. The
            // isEmpty test in the return line covers that case.
            private boolean lengthValid;

            @Override
            public Boolean call (CharSequence charSequence) {
                boolean isEmpty = TextUtils.isEmpty(charSequence.toString());
                if (!isEmpty) {
                    // Counts the raw text, including any spaces, which the click handler strips
                    // only later. 19 to 23 characters pass; 18 or 24 fail.
                    lengthValid = charSequence.toString().length() > 18 && charSequence.toString().length() < 24;
                    if (lengthValid){
                        if (tv_cue != null){
                            tv_cue.setText("");
                        }
                    }
                }
                // True only for non-empty text whose length passed. For example, clearing the
                // field gives false even if lengthValid is still true from before.
                return !(isEmpty || !lengthValid);
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call (Boolean aBoolean) {
                ViewUtils.setButtonStyle(bt_login, aBoolean);
            }
        }));
        // throttleFirst lets the first tap through and drops further taps for one second, so quick
        // repeats do not start duplicate lookups.
        mRxManager.add(RxView.clicks(bt_login).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call (Void aVoid) {
                if (!NetworkUtil.isNetAvailable(AddBankCardActivity.this)) {
                    ToastUtils.show("网络连接失败，请检查你的网络");
                    return;
                }
                // Starts empty, so a missing bet_bank view ends in the empty-number message below.
                String string = "";
                if (bet_bank != null) {
                    // Removes every space, so text typed as 1234 5678 is sent as 12345678.
                    string = bet_bank.getText().toString().trim().replaceAll(" ", "");
                }
                if (TextUtils.isEmpty(string)) {
                    if (tv_cue != null){
                        tv_cue.setText("卡号不能为空");
                    }
                    return;
                }
                final String cardNumber = string;
                DialogMaker.showProgressDialog(AddBankCardActivity.this, "加载中...", false);
                WalletApi.getBankCardDetails(AddBankCardActivity.this, cardNumber, new AccountApi.ResultCallback<BankCardDetailsBean>() {
                    @Override
                    public void onSuccess (BankCardDetailsBean data) {
                        if (data != null && data.getResultData() != null) {
                            // Passes the stripped number rather than the shown text. finish()
                            // closes this screen so Back does not return to it.
                            AddBankCardMessageActivity.startAction(AddBankCardActivity.this, cardNumber, data.getResultData());
                            finish();
                        } else {
                            if (tv_cue != null){
                                tv_cue.setText("抱歉，未能获取到该卡信息");
                            }
                        }
                    }

                    @Override
                    public void onFailed (String errorCode, String msg) {
                        // A server message is preferred. An empty one falls back to the same fixed
                        // text used when the reply carries no card data.
                        if (!TextUtils.isEmpty(msg)){
                            if (tv_cue != null){
                                tv_cue.setText(msg);
                            }
                        }else {
                            if (tv_cue != null){
                                tv_cue.setText("抱歉，未能获取到该卡信息");
                            }
                        }
                    }
                });
            }
        }));
        if (txt_see_banks != null){
            txt_see_banks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(AddBankCardActivity.this, X5WebViewActivity.class);
                    intent.putExtra("title","支持的银行");
                    // The page path is appended to ApiUrls.BASE_URL, so it follows whichever host
                    // that constant names.
                    intent.putExtra("url",ApiUrls.BASE_URL+"bank/supportBank.html");
                    startActivity(intent);
                }
            });
        }
    }
}
