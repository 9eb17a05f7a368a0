/*
 * Robolectric tests run the app's balance wallet from end to end against local servers that are
 * started once for the whole class. Each test creates users through WalletTestUser and opens a
 * wallet via the real-name page and the authorisation page. Payments are made by typing the SDK
 * password on the SDK checkout counter's keyboard. Amounts on screen are checked against the
 * balances WePayServer records. installSdk must run before any SDK page is built. prepareSdk reads
 * the wallet id that openWallet stored, so it must come after openWallet. pay and resultState
 * expect the given page to have already started the next activity.
 */
package com.velsanor.talk.ui.balancewallet;

import static com.velsanor.talk.AppTestSupport.await;
import static com.velsanor.talk.ui.wallet.WalletTestUser.click;
import static com.velsanor.talk.ui.wallet.WalletTestUser.idle;
import static com.velsanor.talk.ui.wallet.WalletTestUser.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenretix.sdk.tracker.kernel.TrackInstaller;
import com.fenretix.sdk.wepay.domain.bo.EncryptionBO;
import com.fenretix.sdk.wepay.domain.bo.GenerateCertBO;
import com.fenretix.sdk.wepay.features.payment.CheckoutCounterActivity;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.biz.bo.WalletPairBO;
import com.fenretix.sdk.wepay.kernel.installer.WbxInstaller;
import com.fenretix.sdk.wepay.network.WePayApi;
import com.fenretix.sdk.wepay.widget.WbxNumberKeyboard;
import com.velsanor.server.LocalServers;
import com.velsanor.server.WePayServer;
import com.velsanor.talk.R;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.balancewallet.activity.BalanceRechargeActivity;
import com.velsanor.talk.ui.balancewallet.activity.BalanceStateActivity;
import com.velsanor.talk.ui.balancewallet.activity.BalanceWalletAuthorizationActivity;
import com.velsanor.talk.ui.balancewallet.activity.BalanceWithdrawActivity;
import com.velsanor.talk.ui.llbalancewallet.activity.LlBalanceWalletActivity;
import com.velsanor.talk.ui.member.activity.LoginActivity;
import com.velsanor.talk.ui.member.activity.LoginRegisterActivity;
import com.velsanor.talk.ui.personal.activity.SettingActivity;
import com.velsanor.talk.ui.personal.activity.CxAuthenticationStateActivity;
import com.velsanor.talk.ui.redpacket.activity.MergedSendRedPacketActivity;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.transfer.activity.TransferActivity;
import com.velsanor.talk.ui.transfer.activity.TransferStateActivity;
import com.velsanor.talk.ui.wallet.WalletTestUser;
import com.netease.nim.uikit.session.SessionHelper;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.extension.TransferAttachment;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nimlib.impl.NimCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The balance wallet (the payment SDK's wallet): opened after the real-name check, its balance,
 * a recharge and a transfer paid in the SDK's checkout counter.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceWalletJobsTest {

    /**
     * prepareSdk sets this password on the server and pay types it one digit at a time, so the two
     * always agree.
     */
    public static final String SDK_PASSWORD = "246810";

    /**
     * A bare activity built fresh for each test. It is the context handed to WalletTestUser and
     * the chat start, and next() follows the activities it starts.
     */
    private Activity host;

    @BeforeClass
    public static void startServers() throws Exception {
        // The servers keep their state across all tests in the class, so each test creates its own
        // users and wallets instead of relying on a clean server.
        LocalServers.start();
    }

    @Before
    public void setUp() {
        // The SDK providers and permissions must be in place before any activity is built,
        // including the host.
        installSdk();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** What Android does for the payment SDK before the app starts, and the permissions its pages ask for. */
    public static void installSdk() {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers before the app starts; Robolectric leaves that to the test
        Robolectric.setupContentProvider(WbxInstaller.class, "com.velsanor.talk.wbx-installer");
        Robolectric.setupContentProvider(TrackInstaller.class, "com.velsanor.talk.wbx-tracker");
        // Once Robolectric reports these permissions as held, the SDK pages that check them go on
        // without a permission request.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.READ_PHONE_NUMBERS", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.NEARBY_WIFI_DEVICES", "android.permission.RECEIVE_SMS");
    }

    /**
     * Real-name check → open the balance wallet → its home shows the balance → recharge 20 (a preset) and a typed 36.5 in the SDK:
     * each result page shows the server's state, the home and the withdraw screen the server's balance.
     */
    @Test
    public void opensTheWalletAndRechargesThroughTheSdk() {
        WalletTestUser user = WalletTestUser.create(host, null);
        LlBalanceWalletActivity home = openWallet(user);
        TextView money = home.findViewById(R.id.tv_money);
        // A freshly opened wallet holds nothing on the server, so the home first shows 0.00.
        await("balance shown", () -> "0.00".contentEquals(money.getText()));

        // The wallet id that openWallet just stored is used here. The merchant is
        // AppConfig.pushAppId, and the balance check below uses the same merchant.
        prepareSdk(AppConfig.pushAppId);
        clickText(home, "充值");
        BalanceRechargeActivity recharge = next(home, BalanceRechargeActivity.class);
        clickText(recharge, "20元");
        click(recharge, R.id.btn_pay);
        // pay types the password in the counter that btn_pay started. Only after the counter
        // finishes does the recharge page open its result page, which resultState then reads.
        pay(recharge);
        assertEquals("充值成功", resultState(recharge));
        clickText(recharge, "其他金额");
        ((EditText) recharge.findViewById(R.id.edt_custom)).setText("36.5");
        click(recharge, R.id.btn_pay);
        pay(recharge);
        assertEquals("充值成功", resultState(recharge));
        // A preset 20 plus a typed 36.5 gives 56.50 on the server. toPlainString prints both
        // decimals, so the result must be exactly 56.50.
        assertEquals("56.50", WePayServer.balance(AppConfig.pushAppId, AppPreferences.getSxyWalletId()).toPlainString());

        await("new balance shown", () -> "56.50".contentEquals(money.getText()));
        clickText(home, "提现");
        TextView remaining = next(home, BalanceWithdrawActivity.class).findViewById(R.id.txt_remaining_sum);
        // Only the prefix is compared, because the label goes on after the amount and a space.
        assertTrue(remaining.getText().toString(), remaining.getText().toString().startsWith("当前余额:￥56.50 "));
    }

    /** A logs out in 设置 and in again on the password screen, then transfers 1.00 to B from the chat, which shows it at once; B confirms receipt: the money moves between their wallets. */
    @Test
    public void transfersOneYuanAndTheReceiverTakesIt() {
        // Each wallet id is read right after its own openWallet, because the next user's
        // openWallet stores that user's id in AppPreferences.
        WalletTestUser bob = WalletTestUser.create(host, null);
        openWallet(bob);
        String bobWallet = AppPreferences.getSxyWalletId();
        WalletTestUser alice = WalletTestUser.create(host, null);
        openWallet(alice);
        String aliceWallet = AppPreferences.getSxyWalletId();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.txt_setting_logout);
        // Logging out asks for confirmation, and the dialog's positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout's posted work runs here, so the start screen is recorded as started before
        // next() looks for it.
        idle();
        LoginRegisterActivity start = next(setting, LoginRegisterActivity.class);
        click(start, R.id.tv_account_login);
        LoginActivity login = next(start, LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        ((EditText) login.findViewById(R.id.ed_phone)).setText(alice.phone);
        ((EditText) login.findViewById(R.id.ed_password)).setText("secret88");
        click(login, R.id.bt_login);
        await("logged in", login::isFinishing);
        shadowOf(login).clearNextStartedActivities(); // the main screen
        // The sender gets 5.00 so that a transfer of 1.00 leaves exactly 4.00, which is checked
        // below.
        WePayServer.deposit(AppConfig.WALLET_MERCHANT_ID, aliceWallet, "5.00");
        prepareSdk(AppConfig.WALLET_MERCHANT_ID);

        // The chat is opened while it is still empty, so the transfer message must be its first
        // item, at index 0.
        SessionHelper.startP2PSession(host, bob.accid);
        RecyclerView chat = next(host, P2PMessageActivity.class).findViewById(R.id.messageListView);
        // The transfer screen is built directly, with the receiver's account as the session id,
        // instead of through the chat panel.
        Intent intent = new Intent(host, TransferActivity.class).putExtra("mSessionID", bob.accid);
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        ((EditText) transfer.findViewById(R.id.edt_amount)).setText("1.00");
        click(transfer, R.id.btn_transfer);
        pay(transfer);
        await("transfer sent", transfer::isFinishing);
        // 5.00 minus 1.00 is 4.00: the sender's wallet is debited as soon as the counter finishes.
        assertEquals("4.00", WePayServer.balance(AppConfig.WALLET_MERCHANT_ID, aliceWallet).toPlainString());
        assertTrue(((MsgAdapter) chat.getAdapter()).getData().get(0).getAttachment() instanceof TransferAttachment);

        // From here the app runs as the receiver, and the transfer message is read from the
        // receiver's conversation on the IM server.
        bob.login(host);
        List<IMMessage> messages = NimCloud.get().messagesOf(bob.accid, alice.accid, SessionTypeEnum.P2P);
        // The newest message in the conversation is the transfer just sent.
        IMMessage message = messages.get(messages.size() - 1);
        TransferAttachment attachment = (TransferAttachment) message.getAttachment();
        Intent open = new Intent(host, TransferStateActivity.class)
                .putExtra("transferInfo", attachment.getTransferinfo()).putExtra("mMsgID", message.getUuid());
        TransferStateActivity state = Robolectric.buildActivity(TransferStateActivity.class, open).setup().get();
        TextView hint = state.findViewById(R.id.txt_ats_state_hint);
        // The state page loads the transfer's state first, and the receipt button is only pressed
        // once the hint asks for confirmation.
        await("waiting for receipt", () -> hint.getText().toString().endsWith("确认收款"));
        TextView button = state.findViewById(R.id.btn_ats_receive_payment);
        button.performClick();
        await("received", () -> hint.getText().toString().endsWith("已收款"));
        // The receiver's new wallet started empty, so 1.00 means exactly the transferred amount
        // arrived.
        assertEquals("1.00", WePayServer.balance(AppConfig.WALLET_MERCHANT_ID, bobWallet).toPlainString());
    }

    /** A user with no balance wallet pays a red packet by 零钱钱包: led to open one, which the app still has after a new login. */
    @Test
    public void aRedPacketLeadsToOpeningTheBalanceWalletThatALoginKeeps() {
        WalletTestUser bob = WalletTestUser.create(host, null);
        WalletTestUser alice = WalletTestUser.create(host, null);
        // With null there is no next page, so the user passes the real-name check but has no
        // wallet yet.
        realName(null);
        Intent intent = new Intent(host, MergedSendRedPacketActivity.class)
                .putExtra(MergedSendRedPacketActivity.KEY_TAG, true).putExtra(MergedSendRedPacketActivity.KEY_SESSIONID, bob.accid);
        MergedSendRedPacketActivity send = Robolectric.buildActivity(MergedSendRedPacketActivity.class, intent).setup().get();
        TextView payment = send.findViewById(R.id.txt_payment);
        // The payment method label switches to the balance wallet asynchronously, so the test
        // waits for it before paying.
        await("balance wallet payment", () -> "零钱钱包".contentEquals(payment.getText()));
        ((EditText) send.findViewById(R.id.edt_crash)).setText("1.00");
        click(send, R.id.btn_pay);
        // Paying without a wallet leads to the authorisation page instead of a checkout counter.
        BalanceWalletAuthorizationActivity authorize = next(send, BalanceWalletAuthorizationActivity.class);
        clickText(authorize, "确定开通");
        await("wallet opened", authorize::isFinishing);
        // The id is read right after opening, so it can be compared after the next login.
        String walletId = AppPreferences.getSxyWalletId();

        alice.login(host);
        assertEquals("1", AppPreferences.getSxyBindState());
        // After the other user's login, the bind state is "1" and the stored wallet id is
        // unchanged.
        assertEquals(walletId, AppPreferences.getSxyWalletId());
    }

    /** Withdraw 2000.00: the screen and the SDK's counter show the fee taken (1.00 + 0.1%, at least 2.00); the wallet gives 2000.00. */
    @Test
    public void withdrawShowsTheFeeItTakes() {
        TextView before = openWallet(WalletTestUser.create(host, null)).findViewById(R.id.tv_money);
        // The empty balance confirms the wallet exists on the server before money is deposited
        // into it.
        await("balance shown", () -> "0.00".contentEquals(before.getText()));
        WePayServer.deposit(AppConfig.WALLET_MERCHANT_ID, AppPreferences.getSxyWalletId(), "2500.00");
        // A new home is built, because the first one loaded its balance before the deposit.
        LlBalanceWalletActivity home = Robolectric.buildActivity(LlBalanceWalletActivity.class).setup().get();
        TextView money = home.findViewById(R.id.tv_money);
        await("balance shown", () -> "2500.00".contentEquals(money.getText()));
        prepareSdk(AppConfig.WALLET_MERCHANT_ID);

        clickText(home, "提现");
        BalanceWithdrawActivity withdraw = next(home, BalanceWithdrawActivity.class);
        TextView time = withdraw.findViewById(R.id.txt_time);
        TextView rate = withdraw.findViewById(R.id.txt_rate);
        // The screen must hold its fee config and a time formatted like 2024-01-31 09:05:07 before
        // an amount is typed, since the fee shown comes from that config.
        await("config and time", () -> rate.length() > 0 && time.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        ((EditText) withdraw.findViewById(R.id.edt_crash)).setText("2000.00");
        // Fee for 2000.00: 1.00 + 0.1% of 2000.00 = 1.00 + 2.00 = 3.00, which is above the 2.00
        // minimum, so 2000.00 − 3.00 = 1997.00 is paid out.
        assertEquals("1997.00", ((TextView) withdraw.findViewById(R.id.txt_crash)).getText().toString());
        click(withdraw, R.id.btn_withdraw);
        CheckoutCounterActivity counter = pay(withdraw);
        assertEquals("¥ 3.00", ((TextView) counter.findViewById(com.fenretix.sdk.wepay.R.id.feeLabel)).getText().toString());
        // 2500.00 − 2000.00 = 500.00. The fee comes out of the withdrawn amount, not on top of it.
        assertEquals("500.00", WePayServer.balance(AppConfig.WALLET_MERCHANT_ID, AppPreferences.getSxyWalletId()).toPlainString());
    }

    /** The real-name check, going on to next (if any). */
    public static CxAuthenticationStateActivity realName(Class<?> next) {
        // The class travels as a Serializable extra; null leaves no page to go on to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CxAuthenticationStateActivity.class).putExtra("next", next);
        CxAuthenticationStateActivity auth = Robolectric.buildActivity(CxAuthenticationStateActivity.class, intent).setup().get();
        ((EditText) auth.findViewById(R.id.edt_real_name)).setText("张三");
        ((EditText) auth.findViewById(R.id.edt_id_card)).setText("110101199001011234");
        click(auth, R.id.btn_submit);
        // The check page finishes once the submit succeeds, and only then is the next page
        // started.
        await("real name checked", auth::isFinishing);
        return auth;
    }

    /** The real-name check and the authorisation page open the user's balance wallet; returns its home. */
    public static LlBalanceWalletActivity openWallet(WalletTestUser user) {
        // next() takes the authorisation page that the real-name page started once it finished.
        BalanceWalletAuthorizationActivity authorize = next(realName(BalanceWalletAuthorizationActivity.class), BalanceWalletAuthorizationActivity.class);
        clickText(authorize, "确定开通");
        await("wallet opened", authorize::isFinishing);
        // The authorisation page starts the wallet home as it finishes.
        return next(authorize, LlBalanceWalletActivity.class);
    }

    /** What the wallet's owner did in the SDK before: a bound card, the SDK's pay password, this device's certificate. */
    public static void prepareSdk(String merchant) {
        // The wallet id must already be stored by openWallet; the card, password and certificate
        // are all tied to it.
        String walletId = AppPreferences.getSxyWalletId();
        WePayServer.bindCard(merchant, walletId, "6222020200112233445", "工商银行", "DEBIT_CARD", AppPreferences.getPhone());
        WePayServer.setPayPassword(merchant, walletId, SDK_PASSWORD);
        // The SDK's key storage gets the merchant and wallet pair, so the API calls below and the
        // counter act on this wallet.
        KeyStorage.getInstance().setWallet(new WalletPairBO(merchant, walletId));
        WePayApi api = new WePayApi(BalanceWalletJobsTest.class);
        AtomicReference<String> kaptchaId = new AtomicReference<>();
        // Encryption is off for this call. On failure the callback throws AssertionError;
        // meanwhile await only polls for the kaptcha id.
        api.authSms(EncryptionBO.disable(), bean -> kaptchaId.set(bean.getKaptchaId()), f -> { throw new AssertionError(f.getCause()); });
        await("sms", () -> kaptchaId.get() != null);
        AtomicReference<String> pfx = new AtomicReference<>();
        // The certificate request needs the kaptcha id from the SMS step and the code the server
        // last sent to the phone, so the two steps must run in this order.
        api.generateCert(new GenerateCertBO(false, "robolectric", "110101199001011234",
                        WePayServer.lastSmsCode(AppPreferences.getPhone()), kaptchaId.get(), "android-35"),
                bean -> pfx.set(bean.getPfx()), f -> { throw new AssertionError(f.getCause()); });
        await("certificate", () -> pfx.get() != null);
        // savePfx reports success as the right side of its result; anything else fails here.
        assertTrue(KeyStorage.getInstance().savePfx(pfx.get()).isRight());
    }

    /** The result page the given page opened after the payment: its state, once shown from the server's answer (no failed query's toast). */
    private static String resultState(Activity from) {
        // The page only starts the result page after the counter returns, so the test waits for
        // that start.
        await("result page", () -> shadowOf(from).peekNextStartedActivity() != null);
        // Toasts are counted before the result page exists, so any toast shown while the page
        // queries the server raises the count.
        int toasts = ShadowToast.shownToastCount();
        BalanceStateActivity page = next(from, BalanceStateActivity.class);
        View state = page.findViewById(R.id.lin_stateView);
        await("state shown", () -> state.getVisibility() == View.VISIBLE);
        // The latest toast's text is the failure message, so a failed query shows what it said.
        assertEquals(ShadowToast.getTextOfLatestToast(), toasts, ShadowToast.shownToastCount());
        return ((TextView) page.findViewById(R.id.txt_business_state)).getText().toString();
    }

    /** The SDK's checkout counter opened from the page: the pay password on its keyboard. */
    private static CheckoutCounterActivity pay(Activity from) {
        // The counter is started from the page asynchronously, so the test waits for that start
        // before next() builds it.
        await("checkout counter", () -> shadowOf(from).peekNextStartedActivity() != null);
        CheckoutCounterActivity counter = next(from, CheckoutCounterActivity.class);
        // The counter's views and its keyboard's rows are laid out before the keys are searched.
        idle();
        WbxNumberKeyboard keyboard = counter.findViewById(com.fenretix.sdk.wepay.R.id.keyboardView);
        // The keys are taken from the keyboard's second child, cast to a RecyclerView.
        RecyclerView keys = (RecyclerView) keyboard.getChildAt(1);
        for (char digit : SDK_PASSWORD.toCharArray()) {
            View key = null;
            // Each digit is looked up by its visible label, not by position, and the search stops
            // at the first match. Keys whose label is hidden are skipped.
            for (int i = 0; i < keys.getChildCount() && key == null; i++) {
                TextView label = keys.getChildAt(i).findViewById(com.fenretix.sdk.wepay.R.id.key_tv);
                if (label.getVisibility() == View.VISIBLE && label.getText().toString().equals(String.valueOf(digit))) {
                    key = keys.getChildAt(i);
                }
            }
            // A digit with no visible key fails here, naming the digit.
            assertTrue("key " + digit, key != null);
            key.performClick();
            // Each press is handled before the next one, so the six digits arrive in order.
            idle();
        }
        // The counter finishes once the full password is accepted and the payment is done.
        await("paid", counter::isFinishing);
        return counter;
    }

    /**
     * Clicks the first view in the window whose text is exactly text, then runs posted work so any
     * activity it starts is recorded.
     */
    public static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("no " + text, view != null);
        view.performClick();
        idle();
    }

    /**
     * Depth-first, in child order; returns the first match. contentEquals also matches styled
     * text. Unlike the chat tests' lookup, hidden views match too.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
