/*
 * Collects an amount, a packet count for groups and a blessing note, checks them as the user
 * types, and pays a red packet to one user or to a team. Watchers on the amount and count fields
 * rewrite the shared mCrash and mCount, refresh the hint, the total and the note hint, and decide
 * whether the pay button is enabled. onResume reloads the wallet balance into remainingSum and
 * reruns the balance and button checks. A pay click first requires a payment password, then opens
 * fingerprint payment or a password dialog. The password route, and the fingerprint helper's
 * password fallback, go through sendRedPacket, which is guarded by mLock and finishes the activity
 * on success or passes failures to sendRedPacketError.
 */
package com.velsanor.talk.ui.redpacket.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.auth.SelectCancelListener;
import com.velsanor.talk.auth.OperationCallback;
import com.velsanor.talk.auth.FingerprintPayHelper;
import com.velsanor.talk.helper.ErrorCodeHelper;
import com.velsanor.talk.soter.model.FingerprintPaymentRequestBean;
import com.velsanor.talk.ui.payment.api.PaymentErrorDialog;
import com.velsanor.talk.ui.payment.api.PaymentSubmitter;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.redpacket.message.RedPacketMessageSender;
import com.velsanor.talk.ui.wallet.activity.RechargeActivity;
import com.velsanor.talk.ui.wallet.activity.SetPayPsdActivity;
import com.velsanor.talk.ui.wallet.model.SendRedpacketResponse;
import com.velsanor.talk.utils.AmountUtils;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.KeyboardUtils2;
import com.velsanor.talk.utils.ViewUtils;
import com.velsanor.talk.utils.ErrorMessages;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.widget.DialogCallback;
import com.velsanor.talk.widget.PayPsdInputView;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.extension.RedPacketAttachment;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.locks.ReentrantLock;

public class SendRedPacketActivity extends BaseActivity {

    public static final String KEY_TAG = "KEY_TAG";
    public static final String KEY_SESSIONID = "KEY_SESSIONID";
    public static final String KEY_TEAM_NUMBER = "KEY_TEAM_NUMBER";
    public static final String KEY_NEWEST = "KEY_NEWEST";

    public static final int REQ_SEND_RED_PACKET = 1;

    /**
     * Kept as a string because every limit check goes through AmountUtils string comparisons
     * rather than numeric types.
     */
    private static final String MaxRedPacketSum = "1000";

    /**
     * True for a one-to-one packet, where sessionId is used as an account id; false for a team,
     * where sessionId is the team id and a count is required.
     */
    private boolean single = true;
    /**
     * Raw text of the amount field, not normalised: it can hold partial input such as "." or "0."
     * while typing, and it falls back to "0.00" when the field is empty. For a group it is the
     * total amount, not the amount per packet.
     */
    private String mCrash = "0.00";
    /**
     * Starts at 1 so the single-packet checks that read mCount still pass; for a group, the count
     * watcher sets it to 0 when the field is cleared.
     */
    private int mCount = 1;
    private boolean mNewest;
    /**
     * Wallet balance as last read from AppPreferences in onResume; the amount watcher compares
     * mCrash against it, so it only changes when the activity resumes.
     */
    private String remainingSum = "0.00";
    private int numberOfTeam = 0;

