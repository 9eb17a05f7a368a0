/*
 * Collects an amount, one recipient from a team and a blessing text, then sends a directional red
 * packet by one of two payment paths. A TextWatcher on the amount field trims the input to two
 * decimals, shows hints for the minimum, the maximum and a low balance, copies the amount into the
 * total and the blessing hint, and enables the pay button. The wallet switch response sets
 * bSxyPay, which picks the path. On the SXY path, sendSxyRedPacket passes the returned status to
 * WalletPay.evoke, and the result arrives in mOnEvokeResultListener. On the other path, a password
 * or fingerprint leads to WalletApi.sendDirectRedPacket. mLock blocks a second send while one is
 * pending, and onResume reloads remainingSum from AppPreferences.
 */
package com.velsanor.talk.ui.redpacket.activity;

import com.velsanor.talk.utils.ViewUtils;
import com.velsanor.talk.ui.request.AccountApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.helper.ErrorCodeHelper;
import com.velsanor.talk.auth.SelectCancelListener;
import com.velsanor.talk.auth.FingerprintPayHelper;
import com.velsanor.talk.auth.OperationCallback;
import com.velsanor.talk.soter.model.FingerprintPaymentRequestBean;
import com.velsanor.talk.ui.balancewallet.activity.BalanceWalletAuthorizationActivity;
import com.velsanor.talk.ui.balancewallet.bean.SxyWalletSwitchResponse;
import com.velsanor.talk.ui.wallet.cache.WalletSwitchCache;
import com.velsanor.talk.ui.request.AppPreferences;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.velsanor.talk.ui.payment.api.PaymentErrorDialog;
import com.velsanor.talk.ui.payment.api.PaymentSubmitter;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.redpacket.bean.TeamMemberBean;
import com.velsanor.talk.ui.redpacket.message.RedPacketMessageSender;
import com.velsanor.talk.ui.transfer.activity.PaySecurityWarnActivity;
import com.velsanor.talk.ui.wallet.activity.RechargeActivity;
import com.velsanor.talk.ui.wallet.activity.SetPayPsdActivity;
import com.velsanor.talk.ui.wallet.model.SendRedpacketResponse;
import com.velsanor.talk.utils.AmountUtils;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.ErrorMessages;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.widget.DialogCallback;
import com.velsanor.talk.widget.PayPsdInputView;
import com.fenretix.sdk.wepay.interfaces.AuthType;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListener;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.interfaces.ToolBarBackColorStyle;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.platform.decoration.WidgetCate;
import com.fenretix.sdk.wepay.platform.decoration.impl.WidgetDecorationImpl;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.extension.RedPacketAttachment;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 发送定向红包页面
 */
public class DirectionalRedPacketActivity extends BaseActivity {

    /**
     * Compared as a decimal string through AmountUtils. Any larger amount shows the maximum hint
     * and keeps the pay button disabled.
     */
    private static final String MaxRedPacketSum = "1000"; // 单个红包最大金额

    /**
     * Request code for SelectMemberActivity. initPresenter also replays onActivityResult with this
     * code when the start intent already carries a member.
     */
    public static final int REQ_SELECT_USER = 0x1001;
    public static final String KEY_TEAM_ID = "KEY_TEAM_ID";
    /**
     * Used both as a start extra and as the result extra read back in onActivityResult, so a
     * preselected member and a picked one take the same path.
     */
    public static final String KEY_SELECT_MEMBER = "KEY_SELECT_MEMBER";
    public static final String KEY_NEWEST = "KEY_NEWEST";

    @BindView(com.xsf.zxing.R.id.mToolbar)
    MyToolbar mToolbar;

