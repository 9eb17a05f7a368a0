/*
 * Collects a red-packet amount, an optional count for group chats and a blessing, checks them
 * live, and sends the packet through one of two payment paths. The first is a balance-wallet path,
 * confirmed by password or fingerprint through WalletApi and FingerprintPayHelper. The second,
 * used when bSxyPay is set, creates an order and hands it to the WalletPay SDK. The amount and
 * count watchers write mCrash and mCount and recompute the pay button. The payment sheet flips
 * bSxyPay and re-triggers the amount watcher, and the member picker fills mSelectMember, which
 * turns a group packet into a directed one. mLock guards every send path against a second
 * submission while one is in flight.
 */
package com.velsanor.talk.ui.redpacket.activity;

import com.velsanor.talk.utils.ViewUtils;
import com.velsanor.talk.ui.request.AccountApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.velsanor.talk.ui.payment.api.PaymentErrorDialog;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.payment.api.PaymentSubmitter;
import com.velsanor.talk.ui.redpacket.message.RedPacketMessageSender;
import com.velsanor.talk.ui.transfer.activity.PaySecurityWarnActivity;
import com.velsanor.talk.ui.wallet.activity.RechargeActivity;
import com.velsanor.talk.ui.wallet.activity.SetPayPsdActivity;
import com.velsanor.talk.ui.wallet.model.SendRedpacketResponse;
import com.velsanor.talk.utils.AmountUtils;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.KeyboardUtils2;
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
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.extension.RedPacketAttachment;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class MergedSendRedPacketActivity extends BaseActivity {

    /**
     * Upper limit in yuan, kept as a string for the AmountUtils comparisons; it is checked only
     * when bSxyPay is false, so the zero-wallet path has no 1000 cap here.
     */
    private static final String MaxRedPacketSum = "1000";

    /**
     * Request code used by the static starter; the member picker reuses it plus 4096 (4097), which
     * onActivityResult matches.
     */
    public static final int REQ_SEND_RED_PACKET = 1;

    public static final String KEY_TAG = "KEY_TAG"; //单聊或者群聊 true为单聊 false为群聊

    public static final String KEY_SESSIONID = "KEY_SESSIONID"; //聊天窗口id

    public static final String KEY_TEAM_NUMBER = "KEY_TEAM_NUMBER"; //群人数

    /**
     * Extra whose boolean is stored in mNewest and passed as the first argument to every send API
     * and to the fingerprint payment.
     */
    public static final String KEY_NEWEST = "KEY_NEWEST";


    @BindView(R.id.edt_crash)
    EditText edtCrash;

    @BindView(R.id.btn_pay)
    Button btnPay;

    @BindView(R.id.txt_crash_hint)
    TextView txtCrashHint;

    @BindView(R.id.txt_unit)
    TextView txtUnit;

    @BindView(R.id.edt_count)
    EditText edtCount;

    @BindView(R.id.txt_unit_count)
    TextView txtUnitCount;

    @BindView(R.id.txt_count_hint)
    TextView txtCountHint;

    @BindView(R.id.edt_blessings)
    EditText edtBlessings;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.txt_total_crash)
    TextView txtTotalCrash;

    @BindView(R.id.activity_send_red_packet)
    LinearLayout activity_send_red_packet;

    @BindView(R.id.rel_crash)
    RelativeLayout relCrash;

    @BindView(R.id.rel_count)
    RelativeLayout relCount;

    @BindView(R.id.txt_hint)
    TextView txtHint;

    @BindView(R.id.mToolbar)
    MyToolbar mToolbar;

    @BindView(R.id.rel_select_payment)
    RelativeLayout rel_select_payment;

    @BindView(R.id.txt_payment)
    TextView txt_payment;

    /**
     * Guard against overlapping submissions: each send path returns at once if the lock is held,
     * takes it before calling the server, and releases it in the success or error callbacks.
     */
    private ReentrantLock mLock = new ReentrantLock();

    /**
     * 单聊或者群聊 true为单聊 false为群聊
     */
    private boolean single = true;

    /**
     * Chat id from the intent; it is the peer account for single packets and the team id for group
     * packets, and an empty value makes the pay button refuse to send.
     */
    private String sessionId;

    /**
     * 金额
     */
    private String mCrash = "0.00";

    /**
     * 个数
     */
    private int mCount = 1;

    /**
     * 剩余资金余额
     */
    private String remainingSum = "0.00";

    /**
     * 群人数
     */
    private int numberOfTeam = 0;

    /**
     * Built lazily and reused by sendRedPacketMessage.
     */
    private RedPacketAttachment mRedPacketAttachment;

    /**
     * 是否使用零钱钱包支付
     */
    private boolean bSxyPay = false;

    /**
     * Null or empty means a random group packet; a value makes group sends use the directed API,
     * type "3" or code 4099, with this account as receiver.
     */
    private String mSelectMember; // 专项红包选择的人

    /**
     * 付款方式选择弹框
     */
    private BottomSheetDialog mPaymentDialog;

    /**
     * Copied from KEY_NEWEST and forwarded unchanged to the send APIs.
     */
    private boolean mNewest;

    /**
     * Pay-limit dialog kept in a field so onDestroy can dismiss it if it is still showing.
     */
    private Dialog dialog;

    /**
     * Created on first use by getmBuilder and shared, so the isShowing check in
     * showPassWordPopupWindow sees the same dialog fingerprintPay opens.
     */
    private FingerprintPayHelper.Builder mBuilder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_merged_send_red_packet;
    }

    @Override
    public void initPresenter() {
        initData();
    }

    /**
     * Reads the four extras; each field keeps its default (single chat, team size 0, null session,
     * mNewest false) when its extra is missing.
     */
    private void initData() {
        if (getIntent() != null) {
            if (getIntent().hasExtra(KEY_TAG)) {
                single = getIntent().getBooleanExtra(KEY_TAG, true);
            }
            if (getIntent().hasExtra(KEY_TEAM_NUMBER)) {
                numberOfTeam = getIntent().getIntExtra(KEY_TEAM_NUMBER, 0);
            }
            if (getIntent().hasExtra(KEY_SESSIONID)) {
                sessionId = getIntent().getStringExtra(KEY_SESSIONID);
            }
            if (getIntent().hasExtra(KEY_NEWEST)) {
                mNewest = getIntent().getBooleanExtra(KEY_NEWEST, false);
            }
        }
    }

    @Override
    public void initView() {
        // Configures the WalletPay SDK UI before any evoke: a fixed (non-random) keyboard, button
        // and title-bar colours, and a black back icon.
        WalletPay.setRandomKeyboard(false);
        List<WidgetDecorationImpl> widgetDecorationImpls = Arrays.asList(
                new WidgetDecorationImpl(WidgetCate.BUTTON, "#556eb0", "#FFFFFF"),
                new WidgetDecorationImpl(WidgetCate.TITLE_BAR, "#FFFFFF", "#000000"));
        WalletPay.setWidgetDecoration(new ArrayList<>(widgetDecorationImpls));
        WalletPay.setToolBarBackImg(ToolBarBackColorStyle.BLACK);
        // Swipe-back is turned off and the toolbar's close action hides the soft keyboard before
        // finishing.
        setSwipeBackEnable(false);
        ToolBarOptions options = new ToolBarOptions();
        options.isNeedClose = true;
        options.isNeedNavigate = false;
        setToolBar(mToolbar, options, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.hideKeyboard(MergedSendRedPacketActivity.this);
                finish();
            }
        });

        // In single chat the count row and its hint are hidden, so mCount stays at its default 1
        // and never reaches the group checks.
        if (relCount != null) {
            relCount.setVisibility(single ? View.GONE : View.VISIBLE);
        }
        if (txtCountHint != null) {
            txtCountHint.setVisibility(single ? View.GONE : View.VISIBLE);
        }
        if (!single && txtCountHint != null) {
            txtCountHint.setText("群人数" + numberOfTeam + "人");
        }
        edtCrash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps at most two decimals: for "12.345" posDot is 2 and 6-2-1=3 exceeds 2, so
                // the character at index 5 is removed, giving "12.34". Editing s here fires this
                // watcher again with the corrected text.
                String editStr = s.toString();
                int posDot = editStr.indexOf(".");
                if (posDot > 0) {
                    if (editStr.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
                // A leading dot has posDot 0 and skips the trimming above; it becomes ".5" to
                // "0.5" so BigDecimal and the comparisons get a number.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().startsWith(".")) {
                    s.insert(0, "0");
                }
                mCrash = TextUtils.isEmpty(s.toString()) ? "0.00" : s.toString();

                // Single-chat minimum warning. The half-typed values "0", "0.", "0.0" and "." are
                // excluded so the red hint does not flash while the user is typing "0.01"; "0.00"
                // is not excluded and does show it.
                if (!TextUtils.isEmpty(s.toString())
                        && single
                        && AmountUtils.isLessThan(mCrash, "0.01")
                        && !TextUtils.equals(s.toString(), "0") && !TextUtils.equals(s.toString(), ".")
                        && !TextUtils.equals(s.toString(), "0.") && !TextUtils.equals(s.toString(), "0.0")) {
                    txtCrashHint.setText("红包最小金额为 0.01 元");
                    txtCrashHint.setTextColor(Color.RED);
                } else if (!bSxyPay
                        && AmountUtils.isGreaterThan(mCrash, MaxRedPacketSum)) {
                    if (!TextUtils.equals(txtCrashHint.getText(), "红包最大金额为 1000 元") && txtCrashHint != null) {
                        txtCrashHint.setText("红包最大金额为 1000 元");
                        txtCrashHint.setTextColor(Color.RED);
                    }
                } else if (!bSxyPay
                        && AmountUtils.isLessOrEqual(mCrash, MaxRedPacketSum)
                        && AmountUtils.isGreaterThan(mCrash, remainingSum)) {
                    // Characters 7 to the end, the last three of this ten-character hint, become a
                    // link that opens RechargeActivity through clickListener.
                    String content = "钱包余额不足，去充值";
                    SpannableString spanableInfo = new SpannableString(content);
                    // TextUtils.equals compares the text content, so the span is rebuilt only when
                    // the hint does not already read this message.
                    if (!TextUtils.equals(txtCrashHint.getText(), spanableInfo) && txtCrashHint != null) {

                        spanableInfo.setSpan(new ClickListenerSpan(clickListener),
                                7, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        txtCrashHint.setText(spanableInfo);
                        txtCrashHint.setTextColor(getResources().getColor(R.color._86858a));
                        txtCrashHint.setMovementMethod(LinkMovementMethod.getInstance());
                    }

                } else if (!TextUtils.isEmpty(s.toString())
                        && !single
                        && !TextUtils.equals(s.toString(), "0") && !TextUtils.equals(s.toString(), ".")
                        && !TextUtils.equals(s.toString(), "0.") && !TextUtils.equals(s.toString(), "0.0")) {
                    if (AmountUtils.isLessThan(mCrash, "0.01")
                            || (mCount != 0 && AmountUtils.isLessThan(AmountUtils.divide(mCrash, mCount + ""), "0.01"))) {
                        ToastUtils.showToast("单个红包不能低于 0.01 元！");
                    } else {
                        if (txtCrashHint != null) {
                            txtCrashHint.setText("");
                        }
                    }
                } else {
                    if (txtCrashHint != null) {
                        txtCrashHint.setText("");
                    }
                }
                if (txtTotalCrash != null) {
                    try {
                        if (!TextUtils.equals(mCrash, ".")) {
                            // Shown total is truncated, not rounded, to two places: "12.3" shows
                            // as ￥12.30. Any parse failure falls back to the raw text.
                            BigDecimal dCrash = new BigDecimal(mCrash).setScale(2, RoundingMode.DOWN);
                            txtTotalCrash.setText("￥" + dCrash);
                        } else {
                            txtTotalCrash.setText("￥" + mCrash);
                        }
                    } catch (Exception e) {
                        txtTotalCrash.setText("￥" + mCrash);
                        e.printStackTrace();
                    }
                }
                // When the total for a single packet is positive, the blessing hint becomes that
                // amount. An untouched blessing field is sent with its hint, so the amount then
                // becomes the message.
                if (edtBlessings != null) {
                    try {
                        // 单聊或者数量为1的群聊
                        if (!TextUtils.equals(mCrash, ".") && single || mCount == 1) {
                            // 金额大于0时以金额作为提示
                            if (AmountUtils.isGreaterThan(mCrash, "0")) {
                                BigDecimal dCrash = new BigDecimal(mCrash).setScale(2, RoundingMode.DOWN);
                                edtBlessings.setHint(dCrash.toString());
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

                // Pay is enabled only when four conditions hold: the amount is within 1000 (or
                // zero-wallet payment is used), the single amount or per-packet share is at least
                // 0.01, the amount does not exceed remainingSum (or zero-wallet payment is
                // used), and a group count is at most 50. The count listener below recomputes this
                // with its own, different set of conditions, so whichever field changed last
                // decides the button state.
                btnPay.setEnabled(
                        (bSxyPay // 零钱钱包支付
                                || AmountUtils.isGreaterOrEqual(MaxRedPacketSum, mCrash))// 不超过红包最大金额
                                && (single && AmountUtils.isGreaterOrEqual(mCrash, "0.01") // 单聊红包最低金额
                                || (!single && mCount > 0 && AmountUtils.isGreaterOrEqual(AmountUtils.divide(mCrash, mCount + ""), "0.01"))) // 群红包单个最低金额

                                && (bSxyPay // 零钱钱包支付
                                || AmountUtils.isLessOrEqual(mCrash, remainingSum))// 钱包支付时控制红包金额不大于钱包余额
                                && (single || mCount <= 50)//红包最多50个
                );
            }
        });
        // Count watcher: it parses mCount, shows at most one toast, refreshes the blessing hint
        // and then recomputes the pay button with its own conditions.
        edtCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    // An empty field gives 0; digits beyond int range throw NumberFormatException,
                    // which is caught, leaving mCount at its previous value.
                    mCount = TextUtils.isEmpty(s.toString()) ? 0 : Integer.parseInt(s.toString());
                    // Toast order: per-packet share below 0.01 first, then more than 50, then an
                    // explicit 0, and only if none applies a prompt when the amount is still
                    // "0.00". For example, amount 0.30 with count 40 gives 0.0075 and the first
                    // toast.
                    if (!TextUtils.isEmpty(s.toString())
                            && mCount != 0
                            && !TextUtils.equals(mCrash, "0.00")
                            && AmountUtils.isLessThan(AmountUtils.divide(mCrash, mCount + ""), "0.01")) {
                        ToastUtils.showToast("单个红包不能低于 0.01 元！");
                    } else if (mCount > 50) {
                        ToastUtils.showToast("每次最多发 50 个红包！");
                    } else if (!TextUtils.isEmpty(s.toString()) && mCount == 0) {
                        ToastUtils.showToast("每次最少发 1 个红包！");
                    } else {
                        if (TextUtils.equals(mCrash, "0.00")) {
                            ToastUtils.showToast("请输入红包金额！");
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (edtBlessings != null) {
                    try {
                        // 数量为1的红包
                        if (!TextUtils.equals(mCrash, ".") && mCount == 1) {
                            // 金额大于0时以金额作为提示
                            if (AmountUtils.isGreaterThan(mCrash, "0")) {
                                BigDecimal dCrash = new BigDecimal(mCrash).setScale(2, RoundingMode.DOWN);
                                edtBlessings.setHint(dCrash.toString());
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
                // The mCount > 0 test comes first, so AmountUtils.divide is never reached with a
                // zero count.
                if (btnPay != null) {
                    // This check does not look at single.
                    btnPay.setEnabled(mCount > 0//红包最少1个
                            && AmountUtils.isGreaterOrEqual(AmountUtils.divide(mCrash, mCount + ""), "0.01") //最小0.01
                            && mCount <= 50//红包最多50个
                            && (bSxyPay || AmountUtils.isGreaterOrEqual(MaxRedPacketSum, mCrash))// 不超过红包最大金额
                            && (bSxyPay || AmountUtils.isLessOrEqual(mCrash, remainingSum)));
                }

            }
        });
        edtBlessings.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // actionId 0 (EditorInfo.IME_NULL) closes the keyboard and consumes the event;
                // other actions keep the default handling.
                if (i == 0) {
                    KeyboardUtils2.hideKeyboard(edtBlessings, edtBlessings.getContext());
                    return true;
                }
                return false;
            }
        });

        // The returned response is applied right away below; the callback applies any response it
        // delivers with the same rules, so either source sets bSxyPay, the label and the payment
        // row.
        SxyWalletSwitchResponse resp = WalletSwitchCache.loadSwitchResponse(new WalletSwitchCache.SwitchCallback() {
            @Override
            public void onStart() {
                DialogMaker.showProgressDialog(MergedSendRedPacketActivity.this, "加载中...", false);
            }

            @Override
            public void call(SxyWalletSwitchResponse response) {
                // With sxy_wallet_use on and sxy_wallet_red_payment_show off, the payment row is
                // visible but bSxyPay is false, and the label reads the plain wallet.
                bSxyPay = WalletSwitchCache.isSwitchEnabled(response, "sxy_wallet_use") && WalletSwitchCache.isSwitchEnabled(response, "sxy_wallet_red_payment_show");
                txt_payment.setText(bSxyPay ? "零钱钱包" : "钱包");
                rel_select_payment.setVisibility(WalletSwitchCache.isSwitchEnabled(response, "sxy_wallet_use") ? View.VISIBLE : View.GONE);
            }
        });
        bSxyPay = WalletSwitchCache.isSwitchEnabled(resp, "sxy_wallet_use") && WalletSwitchCache.isSwitchEnabled(resp, "sxy_wallet_red_payment_show");
        txt_payment.setText(bSxyPay ? "零钱钱包" : "钱包");
        rel_select_payment.setVisibility(WalletSwitchCache.isSwitchEnabled(resp, "sxy_wallet_use") ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the recharge screen; created with the activity and used as the target of the link span
     * in the insufficient-balance hint.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(MergedSendRedPacketActivity.this, RechargeActivity.class));
        }
    };

    /**
     * Span that forwards clicks to a listener and colours the link; since updateDrawState does not
     * call super, no underline is drawn.
     */
    private class ClickListenerSpan extends ClickableSpan {
        private final View.OnClickListener clickListener;

        public ClickListenerSpan(View.OnClickListener clickListener) {
            this.clickListener = clickListener;

        }

        @Override
        public void onClick(View widget) {
            clickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.defualt_color));
        }
    }

    /**
     * Launches the screen for a result with REQ_SEND_RED_PACKET; context is cast to Activity, so a
     * non-activity context throws ClassCastException.
     */
    public static void startActivity(Context context, String sessionId, boolean single, int numberOfTeam, boolean mNewest) {
        Intent intent = new Intent(context, MergedSendRedPacketActivity.class);
        intent.putExtra(MergedSendRedPacketActivity.KEY_TAG, single);
        intent.putExtra(MergedSendRedPacketActivity.KEY_SESSIONID, sessionId);
        intent.putExtra(MergedSendRedPacketActivity.KEY_TEAM_NUMBER, numberOfTeam);
        intent.putExtra(MergedSendRedPacketActivity.KEY_NEWEST, mNewest);
        ((Activity) context).startActivityForResult(intent, REQ_SEND_RED_PACKET);
    }

    /**
     * Routes three clicks: the member picker for a directed packet, the payment-method sheet, and
     * pay.
     */
    @OnClick({R.id.btn_pay, R.id.rel_select_payment, R.id.rel_select_user})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rel_select_user:
                // 发送自定红包
                List<String> members = new ArrayList<>();
                // Builds the exclusion list for the picker: the current user is passed to
                // ContactIdFilter with the flag set to true, so every other member is offered.
                members.add(UserCache.getAccount());
                ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                option.multi = false;
                option.teamId = sessionId;
                option.isAdminOprate = true;
                option.allowSelectEmpty = true;
                option.rightBtnText = "完成";
                option.type = ContactSelectActivity.ContactSelectType.TEAM_MEMBER;
                option.itemFilter = new ContactIdFilter(members, true);
                option.title = "谁可以领";
                NimUIKit.startContactSelect(this, option, REQ_SEND_RED_PACKET + 4096);
                break;
            case R.id.rel_select_payment:
                showPaymentDialog();
                break;
            case R.id.btn_pay:
                // Zero-wallet path: after session and amount checks it needs a bind state of
                // exactly "1" and a stored wallet id; otherwise the authorization screen opens
                // with KEY_TAG false and nothing is sent.
                if (bSxyPay) {
                    if (TextUtils.isEmpty(sessionId)) {
                        ToastUtils.showToast("红包发送失败,会话信息错误！");
                        return;
                    }
                    if (AmountUtils.isLessOrEqual(mCrash, "0")) {
                        ToastUtils.showToast("红包发送失败,红包金额错误！");
                        return;
                    }
                    String walletStatus = AppPreferences.getSxyBindState();
                    String walletAcctId = AppPreferences.getSxyWalletId();
                    if (!TextUtils.equals("1", walletStatus) || TextUtils.isEmpty(walletAcctId)) {
                        Bundle args = new Bundle();
                        args.putBoolean("KEY_TAG", false);
                        startActivity(BalanceWalletAuthorizationActivity.class, args);
                        return;
                    }
                    sendSxyRedPacket();
                    return;
                }
                // The password flag is stored as a string and only the exact value "true" counts;
                // anything else shows the set-password prompt instead of paying.
                String setting = AppPreferences.getIsSetPayPwd();
                if (TextUtils.equals(setting, "true")) {
                    if (TextUtils.isEmpty(sessionId)) {
                        ToastUtils.showToast("红包发送失败,会话信息错误！");
                        return;
                    }
                    if (AmountUtils.isLessOrEqual(mCrash, "0")) {
                        ToastUtils.showToast("红包发送失败,红包金额错误！");
                        return;
                    }
                    // Single chats go straight to confirmation; group chats need a count above 0.
                    if (single) {
                        showPassWordPopupWindow();
                    } else if (mCount > 0) {
                        showPassWordPopupWindow();
                    } else {
                        ToastUtils.showToast("最少发一个红包");
                    }
                } else {
                    showDialog();
                }
                break;
        }
    }

    @Override
    protected void onResume() {

        // Runs before super.onResume so the hint and button reflect a balance changed elsewhere,
        // for example after RechargeActivity returns. In zero-wallet mode the balance is refreshed
        // but the hint and button are left as they are.
        remainingSum = AppPreferences.getBalance();
        if (!bSxyPay) {
            if (AmountUtils.isGreaterThan(mCrash, remainingSum)) {
                String content = "钱包余额不足，去充值";
                if (!TextUtils.equals(content, txtCrashHint.getText())) {
                    SpannableString spanableInfo = new SpannableString(content);
                    if (!TextUtils.equals(txtCrashHint.getText(), spanableInfo) && txtCrashHint != null) {

                        spanableInfo.setSpan(new ClickListenerSpan(clickListener),
                                7, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (txtCrashHint != null) {
                            txtCrashHint.setText(spanableInfo);
                            txtCrashHint.setTextColor(getResources().getColor(R.color._86858a));
                            txtCrashHint.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }
                }
            } else {
                if (txtCrashHint != null) {
                    txtCrashHint.setText("");
                }
            }
            btnPay.setEnabled(
                    (bSxyPay || AmountUtils.isGreaterOrEqual(MaxRedPacketSum, mCrash))// 不超过红包最大金额
                            && (single && AmountUtils.isGreaterOrEqual(mCrash, "0.01") // 单聊红包最低金额
                            || (!single && mCount > 0 && AmountUtils.isGreaterOrEqual(AmountUtils.divide(mCrash, mCount + ""), "0.01")))// 群红包单个最低金额
                            && AmountUtils.isLessOrEqual(mCrash, remainingSum)// 钱包支付时控制红包金额不大于钱包余额
                            && (single || mCount <= 50)//红包最多50个
            );
        }
        super.onResume();
    }

    /**
     * Balance-wallet send after a password. Single chats use sendRedPacketToUser; groups with a
     * chosen member use sendDirectRedPacket without a count; other groups use sendRedPacket with
     * mCount. Success needs a non-null getResultData; the amount is then subtracted locally, the
     * dialog closed, the lock released and the screen finished.
     */
    private void sendRedPacket(final DialogCallback payDialog, final PayPsdInputView payPsdInputView, String password) {
        // If a send is already in flight the call is dropped, so a repeated onComplete cannot
        // submit twice.
        if (mLock != null && mLock.isLocked()) {
            return;
        }
        if (mLock != null) {
            mLock.lock();
        }
        // The message is the typed blessing or, if empty, the current hint, which the watchers may
        // have set to the amount; the literal is used only when edtBlessings is missing.
        String p = "恭喜发财，大吉大利";
        if (edtBlessings != null) {
            p = TextUtils.isEmpty(edtBlessings.getText().toString()) ? edtBlessings.getHint().toString() :
                    edtBlessings.getText().toString();
        }
        // 单聊红包
        if (single) {
            WalletApi.sendRedPacketToUser(mNewest, password, sessionId, mCrash, p, new AccountApi.ResultCallback<SendRedpacketResponse>() {
                @Override
                public void onSuccess(SendRedpacketResponse response) {
                    // A response without getResultData() is treated as a failure with the local code "444".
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
                            if (mLock != null && mLock.isLocked()) {
                                mLock.unlock();
                            }
                            finish();
                        }
                    } else {
                        sendRedPacketError(payDialog, payPsdInputView, "444", "红包发送失败，服务器数据异常");
                    }
                }

                @Override
                public void onFailed(String code, String errorMsg) {
                    sendRedPacketError(payDialog, payPsdInputView, code, errorMsg);
                }
            });
        } else {
            if (!TextUtils.isEmpty(mSelectMember)) {

                WalletApi.sendDirectRedPacket(mNewest, password, sessionId, mSelectMember, mCrash, edtBlessings != null ? TextUtils.isEmpty(edtBlessings.getText().toString()) ? edtBlessings.getHint().toString() :
                        edtBlessings.getText().toString() : "恭喜发财，大吉大利", new AccountApi.ResultCallback<SendRedpacketResponse>() {
                    @Override
                    public void onSuccess(SendRedpacketResponse response) {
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
                                mLock.unlock();
                                finish();
                            }

                        } else {
                            sendRedPacketError(payDialog, payPsdInputView, "444", "红包发送失败，服务器数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        sendRedPacketError(payDialog, payPsdInputView, code, errorMsg);
                    }
                });
            } else {
                WalletApi.sendRedPacket(mNewest, password, sessionId, mCrash, mCount, p, new AccountApi.ResultCallback<SendRedpacketResponse>() {
                    @Override
                    public void onSuccess(SendRedpacketResponse response) {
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
                                if (mLock != null && mLock.isLocked()) {
                                    mLock.unlock();
                                }
                                finish();
                            }
                        } else {
                            sendRedPacketError(payDialog, payPsdInputView, "444", "红包发送失败，服务器数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        sendRedPacketError(payDialog, payPsdInputView, code, errorMsg);
                    }
                });
            }
        }
    }

    /**
     * Common failure handler. It always releases the lock first. Code "10321" keeps the password
     * dialog open, clears the entry and shows the message inside it. "4040" opens
     * PaymentErrorDialog. Any other code gives a toast. In both of the last two cases the dialog
     * is closed.
     */
    private void sendRedPacketError(DialogCallback payDialog, PayPsdInputView payPsdInputView, String code, String errorMsg) {
        if (mLock != null && mLock.isLocked()) {
            mLock.unlock();
        }
        if (TextUtils.equals("10321", code)) {
            if (payPsdInputView != null) {
                payPsdInputView.setText("");
            }
            if (payDialog != null) {
                payDialog.setErrorHint(errorMsg);
            }
        } else {
            if (TextUtils.equals("4040", code)) {
                PaymentErrorDialog.showAlert(MergedSendRedPacketActivity.this, code, errorMsg);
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

    /**
     * Sends a chat message carrying the packet: the attachment holds the amount, server data,
     * title, blessing and a status chosen by chat type, goes out as P2P or Team, and each outcome
     * closes the dialog and finishes.
     */
    @Deprecated
    private void sendRedPacketMessage(DialogCallback payDialog, SendRedpacketResponse response) {
        if (mRedPacketAttachment == null) {
            mRedPacketAttachment = new RedPacketAttachment();
        }
        mRedPacketAttachment.setRpMoney(mCrash);
        mRedPacketAttachment.setRedpackageinfo(response.getResultData());
        mRedPacketAttachment.setRpTitle("红包");
        mRedPacketAttachment.setRpContent(edtBlessings != null ? TextUtils.isEmpty(edtBlessings.getText().toString()) ? edtBlessings.getHint().toString() :
                edtBlessings.getText().toString() : "恭喜发财，大吉大利");
        mRedPacketAttachment.setStatus(single ? "10133" : "10123");
        DialogMaker.showProgressDialog(MergedSendRedPacketActivity.this, "发送中...", false);
        RedPacketMessageSender.getInstance()
                .sendMessage(sessionId, single ? SessionTypeEnum.P2P : SessionTypeEnum.Team,
                        mRedPacketAttachment, new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void result) {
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
                            public void onFailed(int code) {
                                DialogMaker.dismissProgressDialog();
                                if (payDialog != null && payDialog.isDialogShowing()) {
                                    payDialog.dismissDialog();
                                }
                                // Failure text prefers the ErrorCodeHelper message for the code
                                // and falls back to ErrorMessages when that is empty.
                                if (!TextUtils.isEmpty(ErrorCodeHelper.getInstance()
                                        .getMessage(String.valueOf(code)))) {
                                    ToastUtils.showToast(ErrorCodeHelper.getInstance()
                                            .getMessage(String.valueOf(code)));
                                } else {
                                    ToastUtils.showToast(ErrorMessages.getErrorMessage(code));
                                }
                                finish();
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
                        });
    }

    /**
     * Prompts to set a payment password, with the positive button opening SetPayPsdActivity. The
     * colours are applied after show(), since the buttons are only available from getButton once
     * the dialog is shown.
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
                        startActivity(new Intent(MergedSendRedPacketActivity.this, SetPayPsdActivity.class));
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Reaches the private mAlert controller and its mMessageView by reflection to recolour the
        // message; if either field is missing the exception is caught and the message keeps its
        // default colour.
        try {
            Field mAlertFiled = AlertDialog.class.getDeclaredField("mAlert");
            mAlertFiled.setAccessible(true);
            Object mAlertController = mAlertFiled.get(dialog);
            Field mMessageFiled = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessageFiled.setAccessible(true);
            TextView mMessageView = (TextView) mMessageFiled.get(mAlertController);
            mMessageView.setTextColor(getResources().getColor(R.color._86858a));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.defualt_color));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color._86858a));
    }

    /**
     * Lazily creates the one fingerprint helper for this activity; both payment confirmations go
     * through it.
     */
    public FingerprintPayHelper.Builder getmBuilder() {
        if (mBuilder == null) mBuilder = new FingerprintPayHelper.Builder(this);
        return mBuilder;
    }

    /**
     * Confirmation step for the balance-wallet path. It returns if the fingerprint dialog is
     * already up, disables pay while confirming and shows the amount truncated to two decimals,
     * for example "8.5" as ￥8.50.
     */
    private void showPassWordPopupWindow() {
        if (getmBuilder().isShowing()) {
            return;
        }
        if (btnPay != null) {
            btnPay.setEnabled(false);
        }

        String payamount;
        try {
            BigDecimal bdPayamount = new BigDecimal(mCrash).setScale(2, RoundingMode.DOWN);
            payamount = bdPayamount.toString();
        } catch (Exception e) {
            payamount = mCrash;
            e.printStackTrace();
        }
        // Fingerprint payment is used when the device supports it and it is enabled. The password
        // dialog appears only on the other path, or later through
        // SelectCancelListener.onSelected.
        if (AppPreferences.isCxSupportSoter() && AppPreferences.isCxFingerprintPaymentSwitch()) {
            ViewUtils.hideKeyboard(MergedSendRedPacketActivity.this);
            fingerprintPay();
        } else {
            // Password path: an empty result clears the input and asks again; a non-empty one
            // shows a progress dialog and calls sendRedPacket with this dialog so errors can be
            // shown in it.
            final DialogCallback payDialog = new DialogCallback(this, "红包", "￥" + payamount);
            final PayPsdInputView payPsdInputView = payDialog.getPasswordInput();
            if (payPsdInputView != null) {
                payPsdInputView.setComparePassword("", new PayPsdInputView.PayPsdListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onComplete(final String password) {
                        if (TextUtils.isEmpty(password)) {
                            if (payPsdInputView != null) {
                                payPsdInputView.setText("");
                            }
                            ToastUtils.showToast("请重新输入密码！");
                        } else {
                            DialogMaker.showProgressDialog(MergedSendRedPacketActivity.this, "", false);
                            sendRedPacket(payDialog, payPsdInputView, password);
                        }
                    }

                    @Override
                    public void onChanged(String psw) {

                    }
                });
            }
            // Closing the password dialog by any route turns pay back on; the fingerprint path
            // instead turns it back on in its cancel and error callbacks.
            payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (btnPay != null) {
                        btnPay.setEnabled(true);
                    }
                }
            });

            // The dialog is not shown once the activity is finishing.
            if (!isFinishing()) {
                payDialog.showDialog();
            }

        }
    }

    /**
     * Only the picker request (4097) is handled. The first returned account becomes the receiver;
     * a result with no RESULT_DATA or an empty list clears it, turning the next group send back
     * into a random packet.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SEND_RED_PACKET + 4096) {// 选择可领取红包的成员
            if (data != null && data.hasExtra("RESULT_DATA")) {
                ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                mSelectMember = selected != null && !selected.isEmpty() ? selected.get(0) : null;
            } else {
                mSelectMember = null;
            }
        }
    }

    /**
     * 弹起付款方式选择列表
     */
    private void showPaymentDialog() {
        // The sheet is built once and reused, but its views are looked up and their listeners
        // reset on every call; translucent status is requested from KitKat on.
        if (mPaymentDialog == null) {
            mPaymentDialog = new BottomSheetDialog(this);
            mPaymentDialog.setContentView(R.layout.dialog_payment);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (mPaymentDialog.getWindow() != null) {
                    mPaymentDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
        }
        RelativeLayout rel_sxy = mPaymentDialog.findViewById(R.id.rel_sxy);
        RelativeLayout rel_cx = mPaymentDialog.findViewById(R.id.rel_cx);
        CheckBox ckb_select_sxy = mPaymentDialog.findViewById(R.id.ckb_select_sxy);
        CheckBox ckb_select_cx = mPaymentDialog.findViewById(R.id.ckb_select_cx);
        ImageButton imb_close = mPaymentDialog.findViewById(R.id.imb_close);
        // Same two-source pattern as initView: the zero-wallet row is shown from the cached
        // response now and again if the callback brings a response.
        SxyWalletSwitchResponse resp = WalletSwitchCache.loadSwitchResponse(new WalletSwitchCache.SwitchCallback() {
            @Override
            public void onStart() {
                DialogMaker.showProgressDialog(MergedSendRedPacketActivity.this, "加载中...", false);
            }

            @Override
            public void call(SxyWalletSwitchResponse response) {
                if (rel_sxy != null) {
                    rel_sxy.setVisibility(WalletSwitchCache.isSwitchEnabled(response, "sxy_wallet_red_payment_show") ? View.VISIBLE : View.GONE);
                }
            }
        });
        if (rel_sxy != null) {
            rel_sxy.setVisibility(WalletSwitchCache.isSwitchEnabled(resp, "sxy_wallet_red_payment_show") ? View.VISIBLE : View.GONE);
        }
        View.OnClickListener listener = null;
        if (rel_sxy != null) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null) {
                        // Tapping a row checks only that row's box and sets bSxyPay from the
                        // zero-wallet box. Writing mCrash back into the amount field re-runs its
                        // watcher, so the cap, balance hint and button follow the new mode; an
                        // empty field comes back as "0.00".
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
                                edtCrash.setText(mCrash);
                            }
                        }
                        if (mPaymentDialog != null)
                            mPaymentDialog.dismiss();
                    }
                }
            };
            rel_sxy.setOnClickListener(listener);
        }
        if (rel_cx != null) {
            rel_cx.setOnClickListener(listener);
        }
        if (imb_close != null) {
            imb_close.setOnClickListener(listener);
        }
        if (mPaymentDialog != null && !mPaymentDialog.isShowing()) {
            mPaymentDialog.show();
        }
    }

    /**
     * Receives the WalletPay result. CANCEL returns before the listener is removed, so it stays
     * registered. SUCCESS, PROCESS and SEND finish the screen. Any other status shows its second
     * argument, named sessionId, as a toast when it is non-empty.
     */
    private OnEvokeResultListener mOnEvokeResultListener = new OnEvokeResultListenerAdapter() {
        @Override
        public void onRedPacketResult(Status status, String sessionId) {
            super.onRedPacketResult(status, sessionId);
            if (Status.CANCEL == status) {
                return;
            }
            if (Status.SUCCESS == status
                    || Status.PROCESS == status
                    || Status.SEND == status) {
                finish();
            } else {
                if (!TextUtils.isEmpty(sessionId)) {
                    ToastUtils.showToast(sessionId);
                }
            }
            WalletPay.removeOnEvokeResultListener(this);
        }
    };

    /**
     * Zero-wallet send: creates an order on the server and opens the WalletPay SDK with the
     * returned parameter. The lock is released in both callbacks before the SDK opens, so it does
     * not cover the SDK step.
     */
    private void sendSxyRedPacket() {
        if (mLock != null && mLock.isLocked()) {
            return;
        }
        if (mLock != null) {
            mLock.lock();
        }
        DialogMaker.showProgressDialog(this, "", false);
        // Example trace: a group chat with count 5 and no chosen member gives type "2", pcs "5",
        // toSession set to the team id and teamSession empty; a single chat gives type "1" with
        // only teamSession set.
        String type = single
                ? "1" // 单聊
                : TextUtils.isEmpty(mSelectMember)
                ? "2" // 群聊 拼手气
                : "3"; // 群聊 定向
        String totalAmout = mCrash; // 红包总金额 单位：元
        String pcs = ""; // 红包个数，仅群聊拼手气红包填写
        if (!single && TextUtils.isEmpty(mSelectMember)) {
            pcs = mCount + "";
        }
        String toSession = ""; // 单聊为空，群聊为群id
        if (!single) {
            toSession = sessionId;
        }
        String teamSession = ""; // 单聊与定向红包为会话id，拼手气红包为空
        if (single || !TextUtils.isEmpty(mSelectMember)) {
            teamSession = sessionId;
        }
        String remark = edtBlessings != null ? TextUtils.isEmpty(edtBlessings.getText().toString()) ? edtBlessings.getHint().toString() :
                edtBlessings.getText().toString() : "恭喜发财，大吉大利"; // 留言（默认恭喜发财、大吉大利）
        String orderNo = ""; // 订单号
        com.velsanor.talk.ui.wallet.request.WalletApi.sendRedPacket(type, totalAmout, pcs, toSession, teamSession, remark, orderNo, new AccountApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String param) {
                if (mLock != null && mLock.isLocked()) {
                    mLock.unlock();
                }
                // An empty parameter on success does nothing visible: no SDK call and no message.
                if (!TextUtils.isEmpty(param)) {
                    WalletPay.evoke(AppConfig.appId, AppPreferences.getSxyWalletId(), param, AuthType.REDPACKET, mOnEvokeResultListener);
                }
            }

            @Override
            public void onFailed(String code, final String errorMsg) {
                if (mLock != null && mLock.isLocked()) {
                    mLock.unlock();
                }
                // Code "4041" opens the pay-limit dialog with the server message; other codes show
                // it as a toast.
                if (TextUtils.equals("4041", code)) {
                    showPayLimitDialog(errorMsg);
                } else {
                    ToastUtils.showToast(errorMsg);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the SDK listener and dismisses a pay-limit dialog that is still showing
        // before the activity is destroyed.
        WalletPay.removeOnEvokeResultListener(mOnEvokeResultListener);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    /**
     * Pay-limit dialog. One item only closes it; the other opens PaySecurityWarnActivity with the
     * same type, amount, count and session fields that sendSxyRedPacket derives, plus the server
     * message and "1".
     */
    private void showPayLimitDialog(final String errorMsg) {
        dialog = new Dialog(this, R.style.CommonDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_remove_pay_limit, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.dialog_item_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.iv_receipt_dialog_item_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySecurityWarnActivity.Companion.startPackWarn(MergedSendRedPacketActivity.this,
                        single
                                ? "1"
                                : TextUtils.isEmpty(mSelectMember)
                                ? "2"
                                : "3",
                        mCrash,
                        single
                                ? ""
                                : TextUtils.isEmpty(mSelectMember)
                                ? mCount + ""
                                : "",
                        single
                                ? ""
                                : sessionId,
                        single || !TextUtils.isEmpty(mSelectMember)
                                ? sessionId
                                : "",
                        edtBlessings != null ? TextUtils.isEmpty(edtBlessings.getText().toString()) ? edtBlessings.getHint().toString() : edtBlessings.getText().toString() : "恭喜发财，大吉大利",
                        errorMsg
                        , "1");
                dialog.dismiss();
            }
        });
        dialog.show();
        // Window size and gravity are set after show(): the width comes from the x857 dimension
        // and the height wraps its content.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) getResources().getDimension(R.dimen.x857);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * 指纹支付
     */
    private void fingerprintPay() {
        // Fingerprint payment for the balance-wallet path. It builds the request from the chat
        // type and picks the scene code from the same three cases as sendSxyRedPacket: 4097 for
        // single, 4098 for random group and 4099 for directed.
        if (mLock != null && mLock.isLocked()) {
            return;
        }
        if (mLock != null) {
            mLock.lock();
        }
        FingerprintPaymentRequestBean data = new FingerprintPaymentRequestBean();
        String p = "恭喜发财，大吉大利";
        if (edtBlessings != null) {
            p = TextUtils.isEmpty(edtBlessings.getText().toString()) ? edtBlessings.getHint().toString() :
                    edtBlessings.getText().toString();
        }
        // 单聊红包
        if (single) {
            // Single packets fill accid; random group packets fill num and tid; directed ones fill
            // toaccid and tid. All three carry money and note.
            data.money = mCrash;
            data.accid = sessionId;
            data.note = p;
        } else {
            // 拼手气红包
            if (TextUtils.isEmpty(mSelectMember)) {
                data.money = mCrash;
                data.num = mCount + "";
                data.tid = sessionId;
                data.note = p;
            } else {
                data.money = mCrash;
                data.toaccid = mSelectMember;
                data.tid = sessionId;
                data.note = p;
            }
        }

        getmBuilder().payWithFingerprint(mNewest, single ? 4097 : TextUtils.isEmpty(mSelectMember) ? 4098 : 4099, data, new OperationCallback() {
            @Override
            public void onCancel() {
                if (mLock != null && mLock.isLocked()) {
                    mLock.unlock();
                }
                if (btnPay != null) {
                    btnPay.setEnabled(true);
                }
            }

            @Override
            public void onError(int errCode, String errDesc) {
                // With no dialog or input passed, sendRedPacketError only releases the lock and
                // shows the toast or alert; an empty description falls back to the generic
                // server-error text.
                sendRedPacketError(null, null, errCode + "", TextUtils.isEmpty(errDesc) ? "红包发送失败，服务器数据异常" : errDesc);
                if (btnPay != null) {
                    btnPay.setEnabled(true);
                }
            }

            @Override
            public void onSuccess() {
                // Success subtracts the amount locally, then releases the lock and finishes in
                // finally, even if the subtraction throws.
                try {
                    PaymentSubmitter.subtractAmount(mCrash);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mLock != null && mLock.isLocked()) {
                        mLock.unlock();
                    }
                    finish();
                }
            }
        }, new SelectCancelListener() {
            @Override
            public void onSelected(DialogCallback dialog, String password) {
                // The lock is released before sendRedPacket, because sendRedPacket returns at once
                // while it is held; without this step the password fallback would never send.
                if (mLock != null && mLock.isLocked()) {
                    mLock.unlock();
                }
                DialogMaker.showProgressDialog(MergedSendRedPacketActivity.this, "", false);
                sendRedPacket(dialog, dialog.getPasswordInput(), password);
            }

            @Override
            public void onCancel() {
                if (mLock != null && mLock.isLocked()) {
                    mLock.unlock();
                }
                if (btnPay != null) {
                    btnPay.setEnabled(true);
                }
            }
        });
    }
}
