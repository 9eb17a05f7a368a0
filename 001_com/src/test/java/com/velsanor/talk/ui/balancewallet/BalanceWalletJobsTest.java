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
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import com.velsanor.talk.ui.balancewallet.activity.BalanceWalletAuthorizationActivity;
import com.velsanor.talk.ui.llbalancewallet.activity.LlBalanceWalletActivity;
import com.velsanor.talk.ui.personal.activity.CxAuthenticationStateActivity;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.transfer.activity.TransferActivity;
import com.velsanor.talk.ui.transfer.activity.TransferStateActivity;
import com.velsanor.talk.ui.wallet.WalletTestUser;
import com.netease.nim.uikit.session.extension.TransferAttachment;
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

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The balance wallet (the payment SDK's wallet): opened after the real-name check, its balance,
 * a recharge and a transfer paid in the SDK's checkout counter.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceWalletJobsTest {

    private static final String SDK_PASSWORD = "246810";

    private Activity host;

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers before the app starts; Robolectric leaves that to the test
        Robolectric.setupContentProvider(WbxInstaller.class, "com.velsanor.talk.wbx-installer");
        Robolectric.setupContentProvider(TrackInstaller.class, "com.velsanor.talk.wbx-tracker");
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.READ_PHONE_NUMBERS", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.NEARBY_WIFI_DEVICES", "android.permission.RECEIVE_SMS");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Real-name check → open the balance wallet → its home shows the balance → recharge 10.00 in the SDK. */
    @Test
    public void opensTheWalletAndRechargesThroughTheSdk() {
        WalletTestUser user = WalletTestUser.create(host, null);
        LlBalanceWalletActivity home = openWallet(user);
        TextView money = home.findViewById(R.id.tv_money);
        await("balance shown", () -> "0.00".contentEquals(money.getText()));

        prepareSdk(AppConfig.pushAppId);
        clickText(home, "充值");
        BalanceRechargeActivity recharge = next(home, BalanceRechargeActivity.class);
        click(recharge, R.id.btn_pay);
        pay(recharge);
        await("recharged", () -> "10.00".equals(WePayServer.balance(AppConfig.pushAppId, AppPreferences.getSxyWalletId()).toPlainString()));

        LlBalanceWalletActivity again = Robolectric.buildActivity(LlBalanceWalletActivity.class).setup().get();
        TextView shown = again.findViewById(R.id.tv_money);
        await("new balance shown", () -> "10.00".contentEquals(shown.getText()));
    }

    /** A transfers 1.00 to B from the chat; B confirms receipt: the money moves between their wallets. */
    @Test
    public void transfersOneYuanAndTheReceiverTakesIt() {
        WalletTestUser bob = WalletTestUser.create(host, null);
        openWallet(bob);
        String bobWallet = AppPreferences.getSxyWalletId();
        WalletTestUser alice = WalletTestUser.create(host, null);
        openWallet(alice);
        String aliceWallet = AppPreferences.getSxyWalletId();
        WePayServer.deposit(AppConfig.WALLET_MERCHANT_ID, aliceWallet, "5.00");
        prepareSdk(AppConfig.WALLET_MERCHANT_ID);

        Intent intent = new Intent(host, TransferActivity.class).putExtra("mSessionID", bob.accid);
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        ((EditText) transfer.findViewById(R.id.edt_amount)).setText("1.00");
        click(transfer, R.id.btn_transfer);
        pay(transfer);
        await("transfer sent", transfer::isFinishing);
        assertEquals("4.00", WePayServer.balance(AppConfig.WALLET_MERCHANT_ID, aliceWallet).toPlainString());

        bob.login(host);
        List<IMMessage> messages = NimCloud.get().messagesOf(bob.accid, alice.accid, SessionTypeEnum.P2P);
        IMMessage message = messages.get(messages.size() - 1);
        TransferAttachment attachment = (TransferAttachment) message.getAttachment();
        Intent open = new Intent(host, TransferStateActivity.class)
                .putExtra("transferInfo", attachment.getTransferinfo()).putExtra("mMsgID", message.getUuid());
        TransferStateActivity state = Robolectric.buildActivity(TransferStateActivity.class, open).setup().get();
        TextView hint = state.findViewById(R.id.txt_ats_state_hint);
        await("waiting for receipt", () -> hint.getText().toString().endsWith("确认收款"));
        TextView button = state.findViewById(R.id.btn_ats_receive_payment);
        button.performClick();
        await("received", () -> "1.00".equals(WePayServer.balance(AppConfig.WALLET_MERCHANT_ID, bobWallet).toPlainString()));
    }

    /** The real-name check and the authorisation page open the user's balance wallet; returns its home. */
    private LlBalanceWalletActivity openWallet(WalletTestUser user) {
        Intent intent = new Intent(host, CxAuthenticationStateActivity.class)
                .putExtra("next", BalanceWalletAuthorizationActivity.class);
        CxAuthenticationStateActivity auth = Robolectric.buildActivity(CxAuthenticationStateActivity.class, intent).setup().get();
        ((EditText) auth.findViewById(R.id.edt_real_name)).setText("张三");
        ((EditText) auth.findViewById(R.id.edt_id_card)).setText("110101199001011234");
        click(auth, R.id.btn_submit);
        await("real name checked", auth::isFinishing);
        BalanceWalletAuthorizationActivity authorize = next(auth, BalanceWalletAuthorizationActivity.class);
        clickText(authorize, "确定开通");
        await("wallet opened", authorize::isFinishing);
        return next(authorize, LlBalanceWalletActivity.class);
    }

    /** What the wallet's owner did in the SDK before: a bound card, the SDK's pay password, this device's certificate. */
    private static void prepareSdk(String merchant) {
        String walletId = AppPreferences.getSxyWalletId();
        WePayServer.bindCard(merchant, walletId, "6222020200112233445", "工商银行", "DEBIT_CARD", AppPreferences.getPhone());
        WePayServer.setPayPassword(merchant, walletId, SDK_PASSWORD);
        KeyStorage.getInstance().setWallet(new WalletPairBO(merchant, walletId));
        WePayApi api = new WePayApi(BalanceWalletJobsTest.class);
        AtomicReference<String> kaptchaId = new AtomicReference<>();
        api.authSms(EncryptionBO.disable(), bean -> kaptchaId.set(bean.getKaptchaId()), f -> { throw new AssertionError(f.getCause()); });
        await("sms", () -> kaptchaId.get() != null);
        AtomicReference<String> pfx = new AtomicReference<>();
        api.generateCert(new GenerateCertBO(false, "robolectric", "110101199001011234",
                        WePayServer.lastSmsCode(AppPreferences.getPhone()), kaptchaId.get(), "android-35"),
                bean -> pfx.set(bean.getPfx()), f -> { throw new AssertionError(f.getCause()); });
        await("certificate", () -> pfx.get() != null);
        assertTrue(KeyStorage.getInstance().savePfx(pfx.get()).isRight());
    }

    /** The SDK's checkout counter opened from the page: the pay password on its keyboard. */
    private static void pay(Activity from) {
        await("checkout counter", () -> shadowOf(from).peekNextStartedActivity() != null);
        CheckoutCounterActivity counter = next(from, CheckoutCounterActivity.class);
        idle();
        WbxNumberKeyboard keyboard = counter.findViewById(com.fenretix.sdk.wepay.R.id.keyboardView);
        RecyclerView keys = (RecyclerView) keyboard.getChildAt(1);
        for (char digit : SDK_PASSWORD.toCharArray()) {
            View key = null;
            for (int i = 0; i < keys.getChildCount() && key == null; i++) {
                TextView label = keys.getChildAt(i).findViewById(com.fenretix.sdk.wepay.R.id.key_tv);
                if (label.getVisibility() == View.VISIBLE && label.getText().toString().equals(String.valueOf(digit))) {
                    key = keys.getChildAt(i);
                }
            }
            assertTrue("key " + digit, key != null);
            key.performClick();
            idle();
        }
        await("paid", counter::isFinishing);
    }

    private static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("no " + text, view != null);
        view.performClick();
        idle();
    }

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