    @BindView(R.id.txt_crash)
    TextView txtCrash;
    @BindView(R.id.txt_hint)
    TextView txtHint;
    @BindView(R.id.rel_select_user)
    RelativeLayout relSelectUser;
    @BindView(R.id.txt_user_name)
    TextView txtUserName;
    @BindView(R.id.txt_user_hint)
    TextView txtUserHint;
    @BindView(R.id.txt_select_user)
    TextView txtSelectUser;
    @BindView(R.id.txt_unit)
    TextView txtUnit;
    @BindView(R.id.edt_crash)
    EditText edtCrash;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.txt_crash_hint)
    TextView txtCrashHint;
    @BindView(R.id.edt_blessings)
    EditText edtBlessings;
    @BindView(R.id.txt_total_crash)
    TextView txtTotalCrash;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.rel_crash)
    RelativeLayout relCrash;
    @BindView(R.id.activity_send_red_packet)
    LinearLayout activitySendRedPacket;
    @BindView(R.id.txt_payment)
    TextView txt_payment;
    @BindView(R.id.rel_select_payment)
    RelativeLayout rel_select_payment;

    /**
     * Null until a member is chosen. While it is null the pay button stays disabled, and both send
     * paths stop with the "请选择领取人！" toast.
     */
    private TeamMemberBean mSelectMember;
    private String teamId;
    /**
     * Raw amount text after the TextWatcher has trimmed it, or "0.00" when the field is empty. It
     * is not rounded here; each use rounds it down with setScale(2, RoundingMode.DOWN) when it
     * needs a display value.
     */
    private String mCrash = "0.00";
    /**
     * Wallet balance as a decimal string, reloaded in onResume. It only matters when bSxyPay is
     * false, for the low-balance hint and the pay button rule.
     */
    private String remainingSum = "0.00";
    /**
     * Passed unchanged to WalletApi.sendDirectRedPacket and to payWithFingerprint.
     */
    private boolean mNewest;
    private RedPacketAttachment mRedPacketAttachment;
    /**
     * Pay-limit dialog from showPayLimitDialog, kept in a field so onDestroy can dismiss it.
     */
    private Dialog dialog;
    /**
     * True selects the SXY wallet path. Set from the switch response in initView and again
     * whenever a row in the payment dialog is tapped.
     */
    private boolean bSxyPay = false;
    /**
     * Created on the first showPaymentDialog call and reused after that.
     */
    private BottomSheetDialog mPaymentDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_directional_redpacket;
    }

    /**
     * Starts the screen for a result with request code 1 and no member preselected.
     */
    public static void start(Activity context, String tid, boolean newest) {
        Intent intent = new Intent(context, DirectionalRedPacketActivity.class);
        intent.putExtra(KEY_TEAM_ID, tid);
        intent.putExtra(KEY_NEWEST, newest);
        context.startActivityForResult(intent, 1);
    }

    /**
     * Same as the other start, but adds a preselected member, which initPresenter feeds through
     * onActivityResult to fill in the name.
     */
    public static void start(Activity context, String tid, TeamMemberBean selectMember, boolean newest) {
        Intent intent = new Intent(context, DirectionalRedPacketActivity.class);
        intent.putExtra(KEY_TEAM_ID, tid);
        intent.putExtra(KEY_SELECT_MEMBER, selectMember);
        intent.putExtra(KEY_NEWEST, newest);
        context.startActivityForResult(intent, 1);
    }

    @Override
    public void initPresenter() {
        if (getIntent() != null) {
            if (getIntent().hasExtra(KEY_TEAM_ID)) {
                // teamId is read before the member replay below, and every send call depends on
                // it. An empty teamId makes sendDirectionalRedPacket stop with a toast.
                teamId = getIntent().getStringExtra(KEY_TEAM_ID);
            }
            if (getIntent().hasExtra(KEY_SELECT_MEMBER)) {
                // Replays a selection result using the start intent itself. At this point bSxyPay
                // and mCrash still hold their defaults, so the pay button computed there stays
                // disabled until the TextWatcher or the switch logic runs again.
                onActivityResult(REQ_SELECT_USER, Activity.RESULT_OK, getIntent());
            }
            if (getIntent().hasExtra(KEY_NEWEST)) {
                mNewest = getIntent().getBooleanExtra(KEY_NEWEST, false);
            }
        }
    }

    @Override
    public void initView() {
        //是否随机虚拟键盘
        WalletPay.setRandomKeyboard(false);
        List<WidgetDecorationImpl> decorationList = Arrays.asList(
                new WidgetDecorationImpl(WidgetCate.BUTTON, "#556eb0", "#FFFFFF"),
                new WidgetDecorationImpl(WidgetCate.TITLE_BAR, "#FFFFFF", "#000000"));
        WalletPay.setWidgetDecoration(new ArrayList<>(decorationList));
        //设置WalletPay内部标题栏back按钮图标为黑色
        WalletPay.setToolBarBackImg(ToolBarBackColorStyle.BLACK);

        // Swipe-back is off, so the only way out through the toolbar is the close button, which
        // hides the keyboard before finishing.
        setSwipeBackEnable(false);
        ToolBarOptions options = new ToolBarOptions();
        options.isNeedClose = true; // 设置左侧为自定义关闭按钮
        options.isNeedNavigate = false; // 隐藏左侧"返回"按钮
        setToolBar(mToolbar, options, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.hideKeyboard(DirectionalRedPacketActivity.this);
                finish();
            }
        });

        edtCrash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims the input to two decimals. For "12.345" the dot is at 2 and 6-2-1 = 3
                // digits follow, so the character at 5 is deleted, leaving "12.34". A dot at 0 or
                // no dot (-1) is skipped here. Editing s inside afterTextChanged runs the watcher
                // again on the new text.
                String pointString = ".";
                int dotPosition = s.toString().indexOf(pointString); // 小数点的index
                if (!(dotPosition <= 0) && s.length() - dotPosition - 1 > 2) {
                    s.delete(dotPosition + 3, dotPosition + 4);
                }
                if (!TextUtils.isEmpty(s.toString())) {
                    // A leading dot gets a zero, so ".5" becomes "0.5" before the checks below.
                    if (s.toString().startsWith(pointString)) {
                        s.insert(0, "0");
                    }
                }

                mCrash = TextUtils.isEmpty(s.toString()) ? "0.00" : s.toString();

                // Shows the minimum hint for non-empty amounts below 0.01, except the partial
                // inputs "0", ".", "0." and "0.0". This keeps the hint away while "0.05" is being
                // typed, but "0.00" does show it.
                if (!TextUtils.isEmpty(s.toString()) && AmountUtils.isLess(mCrash, "0.01")
                        && !TextUtils.equals(s.toString(), "0")
                        && !TextUtils.equals(s.toString(), ".")
                        && !TextUtils.equals(s.toString(), "0.")
                        && !TextUtils.equals(s.toString(), "0.0")) {
                    txtCrashHint.setText("红包最小金额为 0.01 元");
                    txtCrashHint.setTextColor(Color.RED);
                } else if (AmountUtils.isGreater(mCrash, MaxRedPacketSum)) {
                    if (!TextUtils.equals(txtCrashHint.getText(), "红包最大金额为 " + MaxRedPacketSum + " 元") && txtCrashHint != null) {
                        txtCrashHint.setText("红包最大金额为 " + MaxRedPacketSum + " 元");
                        txtCrashHint.setTextColor(Color.RED);
                    }
                } else if (!bSxyPay && AmountUtils.isNotGreater(mCrash, MaxRedPacketSum) && AmountUtils.isGreater(mCrash, remainingSum)) {
                    // A LinkMovementMethod is needed for the ClickSpan to receive taps.
                    SpannableString spanableInfo = new SpannableString("钱包余额不足，去充值");
                    if (!TextUtils.equals(txtCrashHint.getText(), spanableInfo) && txtCrashHint != null) {
                        spanableInfo.setSpan(new ClickSpan(clickListener), 7, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        txtCrashHint.setText(spanableInfo);
                        txtCrashHint.setTextColor(getResources().getColor(R.color._86858a));
                        txtCrashHint.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } else {
                    if (txtCrashHint != null) {
                        txtCrashHint.setText("");
                    }
                }

                // The total is rounded down to two decimals, so "5" shows as "￥5.00". If the text
                // does not parse, the raw text is shown instead.
                if (txtTotalCrash != null) {
                    try {
                        if (!TextUtils.equals(mCrash, ".")) {
                            BigDecimal crash = new BigDecimal(mCrash).setScale(2, RoundingMode.DOWN);
                            txtTotalCrash.setText("￥" + crash);
                        } else {
                            txtTotalCrash.setText("￥" + mCrash);
                        }
                    } catch (Exception e) {
                        txtTotalCrash.setText("￥" + mCrash);
                        e.printStackTrace();
                    }
                }

                // The blessing hint shows the rounded amount when it is above zero and the default
                // greeting otherwise. Every send call uses the hint when the blessing is empty, so
                // an empty blessing sends the amount text, for example "5.00", as the note.
                if (edtBlessings != null) {
                    try {
                        if (!TextUtils.equals(mCrash, ".")) {
                            if (AmountUtils.isGreater(mCrash, "0")) {
                                BigDecimal crash = new BigDecimal(mCrash).setScale(2, RoundingMode.DOWN);
                                edtBlessings.setHint(crash.toString());
                            } else {
                                edtBlessings.setHint("恭喜发财，大吉大利");
                            }
                        } else {
                            edtBlessings.setHint("恭喜发财，大吉大利");
                        }
                    } catch (Exception e) {
                        edtBlessings.setHint("恭喜发财，大吉大利");
                        e.printStackTrace();
                    }
                }

                // Enabled only with a member chosen and an amount at or below the maximum. The
                // wallet path also needs the amount to be at least 0.01 and not above
                // remainingSum. The SXY path skips both, and a zero amount is caught later by the
                // click handler.
                btnPay.setEnabled(mSelectMember != null && (bSxyPay || AmountUtils.isNotGreater(mCrash, remainingSum))
                        && AmountUtils.isNotLess(MaxRedPacketSum, mCrash) && (bSxyPay || AmountUtils.isNotLess(mCrash, "0.01")));
            }
        });

        // loadSwitchResponse returns a response right away and may also report through call() later, so
        // both the callback and the lines after it apply the same switch logic.
        SxyWalletSwitchResponse response = WalletSwitchCache.loadSwitchResponse(new WalletSwitchCache.SwitchCallback() {
            @Override
            public void onStart() {
                DialogMaker.showProgressDialog(DirectionalRedPacketActivity.this, "加载中...", false);
            }

            @Override
            public void call(SxyWalletSwitchResponse response) {
                // Needs both switches, so sxy_wallet_red_payment_show alone does not select the
                // SXY path.
                bSxyPay = WalletSwitchCache.isSwitchEnabled(response, "sxy_wallet_use")
                        && WalletSwitchCache.isSwitchEnabled(response, "sxy_wallet_red_payment_show");
                txt_payment.setText(bSxyPay ? "零钱钱包" : "钱包");
                rel_select_payment.setVisibility(WalletSwitchCache.isSwitchEnabled(response, "sxy_wallet_use") ? View.VISIBLE : View.GONE);
            }
        });
        bSxyPay = WalletSwitchCache.isSwitchEnabled(response, "sxy_wallet_use")
                && WalletSwitchCache.isSwitchEnabled(response, "sxy_wallet_red_payment_show");
        txt_payment.setText(bSxyPay ? "零钱钱包" : "钱包");
        // The payment row depends only on sxy_wallet_use, so it can be visible while the regular
        // wallet is selected; the user then switches through showPaymentDialog.
        rel_select_payment.setVisibility(WalletSwitchCache.isSwitchEnabled(response, "sxy_wallet_use") ?
                View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the member selection result is handled. Other request codes pass through to super
        // alone.
        if (requestCode == REQ_SELECT_USER &&  // 传递定向红包的选择成员的数据字段
                resultCode == Activity.RESULT_OK && data != null && data.hasExtra(KEY_SELECT_MEMBER)) {
            mSelectMember = data.getParcelableExtra(KEY_SELECT_MEMBER);
            if (mSelectMember != null) {
                if (txtUserName != null) {
                    txtUserName.setText(getName(mSelectMember.getTeamMember()));
                }
                if (btnPay != null) {
                    // The pay button is recomputed at once so that choosing a member can enable it
                    // without another amount edit.
                    btnPay.setEnabled(mSelectMember != null &&
                            (bSxyPay || AmountUtils.isNotGreater(mCrash, remainingSum))
                            && AmountUtils.isNotLess(MaxRedPacketSum, mCrash)
                            && AmountUtils.isNotLess(mCrash, "0.01"));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the evoke listener so WalletPay cannot call back into a destroyed activity.
        // The listener also removes itself after any non-cancel result.
        WalletPay.removeOnEvokeResultListener(mOnEvokeResultListener);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The balance is reloaded on every resume, including a return from RechargeActivity. The
        // hint and the pay button only use the new value after the TextWatcher runs again.
        remainingSum = AppPreferences.getBalance();
        super.onResume();
    }

    public String getName(TeamMember member) {
        // A team nickname takes precedence; otherwise the account's display name from NimUserInfoCache
        // is used.
        if (!BaseUtil.isEmpty(member.getTeamNick())) {
            return member.getTeamNick();
        }
        return NimUserInfoCache.getInstance().getUserDisplayName(member.getAccount());
    }

    @OnClick({R.id.btn_pay, R.id.rel_select_user, R.id.rel_select_payment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_pay: // 发定向红包
                // SXY path: the recipient and a positive amount are checked here, because the
                // button rule skips the minimum on this path. The early return keeps the wallet
                // checks below from running.
                if (bSxyPay) {
                    if (mSelectMember == null || mSelectMember.getTeamMember() == null
                            || TextUtils.isEmpty(mSelectMember.getTeamMember().getAccount())) {
                        ToastUtils.showToast("请选择领取人！");
                        return;
                    }
                    if (AmountUtils.isNotGreater(mCrash, "0")) {
                        ToastUtils.showToast("红包发送失败,红包金额错误！");
                        return;
                    }
                    String sxyFlag = AppPreferences.getSxyBindState();
                    String sxyToken = AppPreferences.getSxyWalletId();
                    // Sends only when the bind state is "1" and a wallet id is stored. Otherwise
                    // it opens BalanceWalletAuthorizationActivity with KEY_TAG false.
                    if (TextUtils.equals("1", sxyFlag) && !TextUtils.isEmpty(sxyToken)) {
                        sendSxyRedPacket();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("KEY_TAG", false);
                        startActivity(BalanceWalletAuthorizationActivity.class, bundle);
                    }
                    return;
                }
                // Wallet path: without a pay password the user is sent to set one. The recipient
                // check only happens once a password exists.
                if (!TextUtils.equals(AppPreferences.getIsSetPayPwd(), "true")) {
                    showDialog();
                } else {
                    if (mSelectMember == null || mSelectMember.getTeamMember() == null
                            || TextUtils.isEmpty(mSelectMember.getTeamMember().getAccount())) {
                        ToastUtils.showToast("请选择领取人！");
                        return;
                    }
                    showPassWordPopupWindow();
                }
                break;
            case R.id.rel_select_user: // 跳转到选择定向红包成员的页面  SelectMemberActivity
                // Passes the start extras plus the current member so the selector receives both.
                // Nothing happens if the intent has no extras.
                if (getIntent() != null && getIntent().getExtras() != null) {
                    Bundle bundle = getIntent().getExtras();
                    bundle.putParcelable(KEY_SELECT_MEMBER, mSelectMember);
                    startActivityForResult(SelectMemberActivity.class, bundle, REQ_SELECT_USER);
                }
                break;
            case R.id.rel_select_payment: // 选择钱包或零钱包弹窗
                showPaymentDialog();
                break;
        }
    }

    /**
     * 展示紅包支付方式
     */
    private void showPaymentDialog() {
        if (mPaymentDialog == null) {
            mPaymentDialog = new BottomSheetDialog(this);
            mPaymentDialog.setContentView(R.layout.dialog_payment);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mPaymentDialog.getWindow() != null) {
                mPaymentDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        RelativeLayout rel_sxy = (RelativeLayout) mPaymentDialog.findViewById(R.id.rel_sxy);
        RelativeLayout rel_cx = (RelativeLayout) mPaymentDialog.findViewById(R.id.rel_cx);
        CheckBox ckb_select_sxy = (CheckBox) mPaymentDialog.findViewById(R.id.ckb_select_sxy);
        CheckBox ckb_select_cx = (CheckBox) mPaymentDialog.findViewById(R.id.ckb_select_cx);
        ImageButton imb_close = (ImageButton) mPaymentDialog.findViewById(R.id.imb_close);


        // Same immediate-plus-callback pattern as in initView. The SXY row appears only when
        // sxy_wallet_red_payment_show is on.
        SxyWalletSwitchResponse response = WalletSwitchCache.loadSwitchResponse(new WalletSwitchCache.SwitchCallback() {
            @Override
            public void onStart() {
                DialogMaker.showProgressDialog(DirectionalRedPacketActivity.this, "加载中...", false);
            }

            @Override
            public void call(SxyWalletSwitchResponse response) {
                if (rel_sxy != null) {
                    rel_sxy.setVisibility(WalletSwitchCache.isSwitchEnabled(response, "sxy_wallet_red_payment_show") ?
                            View.VISIBLE : View.GONE);
                }
            }
        });
        if (rel_sxy != null) {
            rel_sxy.setVisibility(WalletSwitchCache.isSwitchEnabled(response, "sxy_wallet_red_payment_show") ?
                    View.VISIBLE : View.GONE);
        }

        // One listener serves both rows and the close button. It is built only when rel_sxy
        // exists, so without that row the other two views get a null listener.
        View.OnClickListener clickListener = null;
        if (rel_sxy != null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row checks exactly that row's box and sets bSxyPay from the SXY
                    // box. For example, tapping rel_cx clears ckb_select_sxy, so bSxyPay becomes
                    // false. The close button skips all of this and only dismisses.
                    if (v == null) return;
                    if (v.getId() != R.id.imb_close) {
                        if (ckb_select_sxy != null) {
                            ckb_select_sxy.setChecked(v.getId() == R.id.rel_sxy);
                            bSxyPay = ckb_select_sxy.isChecked();
                        }
                        if (ckb_select_cx != null) {
                            ckb_select_cx.setChecked(v.getId() == R.id.rel_cx);
                        }
                        if (txt_payment != null) {
                            txt_payment.setText(bSxyPay ? "零钱钱包" : "钱包");
                        }
                        if (edtCrash != null) {
                            edtCrash.setText(mCrash); // 再次触发TextWatcher.afterTextChanged
                        }
                    }
                    if (mPaymentDialog != null) {
                        mPaymentDialog.dismiss();
                    }
                }
            };
            rel_sxy.setOnClickListener(clickListener);
        }
        if (rel_cx != null) rel_cx.setOnClickListener(clickListener);
        if (imb_close != null) imb_close.setOnClickListener(clickListener);

        // Shows the dialog only when it is not already showing, so repeated taps do not stack it.
        if (!mPaymentDialog.isShowing()) mPaymentDialog.show();
    }

    /**
     * Used as an in-flight flag on the UI thread: a send returns at once while isLocked() is true,
     * and each result callback unlocks it.
     */
    ReentrantLock mLock = new ReentrantLock();

    /**
     * Asks the server for a red packet order on the SXY wallet. The "3" matches the value passed
     * to PaySecurityWarnActivity in showPayLimitDialog, and the note falls back from the text to
     * the hint to the default greeting.
     */
    private void sendSxyRedPacket() {
        if (mLock != null && mLock.isLocked()) return;
        if (mLock != null) mLock.lock();
        DialogMaker.showProgressDialog(this, "", false);
        com.velsanor.talk.ui.wallet.request.WalletApi.sendRedPacket("3"
                , mCrash, ""
                , teamId, mSelectMember.getTeamMember().getAccount()
                , edtBlessings != null ? TextUtils.isEmpty(edtBlessings.getText().toString())
                        ? edtBlessings.getHint().toString() : edtBlessings.getText().toString()
                        : "恭喜发财，大吉大利", ""
                , new AccountApi.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String status) {
                        // The lock is released before WalletPay.evoke, so a new send can start
                        // while the WalletPay UI is open.
                        if (mLock != null && mLock.isLocked()) mLock.unlock();
                        if (!TextUtils.isEmpty(status) && !TextUtils.isEmpty(status)) {
                            // A non-empty status is handed to WalletPay.evoke as the payment
                            // token, with AuthType.REDPACKET. The outcome arrives in
                            // mOnEvokeResultListener.
                            WalletPay.evoke(AppConfig.appId, AppPreferences.getSxyWalletId(),
                                    status, AuthType.REDPACKET, mOnEvokeResultListener);
                        }
                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        if (mLock != null && mLock.isLocked()) mLock.unlock();
                        // Code "4041" opens the pay-limit dialog, which can lead to
                        // PaySecurityWarnActivity. Any other failure only shows its message.
                        if (TextUtils.equals("4041", code)) {
                            showPayLimitDialog(errorMsg);
                        } else {
                            ToastUtils.showToast(errorMsg);
                        }
                    }
                });
    }

    /**
     * Attached to the "去充值" span in the low-balance hint.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(DirectionalRedPacketActivity.this, RechargeActivity.class));
        }
    };

    /**
     * Handles the WalletPay result for the SXY path.
     */
    private OnEvokeResultListener mOnEvokeResultListener = new OnEvokeResultListenerAdapter() {
        @Override
        public void onRedPacketResult(Status resultStatus, String message) {
            super.onRedPacketResult(resultStatus, message);
            // On CANCEL it returns before removing itself, so the listener stays registered for
            // another attempt from this screen.
            if (Status.CANCEL == resultStatus) {
                return;
            }
            // SUCCESS, PROCESS and SEND all close the screen. Any other status shows its message,
            // if there is one, and the user stays on the screen.
            if (Status.SUCCESS == resultStatus || Status.PROCESS == resultStatus || Status.SEND == resultStatus) {
                finish();
            } else if (!TextUtils.isEmpty(message)) {
                ToastUtils.showToast(message);
            }
            WalletPay.removeOnEvokeResultListener(this);
        }
    };

    /**
     * Shown when no pay password is set. "去设置" opens SetPayPsdActivity, and "取消" only closes the
     * dialog.
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("为了您的账户安全，请先设置支付密码")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(DirectionalRedPacketActivity.this,
                                SetPayPsdActivity.class));

                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Recolours the message text through the AlertDialog fields mAlert and mMessageView by
        // reflection. If either field is missing or not accessible, the exception is printed and
        // the default colour stays.
        try {
            Field alert = AlertDialog.class.getDeclaredField("mAlert");
            alert.setAccessible(true);
            Object alertController = alert.get(dialog);
            Field mMessage = alertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(alertController);
            mMessageView.setTextColor(getResources().getColor(R.color._86858a));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }


        // getButton only returns the buttons after show(), which is why these calls come last.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.defualt_color));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color._86858a));
    }

    private void showPassWordPopupWindow() {
        // Returns if a fingerprint dialog from the shared builder is already showing, so a second
        // tap does not open another payment prompt.
        if (getmBuilder() != null && getmBuilder().isShowing()) return;
        // 获取输入金额
        String amount;
        try {
            // Rounded down to two decimals for display only, so "8" shows as "￥8.00". The request
            // itself sends the raw mCrash.
            BigDecimal crash = new BigDecimal(mCrash).setScale(2, RoundingMode.DOWN);
            amount = crash.toString();
        } catch (Exception e) {
            amount = mCrash;
            e.printStackTrace();
        }

        // With fingerprint available, FingerprintPayHelper runs the payment; typing a password from its
        // dialog falls back to sendDirectionalRedPacket.
        if (AppPreferences.isCxSupportSoter() && AppPreferences.isCxFingerprintPaymentSwitch()) {
            fingerprintPay();
        } else {
            // 显示DialogCallback
            final DialogCallback payDialog = new DialogCallback(this, "定向红包", "￥" + amount);
            // A non-empty completed password shows a progress dialog and sends. The dialog stays
            // open so that sendDirectionalRedPacketError can show a wrong-password hint in it.
            payDialog.getPasswordInput().setComparePassword("", new PayPsdInputView.PayPsdListener() {
                @Override
                public void onChanged(String psd) {

                }

                @Override
                public void onComplete(String psd) {
                    if (!TextUtils.isEmpty(psd) && payDialog != null) {
                        DialogMaker.showProgressDialog(DirectionalRedPacketActivity.this, "", false);
                        sendDirectionalRedPacket(payDialog, payDialog.getPasswordInput(), psd);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            payDialog.showDialog();
        }
    }

    /**
     * Builds the fingerprint payment request from mCrash, the recipient account, teamId and the
     * note, which falls back from the text to the hint to the default greeting.
     */
    private void fingerprintPay() {
        FingerprintPaymentRequestBean bean = new FingerprintPaymentRequestBean();
        String blessings = edtBlessings != null ? TextUtils.isEmpty(edtBlessings.getText().toString())
                ? edtBlessings.getHint().toString()
                : edtBlessings.getText().toString()
                : "恭喜发财，大吉大利";
        bean.money = mCrash;
        bean.toaccid = mSelectMember.getTeamMember().getAccount();

        bean.tid = teamId;
        bean.note = blessings;
        // 4099 is passed unchanged to Builder.payWithFingerprint. The result arrives in OperationCallback.
        getmBuilder().payWithFingerprint(mNewest, 4099, bean, new OperationCallback() {
            @Override
            public void onError(int i, String errMsg) {
                // Reuses the regular error handler with no dialog or input, turning the numeric
                // code into a string for the comparisons there.
                sendDirectionalRedPacketError(null, null, i + "", TextUtils.isEmpty(errMsg) ? "红包发送失败，服务器数据异常" : errMsg);
            }

            @Override
            public void onSuccess() {
                // The local balance is reduced and the screen closes even if subtractAmount
                // throws, because finish() sits in finally.
                try {
                    PaymentSubmitter.subtractAmount(mCrash);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    finish();
                }
            }

            @Override
            public void onCancel() {
            }
        }, new SelectCancelListener() {
            @Override
            public void onSelected(DialogCallback dialog, String psd) {
                if (!TextUtils.isEmpty(psd) && dialog != null) {
                    DialogMaker.showProgressDialog(DirectionalRedPacketActivity.this, "", false);
                    sendDirectionalRedPacket(dialog, dialog.getPasswordInput(), psd);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Sends the red packet through the regular wallet with the pay password. mLock keeps a second
     * call from starting while one is pending, and every branch below releases it.
     */
    private void sendDirectionalRedPacket(final DialogCallback payDialog, final PayPsdInputView payPsdInputView, final String psd) {
        if (mLock != null && mLock.isLocked()) {
            return;
        }
        mLock.lock();
        if (!TextUtils.isEmpty(teamId)) {
            WalletApi.sendDirectRedPacket(mNewest, psd, teamId, mSelectMember.getTeamMember().getAccount(), mCrash, edtBlessings != null ? TextUtils.isEmpty(edtBlessings.getText().toString()) ? edtBlessings.getHint().toString() : edtBlessings.getText().toString()
                    : "恭喜发财，大吉大利", new AccountApi.ResultCallback<com.velsanor.talk.ui.wallet.model.SendRedpacketResponse>() {
                @Override
                public void onSuccess(SendRedpacketResponse response) {
                    // Success needs both a response and result data. Anything else is reported as
                    // error "444" with the server-data message.
                    if (response != null && response.getResultData() != null) {
                        DialogMaker.dismissProgressDialog();
                        try {
                            PaymentSubmitter.subtractAmount(mCrash);
                            if (payDialog != null && payDialog.isDialogShowing()) {
                                payDialog.dismissDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // finish() runs even if subtracting the amount or dismissing the
                            // dialog throws.
                            finish();
                        }
                    } else {
                        sendDirectionalRedPacketError(payDialog, payPsdInputView, "444", "红包发送失败，服务器数据异常");
                    }
                    // Unlocked after finish() has been requested. The activity is still alive at
                    // that point, and the flag is cleared for any later call.
                    mLock.unlock();
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    sendDirectionalRedPacketError(payDialog, payPsdInputView, errorCode, errorMsg);
                    mLock.unlock();
                }
            });
        } else {
            // The lock is released at once, because no request is made without a team id.
            mLock.unlock();
            ToastUtils.showToast("红包发送失败，群ID无效！");
        }
    }

    /**
     * Routes a send failure by its code.
     */
    private void sendDirectionalRedPacketError(final DialogCallback payDialog, PayPsdInputView payPsdInputView, String errorCode, String errorMsg) {
        // A wrong password clears the input and shows the message inside the still-open dialog, so
        // the user can retry without reopening it.
        if (TextUtils.equals("10321", errorCode)) { // PSD_ERROR
            payPsdInputView.setText("");
            if (payDialog != null) {
                payDialog.setErrorHint(errorMsg);
            }
        } else {
            // Code "4040" gets a PaymentErrorDialog and every other code a toast. In both cases
            // the password dialog is dismissed.
            if (TextUtils.equals("4040", errorCode)) {// 弹窗展示错误
                PaymentErrorDialog.showAlert(DirectionalRedPacketActivity.this, errorCode, errorMsg);
            } else {
                ToastUtils.showToast(errorMsg);
            }
            if (payDialog != null && payDialog.isDialogShowing()) {
                try {
                    payDialog.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Deprecated
    private void sendDirectionalRedPacketSuccess(final DialogCallback payDialog, SendRedpacketResponse response) {
        if (mRedPacketAttachment == null) {
            mRedPacketAttachment = new RedPacketAttachment();
        }
        mRedPacketAttachment.setRpMoney(mCrash);
        mRedPacketAttachment.setRedpackageinfo(response.getResultData());
        mRedPacketAttachment.setRpTitle("定向红包");
        mRedPacketAttachment.setSpecified(mSelectMember.getTeamMember().getAccount());
        mRedPacketAttachment.setRpContent(edtBlessings != null ? TextUtils.isEmpty(edtBlessings.getText().toString())
                ? edtBlessings.getHint().toString() : edtBlessings.getText().toString()
                : "恭喜发财，大吉大利");
        mRedPacketAttachment.setStatus("10123");
        DialogMaker.showProgressDialog(DirectionalRedPacketActivity.this, "发送中...", false);
        RedPacketMessageSender.getInstance().sendMessage(teamId, SessionTypeEnum.Team, mRedPacketAttachment, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                DialogMaker.dismissProgressDialog();
                try {
                    PaymentSubmitter.subtractAmount(mCrash);
                    if (payDialog != null && payDialog.isDialogShowing()) {
                        payDialog.dismissDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    finish();
                }
            }

            @Override
            public void onException(Throwable exception) {
                DialogMaker.dismissProgressDialog();
                if (exception != null) {
                    exception.printStackTrace();
                }
                if (payDialog != null && payDialog.isDialogShowing()) {
                    payDialog.dismissDialog();
                }
                finish();
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                if (payDialog != null && payDialog.isDialogShowing()) {
                    payDialog.dismissDialog();
                }
                // The message for a failure code comes from ErrorCodeHelper first, then from
                // ErrorMessages when ErrorCodeHelper has none.
                if (!TextUtils.isEmpty(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)))) {
                    ToastUtils.showToast(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)));
                } else {
                    ToastUtils.showToast(ErrorMessages.getErrorMessage(code));
                }
                finish();
            }
        });
    }

    /**
     * Built anew on each call and stored in the dialog field so that onDestroy can dismiss it.
     */
    private void showPayLimitDialog(final String msg) {
        dialog = new Dialog(this, R.style.CommonDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_remove_pay_limit, null);
        dialog.setContentView(v);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        v.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.txt_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands PaySecurityWarnActivity the same arguments sendSxyRedPacket used, plus the
                // server message and "1".
                PaySecurityWarnActivity.Companion.startPackWarn(DirectionalRedPacketActivity.this
                        , "3", mCrash, "",
                        teamId, mSelectMember.getTeamMember().getAccount(),
                        edtBlessings != null ? TextUtils.isEmpty(edtBlessings.getText().toString())
                                ? edtBlessings.getHint().toString() : edtBlessings.getText().toString()
                                : "恭喜发财，大吉大利", msg, "1");
                dialog.dismiss();
            }
        });
        dialog.show();
        // The window size is set after show(): the x857 dimension for the width and the content's
        // own height, centred.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) getResources().getDimension(R.dimen.x857);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Created lazily and reused, so isShowing() in showPassWordPopupWindow sees the same
     * instance that pay() started.
     */
    public FingerprintPayHelper.Builder getmBuilder() {
        if (mBuilder == null) {
            mBuilder = new FingerprintPayHelper.Builder(this);
        }
        return mBuilder;
    }

    /**
     * Assigned only inside getmBuilder.
     */
    private FingerprintPayHelper.Builder mBuilder;

    /**
     * Wraps a plain click listener as a span for the recharge link. updateDrawState does not call
     * super, so the link gets the app colour but no underline.
     */
    private class ClickSpan extends ClickableSpan {
        private final View.OnClickListener listener;

        public ClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {//设置可点击文字的颜色
            ds.setColor(getResources().getColor(R.color.defualt_color));
        }
    }
}