    @BindView(R.id.mToolbar)
    com.velsanor.talk.widget.MyToolbar mToolbar;
    @BindView(R.id.edt_crash)
    EditText edtCrash;
    @BindView(R.id.edt_blessings)
    EditText edtBlessings;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rel_crash)
    RelativeLayout relCrash;
    @BindView(R.id.edt_count)
    EditText edtCount;
    @BindView(R.id.txt_unit)
    TextView txtUnit;
    @BindView(R.id.rel_count)
    RelativeLayout relCount;
    @BindView(R.id.activity_send_red_packet)
    LinearLayout activity_send_red_packet;
    @BindView(R.id.txt_total_crash)
    TextView txtTotalCrash;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.txt_crash_hint)
    TextView txtCrashHint;
    @BindView(R.id.txt_count_hint)
    TextView txtCountHint;
    @BindView(R.id.txt_hint)
    TextView txtHint;
    @BindView(R.id.txt_unit_count)
    TextView txtUnitCount;

    private RedPacketAttachment mRedPacketAttachment;

    private String sessionId;

    /**
     * Reads context as an Activity so it can use startActivityForResult, so callers must pass an
     * Activity; passing any other Context throws ClassCastException. The four extras written here
     * are the ones initData reads back.
     */
    public static void startActivity(Context context, String sessionId, boolean single, int numberOfTeam, boolean newest) {
        Intent intent = new Intent(context, SendRedPacketActivity.class);
        intent.putExtra(KEY_TAG, single);
        intent.putExtra(KEY_SESSIONID, sessionId);
        intent.putExtra(KEY_TEAM_NUMBER, numberOfTeam);
        intent.putExtra(KEY_NEWEST, newest);
        ((Activity) context).startActivityForResult(intent, REQ_SEND_RED_PACKET);
    }

    /**
     * Held while a WalletApi send is in flight so that a second password completion returns early
     * instead of sending a second payment. It is released in the success finally blocks or in
     * sendRedPacketError.
     */
    ReentrantLock mLock = new ReentrantLock();

    /**
     * Target of the "go recharge" link in the balance hint. After recharging, onResume rereads the
     * balance and re-evaluates the button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(SendRedPacketActivity.this, RechargeActivity.class));
        }
    };

    private FingerprintPayHelper.Builder mBuilder;

    /**
     * Created lazily and reused, so isShowing() reflects any payment this activity already started.
     */
    public FingerprintPayHelper.Builder getmBuilder() {
        if (mBuilder == null) {
            mBuilder = new FingerprintPayHelper.Builder(this);
        }
        return mBuilder;
    }

    /**
     * Builds the payment request from the current fields. A single packet carries accid and a
     * group carries tid plus num, and both carry the total mCrash and the note. An empty blessing
     * field falls back to its hint, which the amount watchers may have set to the amount itself.
     */
    private void fingerprintPay() {
        FingerprintPaymentRequestBean bean = new FingerprintPaymentRequestBean();

        String note = "恭喜发财，大吉大利";
        if (edtBlessings != null) {
            if (TextUtils.isEmpty(edtBlessings.getText().toString())) {
                note = edtBlessings.getHint().toString();
            } else {
                note = edtBlessings.getText().toString();
            }
        }
        if (single) {
            bean.money = mCrash;
            bean.accid = sessionId;
            bean.note = note;
        } else {
            bean.money = mCrash;
            bean.num = mCount + "";
            bean.tid = sessionId;
            bean.note = note;
        }
        // The request type passed here is picked by single. Cancelling re-enables the pay button,
        // which showPassWordPopupWindow disabled before calling this method.
        getmBuilder().payWithFingerprint(mNewest, single ? 4097 : 4098,
                bean, new OperationCallback() {
                    @Override
                    public void onCancel() {
                        if (btnPay != null) {
                            btnPay.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(int code, String error) {
                        // No dialog or input view exists on this route, so a "10321" error only
                        // unlocks and returns, while the other codes show an alert or a toast.
                        sendRedPacketError(null, null, code + "", TextUtils.isEmpty(error) ? "红包发送失败，服务器数据异常" : error);
                        if (btnPay != null) {
                            btnPay.setEnabled(true);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Updates the locally tracked balance. finish runs in finally, so the
                        // screen closes even if that update throws.
                        try {
                            PaymentSubmitter.subtractAmount(mCrash);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            finish();
                        }
                    }
                },new SelectCancelListener() {
                    @Override
                    public void onSelected(DialogCallback dialog, String password) {
                        DialogMaker.showProgressDialog(SendRedPacketActivity.this, "", false);
                        sendRedPacket(dialog, dialog.getPasswordInput(), password);
                    }

                    @Override
                    public void onCancel() {
                        if (btnPay != null) {
                            btnPay.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * initData fills single, numberOfTeam, sessionId and mNewest from the intent; initView reads
     * single and numberOfTeam, so this data has to be loaded first.
     */
    @Override
    public void initPresenter() {
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_red_packet;
    }

    /**
     * Each extra is read only when present, so a missing extra keeps the field's declared default:
     * single true, team size 0, sessionId null, mNewest false.
     */
    private void initData() {
        if (getIntent() != null) {
            if (getIntent().hasExtra(KEY_TAG))
                single = getIntent().getBooleanExtra(KEY_TAG, true);
            if (getIntent().hasExtra(KEY_TEAM_NUMBER))
                this.numberOfTeam = getIntent().getIntExtra(KEY_TEAM_NUMBER, 0);
            if (getIntent().hasExtra(KEY_SESSIONID)) {
                this.sessionId = getIntent().getStringExtra(KEY_SESSIONID);
            }
            if (getIntent().hasExtra(KEY_NEWEST)) {
                this.mNewest = getIntent().getBooleanExtra(KEY_NEWEST, false);
            }
        }
    }

    @Override
    public void initView() {
        setSwipeBackEnable(false);
        ToolBarOptions options = new ToolBarOptions();
        options.isNeedClose = true;
        options.isNeedNavigate = false;
        // The close action hides the soft keyboard before finishing so that it does not linger
        // over the previous screen.
        setToolBar(mToolbar, options, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.hideKeyboard(SendRedPacketActivity.this);
                finish();
            }
        });

        // The count row and the team-size hint exist only for groups; for a single packet mCount
        // stays at 1.
        relCount.setVisibility(single ? View.GONE : View.VISIBLE);
        txtCountHint.setVisibility(single ? View.GONE : View.VISIBLE);
        if (!single) {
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
                String temp = s.toString();

                // indexOf returns -1 when there is no dot, and 0 for a leading dot. Both skip the
                // trimming, and a leading dot is handled just below.
                int posDot = temp.indexOf(".");

                // Keep at most two decimal places
                if (posDot > 0) {
                    // Deletes the single character after the second decimal. For "1.234", posDot
                    // is 1 and 5 - 1 - 1 = 3 > 2, so delete(4, 5) leaves "1.23". Editing s inside
                    // afterTextChanged runs this watcher again on the new text.
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }

                // Turns ".5" into "0.5" so later comparisons and BigDecimal see a number that
                // starts with a digit.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().startsWith(".")) {
                    s.insert(0, "0");
                }

                mCrash = TextUtils.isEmpty(s.toString()) ? "0.00" : s.toString();

                // Minimum check for single packets. The listed partial inputs ("0", ".", "0.",
                // "0.0") are skipped so that typing toward 0.01 does not flash the error, but
                // "0.00" is below 0.01 and not skipped, so it does show the hint.
                if (!TextUtils.isEmpty(s.toString()) && single && AmountUtils.isLessThan(mCrash, "0.01")
                        && !TextUtils.equals(s.toString(), "0")
                        && !TextUtils.equals(s.toString(), ".")
                        && !TextUtils.equals(s.toString(), "0.")
                        && !TextUtils.equals(s.toString(), "0.0")) {
                    txtCrashHint.setText("红包最小金额为 0.01 元");
                    txtCrashHint.setTextColor(Color.RED);

                } else if (AmountUtils.isGreaterThan(mCrash, MaxRedPacketSum)) {
                    // Rewrites the text only when it differs, which avoids resetting the hint on
                    // every keystroke while the amount stays over the limit.
                    if (!TextUtils.equals(txtCrashHint.getText(), "红包最大金额为 " + MaxRedPacketSum + " 元")) {
                        if (txtCrashHint != null) {
                            txtCrashHint.setText("红包最大金额为 " + MaxRedPacketSum + " 元");
                            txtCrashHint.setTextColor(Color.RED);
                        }
                    }
                } else if (AmountUtils.isLessOrEqual(mCrash, MaxRedPacketSum)
                        && AmountUtils.isGreaterThan(mCrash, remainingSum)) {
                    SpannableString spanString = new SpannableString("钱包余额不足，去充值");
                    if (!TextUtils.equals(txtCrashHint.getText(), spanString) && txtCrashHint != null) {
                        spanString.setSpan(new SendRedPacketActivity.ClickListenerSpan(clickListener), 7, spanString.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        txtCrashHint.setText(spanString);
                        txtCrashHint.setTextColor(getResources().getColor(R.color._86858a));
                        txtCrashHint.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } else {
                    if (!TextUtils.isEmpty(s.toString()) && !single
                            && !TextUtils.equals(s.toString(), "0")
                            && !TextUtils.equals(s.toString(), ".")
                            && !TextUtils.equals(s.toString(), "0.")
                            && !TextUtils.equals(s.toString(), "0.0")) {
                        // For a group, mCrash is the total amount. It must cover at least 0.01
                        // for each of the mCount packets.
                        if (AmountUtils.isLessThan(mCrash, "0.01")||(mCount != 0
                                && AmountUtils.isLessThan(mCrash, AmountUtils.multiply("0.01", mCount + "")))) {
                            ToastUtils.show("单个红包不能低于 0.01 元！");
                        } else {
                            if (txtCrashHint != null)
                                txtCrashHint.setText("");
                        }
                    } else {
                        if (txtCrashHint != null)
                            txtCrashHint.setText("");
                    }
                }


                if (txtTotalCrash != null) {
                    try {
                        // Shows the total truncated to two places, so "12.5" becomes "12.50". A
                        // lone "." or any text BigDecimal rejects is shown as typed.
                        if (!TextUtils.equals(mCrash, ".")) {
                            BigDecimal bigDecimal = new BigDecimal(mCrash).
                                    setScale(2, RoundingMode.DOWN);
                            txtTotalCrash.setText("￥" + bigDecimal);
                        } else {
                            txtTotalCrash.setText("￥" + mCrash);
                        }
                    } catch (Exception e) {
                        txtTotalCrash.setText("￥" + mCrash);
                        e.printStackTrace();
                    }
                }

                if (edtBlessings != null) {
                    try {
                        // By operator precedence this reads (not "." and single) ? single : mCount
                        // == 1, so a single packet uses the amount as the note hint, and otherwise
                        // only one packet does. A "." reaching new BigDecimal throws and lands in
                        // the catch, which restores the default blessing.
                        if (!TextUtils.equals(mCrash, ".") && single ? single : mCount == 1) {
                            if (AmountUtils.isGreaterThan(mCrash, "0")) {
                                BigDecimal bigDecimal = new BigDecimal(mCrash).
                                        setScale(2, RoundingMode.DOWN);
                                edtBlessings.setHint(bigDecimal.toString());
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

                // The button is enabled only when all of these hold: the amount is at most
                // MaxRedPacketSum (1000), it meets the 0.01 minimum (single) or amount times count
                // meets 0.01 with at most 50 packets (group), and it is at most the wallet balance.
                btnPay.setEnabled(!AmountUtils.isGreaterOrEqual(MaxRedPacketSum, mCrash) ? false :
                        ((single && AmountUtils.isGreaterOrEqual(mCrash, "0.01")) ||
                                (!single && mCount > 0 && mCount <= 50 && AmountUtils.isGreaterOrEqual(AmountUtils.multiply(mCrash,
                                        mCount + ""), "0.01")))
                                && AmountUtils.isLessOrEqual(mCrash, remainingSum));

            }
        });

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
                    // An empty field counts as 0. Text too long for an int throws
                    // NumberFormatException, and mCount then keeps its previous value, which the
                    // button check below uses.
                    mCount = TextUtils.isEmpty(s.toString()) ? 0 : Integer.parseInt(s.toString());
                    // Only the first matching message is toasted, in this order: per-packet
                    // minimum, the 50 cap, the zero count, and a missing amount. The minimum check
                    // is skipped until an amount has been typed.
                    if (!TextUtils.isEmpty(s.toString()) && mCount != 0 && !TextUtils.equals(mCrash, "0.00")
                            && AmountUtils.isLessThan(mCrash, AmountUtils.multiply("0.01", mCount + ""))) {
                        ToastUtils.show("单个红包不能低于 0.01 元！");
                    } else if (mCount > 50) {
                        ToastUtils.show("每次最多发 50 个红包！");
                    } else if (!TextUtils.isEmpty(s.toString()) && mCount == 0) {
                        ToastUtils.show("每次最少发 1 个红包！");
                    } else if (TextUtils.equals(mCrash, "0.00")) {
                        ToastUtils.show("请输入红包金额！");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (edtBlessings != null) {
                    try {
                        // Same rule as in the amount watcher: the amount becomes the note hint
                        // only when exactly one packet is sent; otherwise, or on any parse error,
                        // the default blessing is used.
                        if (!TextUtils.equals(mCrash, ".") && mCount == 1) {
                            if (AmountUtils.isGreaterThan(mCrash, "0")) {
                                BigDecimal bigDecimal = new BigDecimal(mCrash).
                                        setScale(2, RoundingMode.DOWN);
                                edtBlessings.setHint(bigDecimal.toString());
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

                // This check adds the 50-packet cap and the MaxRedPacketSum limit to the count
                // and balance rules.
                btnPay.setEnabled(AmountUtils.isGreaterOrEqual(MaxRedPacketSum, mCrash) && mCount > 0 && AmountUtils.isGreaterOrEqual(AmountUtils.multiply(mCrash,
                        mCount + ""), "0.01") && mCount <= 50 && AmountUtils.isLessOrEqual(mCrash, remainingSum));

            }
        });

        // IME_NULL is what arrives for the Enter key; it hides the keyboard and consumes the
        // event. Every other action returns false so the default handling runs.
        edtBlessings.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_NULL: {
                        KeyboardUtils2.hideKeyboard(edtBlessings, edtBlessings.getContext());
                        return true;
                    }

                    default:
                        return false;
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Forwards a click on the spanned text to the given listener. updateDrawState only sets the
     * colour and does not call the superclass, so ClickableSpan's default underline is not
     * applied.
     */
    private class ClickListenerSpan extends ClickableSpan {

        private final View.OnClickListener listener;

        public ClickListenerSpan(View.OnClickListener listener) {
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

    @Override
    protected void onResume() {
        // Rereads the balance on every resume, including the return from RechargeActivity or
        // SetPayPsdActivity, and then recomputes the balance hint and the button with the same
        // rules the watchers use.
        remainingSum = AppPreferences.getBalance();

        if (AmountUtils.isGreaterThan(mCrash, remainingSum)) {
            if (!TextUtils.equals("钱包余额不足，去充值", txtCrashHint.getText())) {
                SpannableString spanString = new SpannableString("钱包余额不足，去充值");
                if (TextUtils.equals(txtCrashHint.getText(), spanString)) {
                } else if (txtCrashHint != null) {
                    spanString.setSpan(new SendRedPacketActivity.ClickListenerSpan(clickListener), 7, spanString.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (txtCrashHint != null) {
                        txtCrashHint.setText(spanString);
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

        // Same enable rule as the amount watcher, rerun here because remainingSum may have changed
        // while the activity was paused.
        btnPay.setEnabled(AmountUtils.isGreaterOrEqual(MaxRedPacketSum, mCrash) &&
                ((single && AmountUtils.isGreaterOrEqual(mCrash, "0.01")) || (!single &&
                        mCount > 0 && mCount <= 50 && AmountUtils.isGreaterOrEqual(AmountUtils.multiply(mCrash,
                        mCount + ""), "0.01")))
                        && AmountUtils.isLessOrEqual(mCrash, remainingSum));
        super.onResume();
    }

    @OnClick(R.id.btn_pay)
    public void onViewClicked() {
        if (!TextUtils.equals(AppPreferences.getIsSetPayPwd(), "true")) {
            showDialog();
        } else {
            if (TextUtils.isEmpty(sessionId)) {
                ToastUtils.show("红包发送失败,会话信息错误！");
                return;
            }

            if (AmountUtils.isLessOrEqual(mCrash, "0")) {
                ToastUtils.show("红包发送失败,红包金额错误！");
                return;
            }
            if (single) {
                showPassWordPopupWindow();
            } else {
                if (mCount > 0) {
                    showPassWordPopupWindow();
                } else {
                    ToastUtils.show("最少发一个红包");
                }
            }
        }
    }

    /**
     * Sends the payment with the entered password. A single packet goes to the user, and a group
     * also sends mCount. Returns at once if mLock is already held; otherwise it takes the lock,
     * which the success path or sendRedPacketError releases.
     */
    private void sendRedPacket(final DialogCallback dialog, final PayPsdInputView inputView, String password) {

        if (mLock != null && mLock.isLocked()) {
            return;
        }
        if (mLock != null)
            mLock.lock();
        String note = "恭喜发财，大吉大利";
        if (edtBlessings != null) {
            if (TextUtils.isEmpty(edtBlessings.getText().toString())) {
                note = edtBlessings.getHint().toString();
            } else {
                note = edtBlessings.getText().toString();
            }
        }
        if (single) {
            WalletApi.sendRedPacketToUser(mNewest, password, sessionId, mCrash, note,
                    new AccountApi.ResultCallback<SendRedpacketResponse>() {
                        @Override
                        public void onSuccess(SendRedpacketResponse result) {
                            // Success needs a non-null result with resultData. A null result or
                            // null data is treated as a failure with code "444".
                            if (result != null && result.getResultData() != null) {
                                DialogMaker.dismissProgressDialog();
                                try {
                                    PaymentSubmitter.subtractAmount(mCrash);
                                    if (dialog != null && dialog.isDialogShowing()) {
                                        dialog.dismissDialog();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // The lock is released before finish so that nothing stays
                                    // locked if finish leaves the instance alive briefly.
                                    if (mLock != null && mLock.isLocked())
                                        mLock.unlock();
                                    finish();
                                }
                            } else {
                                sendRedPacketError(dialog, inputView, "444", "红包发送失败，服务器数据异常");
                            }
                        }

                        @Override
                        public void onFailed(String errorCode, String errorMsg) {
                            sendRedPacketError(dialog, inputView, errorCode, errorMsg);
                        }
                    });
        } else {
            WalletApi.sendRedPacket(mNewest, password, sessionId, mCrash, mCount, note,
                    new AccountApi.ResultCallback<SendRedpacketResponse>() {
                        @Override
                        public void onSuccess(SendRedpacketResponse result) {
                            if (result != null && result.getResultData() != null) {
                                DialogMaker.dismissProgressDialog();
                                try {
                                    PaymentSubmitter.subtractAmount(mCrash);
                                    if (dialog != null && dialog.isDialogShowing()) {
                                        dialog.dismissDialog();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (mLock != null && mLock.isLocked())
                                        mLock.unlock();
                                    finish();
                                }
                            } else {
                                sendRedPacketError(dialog, inputView, "444", "红包发送失败，服务器数据异常");
                            }
                        }

                        @Override
                        public void onFailed(String errorCode, String errorMsg) {
                            sendRedPacketError(dialog, inputView, errorCode, errorMsg);
                        }
                    });
        }
    }


    /**
     * Releases the send lock first so the user can retry. "10321" clears the password field and
     * shows the message inside the still-open dialog, then returns without dismissing it. "4040"
     * shows PaymentErrorDialog, any other code shows a toast, and the dialog is then dismissed.
     */
    private void sendRedPacketError(final DialogCallback dialog, final PayPsdInputView inputView,
                                    String errorCode, String errorMsg) {
        if (mLock != null && mLock.isLocked()) {
            mLock.unlock();
        }

        if (TextUtils.equals("10321", errorCode)) {
            if (inputView != null) {
                inputView.setText("");
            }
            if (dialog != null) {
                dialog.setErrorHint(errorMsg);
            }
            return;
        } else if (TextUtils.equals("4040", errorCode)) {
            PaymentErrorDialog.showAlert(SendRedPacketActivity.this, errorCode, errorMsg);
        } else {
            ToastUtils.show(errorMsg);
        }
        if (dialog != null && dialog.isDialogShowing()) {
            try {
                dialog.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a red-packet attachment from the current amount, the response data and the note, then
     * sends it as a P2P or Team message by single. On success it subtracts the amount locally;
     * every outcome dismisses the dialogs and finishes.
     */
    @Deprecated
    private void sendRedPacketMessage(final DialogCallback dialog, SendRedpacketResponse result) {
        if (mRedPacketAttachment == null) {
            mRedPacketAttachment = new RedPacketAttachment();
        }
        mRedPacketAttachment.setRpMoney(mCrash);
        mRedPacketAttachment.setRedpackageinfo(result.getResultData());
        mRedPacketAttachment.setRpTitle("红包");
        mRedPacketAttachment.setRpContent(edtBlessings != null ? (TextUtils.isEmpty(edtBlessings.getText().toString()) ? edtBlessings.getHint().toString() : edtBlessings.getText().toString()) : "恭喜发财，大吉大利");
        // The status string is picked by single; its two values are passed through unchanged.
        mRedPacketAttachment.setStatus(single ? "10133" : "10123");

        DialogMaker.showProgressDialog(SendRedPacketActivity.this, "发送中...", false);
        RedPacketMessageSender.getInstance().sendMessage(sessionId,
                single ? SessionTypeEnum.P2P : SessionTypeEnum.Team,
                mRedPacketAttachment, new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        DialogMaker.dismissProgressDialog();
                        try {
                            PaymentSubmitter.subtractAmount(mCrash);
                            if (dialog != null && dialog.isDialogShowing()) {
                                dialog.dismissDialog();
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
                        if (dialog != null && dialog.isDialogShowing()) {
                            dialog.dismissDialog();
                        }
                        // Prefers the message ErrorCodeHelper has for the code and falls back to
                        // ErrorMessages when that is empty.
                        if (!TextUtils.isEmpty(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)))) {
                            ToastUtils.show(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)));
                        } else {
                            ToastUtils.show(ErrorMessages.getErrorMessage(code));
                        }
                        finish();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        DialogMaker.dismissProgressDialog();
                        if (exception != null) {
                            exception.printStackTrace();
                        }
                        if (dialog != null && dialog.isDialogShowing()) {
                            dialog.dismissDialog();
                        }
                        finish();
                    }
                });
    }

    /**
     * Shown when no payment password is set. "Set" opens SetPayPsdActivity, and "Cancel" only
     * closes the dialog. Touching outside does not dismiss it.
     */
    private void showDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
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
                        startActivity(new Intent(SendRedPacketActivity.this, SetPayPsdActivity.class));
                    }
                })
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Recolour the message text through the dialog's private AlertController
        try {
            // Reads AlertDialog's private mAlert and then its controller's mMessageView to
            // recolour the message. If those fields do not exist, the exception is caught and the
            // message keeps its default colour.
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(alertDialog);
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            mMessageView.setTextColor(getResources().getColor(R.color._86858a));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // getButton is called after show() because AlertDialog creates its buttons only when it is
        // shown.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.defualt_color));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color._86858a));
    }

    /**
     * Opens the payment UI once: it returns if the fingerprint helper reports a payment is already
     * showing, and it disables the pay button until the flow is cancelled or dismissed.
     * Fingerprint payment is used when both preference flags are on; otherwise a password dialog
     * shows the amount truncated to two places.
     */
    private void showPassWordPopupWindow() {
        if (getmBuilder().isShowing()) {
            return;
        }
        if (btnPay != null) {
            btnPay.setEnabled(false);
        }
        String value = mCrash;
        try {
            BigDecimal bigDecimal = new BigDecimal(mCrash).
                    setScale(2, RoundingMode.DOWN);
            value = bigDecimal.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AppPreferences.isCxFingerprintPaymentSwitch() && AppPreferences.isCxSupportSoter()) {
            // Hides the keyboard before the fingerprint UI appears; this branch returns without
            // building the password dialog.
            ViewUtils.hideKeyboard(this);

            fingerprintPay();
            return;
        }
        DialogCallback dialog = new DialogCallback(this, "红包", "￥" + value);
        PayPsdInputView inputView = dialog.getPasswordInput();
        if (inputView != null) {
            inputView.setComparePassword("", new PayPsdInputView.PayPsdListener() {
                @Override
                public void onChanged(String password) {
                }

                @Override
                public void onComplete(final String password) {

                    // An empty completion clears the field and asks again. A non-empty password
                    // shows the progress dialog and goes to sendRedPacket.
                    if (TextUtils.isEmpty(password)) {
                        if (inputView != null) {
                            inputView.setText("");
                        }
                        ToastUtils.show("请重新输入密码！");
                    } else {
                        DialogMaker.showProgressDialog(SendRedPacketActivity.this, "", false);
                        sendRedPacket(dialog, inputView, password);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
        // Every dismissal, whether after success, after an error or by the user, re-enables the
        // pay button that was disabled above.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (btnPay != null) {
                    btnPay.setEnabled(true);
                }
            }
        });
        // Skips showing the dialog while the activity is finishing, so no window is attached to an
        // activity that is going away.
        if (!isFinishing()) {
            dialog.showDialog();
        }
    }

}
