/*
 * Drives the wallet screens under Robolectric against local servers started once for the class:
 * each test builds an activity, types or taps as a user would, then polls with await until the
 * screen shows the backend's answer. setUp gives every test a fresh host activity and a
 * WalletTestUser made from it, and the bill test uses that user's pay password and accid. Shared
 * helpers enter digits into the pay password input, draw gestures on the pattern lock and build a
 * card number that passes the Luhn check. Steps inside a test depend on backend state set up
 * earlier in the same test, such as a password set before it is changed.
 */
package com.velsanor.talk.ui.wallet;

import static com.velsanor.talk.AppTestSupport.await;
import static com.velsanor.talk.ui.wallet.WalletTestUser.click;
import static com.velsanor.talk.ui.wallet.WalletTestUser.idle;
import static com.velsanor.talk.ui.wallet.WalletTestUser.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsanor.server.LocalServers;
import com.velsanor.server.WalletEndpoints;
import com.velsanor.talk.AppTestSupport;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.balancewallet.activity.BalanceWalletBillActivity;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.wallet.activity.AddBankCardActivity;
import com.velsanor.talk.ui.wallet.activity.AddBankCardMessageActivity;
import com.velsanor.talk.ui.wallet.activity.AmendPayPswActivity;
import com.velsanor.talk.ui.wallet.activity.BalanceLockActivity;
import com.velsanor.talk.ui.wallet.activity.BillDetailActivity;
import com.velsanor.talk.ui.wallet.activity.BindBankActivity;
import com.velsanor.talk.ui.wallet.activity.RechargeActivity;
import com.velsanor.talk.ui.wallet.activity.SetPayPsdActivity;
import com.velsanor.talk.ui.wallet.activity.WalletActivity;
import com.velsanor.talk.widget.PatternLockView.PatternLockView;
import com.velsanor.talk.widget.PayPsdInputView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The wallet's jobs from its screens against the local backend: pay password, bank card, balance
 * lock, bills.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    private Activity host;
    private WalletTestUser user;

    /**
     * A static hook, so the servers start before the first test and are shared by every test here.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @Before
    public void setUp() {
        // setup() takes the bare host through create, start and resume, so it can serve as a live
        // context for the test user.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        user = WalletTestUser.create(host, null);
    }

    /** Wallet → set the pay password (typed twice) → change it: a wrong old one is refused, then a new one takes. */
    @Test
    public void setsAndChangesThePayPassword() {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView state = wallet.findViewById(R.id.txt_pay_password);
        // The status row reads "set pay password" while the backend reports none. Waiting for that
        // text makes sure the wallet has loaded before the row is clicked.
        await("pay password state", () -> "设置支付密码".contentEquals(state.getText()));
        click(wallet, R.id.rel_pay_password);
        SetPayPsdActivity set = next(wallet, SetPayPsdActivity.class);
        // The same six digits go in twice: the first entry, then its confirmation.
        type(set.findViewById(R.id.ed_ppiv), "112233");
        type(set.findViewById(R.id.ed_ppiv), "112233");
        await("pay password set", set::isFinishing);

        // Built directly rather than opened from the wallet. Its first step asks for the current
        // password.
        AmendPayPswActivity amend = Robolectric.buildActivity(AmendPayPswActivity.class).setup().get();
        type(amend.findViewById(R.id.ed_ppiv), "999999");
        TextView cue = amend.findViewById(R.id.tv_cue);
        // A wrong current password keeps the screen on its first step and shows a cue beginning
        // "pay password incorrect".
        await("refusal", () -> cue.getText().toString().startsWith("支付密码不正确"));
        type(amend.findViewById(R.id.ed_ppiv), "112233");
        TextView title = amend.findViewById(R.id.tv_title2);
        // The right current password moves the title on to the prompt for a new password.
        await("new password step", () -> "请输入新支付密码".contentEquals(title.getText()));
        type(amend.findViewById(R.id.ed_ppiv), "445566");
        type(amend.findViewById(R.id.ed_ppiv), "445566");
        click(amend, R.id.bt_login);
        await("changed", amend::isFinishing);
        // Asks the backend to verify the new password with the stored account and token, so the
        // test ends on what the server holds, not only on what the screen did.
        AppTestSupport.<Void>call(cb -> WalletApi.verifyPayPassword(AppPreferences.getAccount(), "445566", AppPreferences.getAccount(), AppPreferences.getToken(), cb));
    }

    /** Bank cards → add: the card number is looked up, the reserved phone given, the card listed. */
    @Test
    public void addsABankCard() {
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.bet_bank)).setText(cardNumber());
        // Lets queued main-thread work run after the text change and before the click.
        idle();
        click(add, R.id.bt_login);
        // The card lookup is asynchronous, so the test waits until the add screen has started its
        // next activity.
        await("card looked up", () -> shadowOf(add).peekNextStartedActivity() != null);
        AddBankCardMessageActivity message = next(add, AddBankCardMessageActivity.class);
        // The bank field on the next screen holds the bank code the lookup returned for this card
        // number.
        assertEquals("ICBC", ((TextView) message.findViewById(R.id.tv_bank)).getText().toString());
        ((EditText) message.findViewById(R.id.cet_phone)).setText("13912345678");
        click(message, R.id.bt_login);
        await("card bound", message::isFinishing);

        BindBankActivity cards = Robolectric.buildActivity(BindBankActivity.class).setup().get();
        RecyclerView list = cards.findViewById(R.id.mRecyclerView);
        // The list fills after its own request, so the adapter may be missing or empty at first;
        // exactly one card is expected.
        await("card listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    /** Balance lock: a pattern drawn twice is set; checking it refuses a wrong pattern and takes the right one. */
    @Test
    public void setsAndChecksTheBalanceLock() {
        // Built without an intent, unlike the checking screen below, which is built from the
        // wallet's own intent.
        BalanceLockActivity set = Robolectric.buildActivity(BalanceLockActivity.class).setup().get();
        PatternLockView view = set.findViewById(R.id.patter_lock_view);
        // Dots 0, 1, 2 are the top row and 5 is the right of the middle row. Drawing the pattern
        // twice sets it and confirms it.
        draw(view, 0, 1, 2, 5);
        draw(view, 0, 1, 2, 5);
        await("lock set", set::isFinishing);

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView balance = wallet.findViewById(R.id.txt_balance);
        // Once a lock exists, the wallet masks the balance as four asterisks.
        await("balance hidden behind the lock", () -> "****".contentEquals(balance.getText()));
        click(wallet, R.id.rel_balance_lock);
        // The wallet starts the lock screen for a result. Reusing that intent builds the screen
        // with whatever extras the wallet chose for checking.
        Intent intent = shadowOf(wallet).getNextStartedActivityForResult().intent;
        BalanceLockActivity check = Robolectric.buildActivity(BalanceLockActivity.class, intent).setup().get();
        PatternLockView pattern = check.findViewById(R.id.patter_lock_view);
        // The bottom row and then the middle right, so this pattern does not match the one that
        // was set.
        draw(pattern, 6, 7, 8, 5);
        TextView error = check.findViewById(R.id.txt_lock_error_hint);
        // The hint contains "gesture password wrong" once the wrong pattern is refused.
        await("wrong pattern refused", () -> error.getText().toString().contains("手势密码错误"));
        draw(pattern, 0, 1, 2, 5);
        await("right pattern taken", check::isFinishing);
        // The default of false means a missing extra fails the assertion as well as a false one.
        assertTrue(shadowOf(check).getResultIntent().getBooleanExtra("LockCheckResult", false));
    }

    /** A recharge from a card appears in the bill list, and its details open from there. */
    @Test
    public void showsTheBillsAndABillsDetails() {
        // A recharge needs a pay password and a bound card on the backend. Both are set up through
        // the API, not through the screens.
        user.setPayPassword(host);
        AppTestSupport.<Void>call(cb -> WalletApi.bindBankCard("", cardNumber(), "ICBC", "13912345678", "", cb));
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        TextView card = recharge.findViewById(R.id.txt_bank_card);
        // The card label fills from the backend, and the test waits until it starts with the bound
        // card's bank name.
        await("card shown", () -> card.getText().toString().startsWith("中国工商银行"));
        ((EditText) recharge.findViewById(R.id.edt_money)).setText("10");
        click(recharge, R.id.btn_recharge);
        // Tapping recharge opens a password dialog, and entering the user's pay password there
        // confirms the payment.
        type(ShadowDialog.getLatestDialog().findViewById(R.id.edt_password), WalletTestUser.PAY_PASSWORD);
        await("recharged", recharge::isFinishing);
        // Compared as a plain string, so the scale matters: "10.00" passes, while a balance
        // written as "10" or "10.0" would not.
        assertEquals("10.00", WalletEndpoints.balanceOf(user.accid).toPlainString());

        BalanceWalletBillActivity bills = Robolectric.buildActivity(BalanceWalletBillActivity.class).setup().get();
        RecyclerView list = bills.findViewById(R.id.mRecyclerView);
        // A laid-out child is needed as well as a nonzero count, because the next step clicks that
        // child.
        await("bill listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1 && list.getChildCount() >= 1);
        list.getChildAt(0).performClick();
        idle();
        BillDetailActivity detail = next(bills, BillDetailActivity.class);
        TextView money = detail.findViewById(R.id.txt_money);
        // An incoming recharge shows with a plus sign and two decimals, and its type name is
        // "recharge".
        await("bill details", () -> "+10.00".contentEquals(money.getText()));
        assertEquals("充值", ((TextView) detail.findViewById(R.id.txt_type_name)).getText().toString());
    }

    /**
     * The cast means the view must be a PayPsdInputView. All the digits are set at once, and
     * idle() lets the input's handling run before the caller goes on.
     */
    private static void type(View input, String digits) {
        ((PayPsdInputView) input).setText(digits);
        idle();
    }

    /** Draws through the dots (0..8, row by row) with one finger. */
    private static void draw(PatternLockView view, int... dots) {
        // The width is zero until layout, and every dot position below is computed from the view's
        // size.
        await("pattern laid out", () -> view.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // The dot index gives column index % 3 and row index / 3, and the touch falls at the
            // cell's centre. For example, on a 300-pixel-wide view, dot 5 is column 2, row 1, so x
            // = 100 × 2.5 = 250 and y is 1.5 thirds of the height.
            float x = view.getWidth() / 3f * (dots[i] % 3 + 0.5f);
            float y = view.getHeight() / 3f * (dots[i] / 3 + 0.5f);
            // The first point is ACTION_DOWN and the rest are ACTION_MOVE. They share the down
            // time t, and each event is 1 ms later, so they form a single gesture.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            // ACTION_UP comes at the last dot, 1 ms after its move, and ends the gesture there.
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle();
    }

    /** An ICBC card number with a valid check digit. */
    static String cardNumber() {
        String body = "622202020000123456";
        // Luhn sum: counting from the rightmost digit of the body, every digit at an even offset
        // is doubled, with 9 subtracted when the result goes above 9. For this body the sum is 48.
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            int d = body.charAt(body.length() - 1 - i) - '0';
            if (i % 2 == 0) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        // The check digit brings the sum up to a multiple of ten: 48 gives (10 − 8) % 10 = 2. The
        // outer % 10 turns a sum that already ends in 0 into digit 0 rather than 10.
        return body + (10 - sum % 10) % 10;
    }

    /** The bills' date filter, set to 5 March 2026 and confirmed, keeps that month when confirmed again unchanged. */
    @Test
    public void theBillsDateFilterKeepsItsMonthWhenConfirmedAgain() {
        BalanceWalletBillActivity bills = Robolectric.buildActivity(BalanceWalletBillActivity.class).setup().get();
        TextView months = bills.findViewById(R.id.txt_current_months);
        click(bills, R.id.imb_filter_months);
        // The filter opens as a popup window, found through the application shadow's latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((DatePicker) popup.findViewById(R.id.mFilterDatePicker)).updateDate(2026, 2, 5);
        popup.findViewById(R.id.btn_confirm).performClick();
        idle();
        // The label pads the month to two digits but not the day, which is why it reads "-03-5".
        assertEquals("2026-03-5", months.getText().toString());
        click(bills, R.id.imb_filter_months);
        // Confirming a second time without touching the picker must leave the same month in the
        // label.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals("2026-03-5", months.getText().toString());
    }
}
