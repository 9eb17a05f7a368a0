/*
 * Robolectric tests that drive the payment SDK end to end against in-process local servers. Each
 * test gets a freshly opened wallet, a new device id and a host activity, then evokes a business,
 * builds the page the SDK starts and works it as a user would. The helpers build on each other:
 * evoke first runs installCertificate through the real API client, then calls WalletPay.evoke and
 * waits until the expected page's intent appears. await is the shared way to let asynchronous work
 * finish, advancing the main looper and sleeping real time in turns. Results arrive through the
 * listener adapter, which stores the last Status in a shared reference that the assertions read.
 * The later tests check single SDK pieces on their own: permission handling, the result object and
 * the loading dialog.
 */
package com.fenretix.sdk.wepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.fenretix.permissions.CheckPermissionCompat;
import com.fenretix.sdk.tracker.kernel.TrackInstaller;
import com.fenretix.sdk.wepay.domain.bo.EncryptionBO;
import com.fenretix.sdk.wepay.domain.bo.GenerateCertBO;
import com.fenretix.sdk.wepay.features.bank.OwnerBankCardListActivity;
import com.fenretix.sdk.wepay.features.ocr.OcrCameraActivity;
import com.fenretix.sdk.wepay.features.payment.CheckoutCounterActivity;
import com.fenretix.sdk.wepay.features.sensetime.WbxSilentLivenessDialog;
import com.fenretix.sdk.wepay.features.settings.FacePayEnableProxyActivity;
import com.fenretix.sdk.wepay.features.settings.SecuritySettingsActivity;
import com.fenretix.sdk.wepay.interfaces.AuthType;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.interfaces.ToolBarBackColorStyle;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.biz.bo.WalletPairBO;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.kernel.installer.WbxInstaller;
import com.fenretix.sdk.wepay.network.WePayApi;
import com.fenretix.sdk.wepay.platform.LoadingDialog;
import com.fenretix.sdk.wepay.platform.decoration.WidgetCate;
import com.fenretix.sdk.wepay.platform.decoration.impl.WidgetDecorationImpl;
import com.fenretix.sdk.wepay.widget.WbxNumberKeyboard;
import com.velsanor.server.LocalServers;
import com.velsanor.server.WePayServer;
import com.velsanor.talk.config.AppConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The payment SDK's jobs as the wallet screens start them (WalletPay.evoke with the merchant's
 * token), against the local wallet server: recharge and withdraw through the checkout counter with
 * the pay password, the bank card list and the security settings.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPayJobsTest {

    /** The merchant ids the wallet screens pass: recharge, card list and safety use the first, withdraw the second. */
    private static final String MERCHANT = AppConfig.pushAppId;
    /**
     * Only the withdraw test uses this merchant. The certificate is installed for whichever
     * merchant is evoked.
     */
    private static final String WITHDRAW_MERCHANT = AppConfig.WALLET_MERCHANT_ID;
    /**
     * The password set on the wallet; the recharge test first types a different six digits to see
     * them refused.
     */
    private static final String PASSWORD = "246810";

    /**
     * Unique per test because it is built from System.nanoTime, so tests do not share a wallet on
     * the server.
     */
    private String walletId;
    private Activity host;
    /**
     * Null until an SDK callback arrives; tests wait for it to become non-null and then compare
     * the Status.
     */
    private final AtomicReference<Status> result = new AtomicReference<>();

    /**
     * Starts the local servers once for the class, before any openWallet runs.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    /** A wallet with its owner's real name, a bound debit card, a pay password and this device's certificate. */
    @Before
    public void openWallet() {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers before the app starts; Robolectric leaves that to the test
        Robolectric.setupContentProvider(WbxInstaller.class, "com.velsanor.talk.wbx-installer");
        Robolectric.setupContentProvider(TrackInstaller.class, "com.velsanor.talk.wbx-tracker");
        // Grants up front the permissions the SDK pages ask for, so permission prompts do not stop
        // the flows. The permission tests deny specific ones afterwards.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.READ_PHONE_NUMBERS", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.NEARBY_WIFI_DEVICES", "android.permission.RECEIVE_SMS");
        // Gives each test a device id of its own.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev" + System.nanoTime());
        walletId = "W" + System.nanoTime();
        // The server-side wallet gets the owner's name, ID number and phone; installCertificate
        // uses the same ID number and phone again.
        WePayServer.openWallet(MERCHANT, walletId, "张三", "110101199001011234", "13800138000");
        // The card number ends in 3445, the digits the withdraw and card list tests look for.
        WePayServer.bindCard(MERCHANT, walletId, "6222020200112233445", "工商银行", "DEBIT_CARD", "13800138000");
        WePayServer.setPayPassword(MERCHANT, walletId, PASSWORD);
        // A plain started activity; the tests read the intents the SDK starts from its shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // the wallet screens style the SDK before each evoke
        WalletPay.setRandomKeyboard(false);
        WalletPay.setWidgetDecoration(Arrays.asList(
                new WidgetDecorationImpl(WidgetCate.BUTTON, "#556eb0", "#FFFFFF"),
                new WidgetDecorationImpl(WidgetCate.TITLE_BAR, "#FFFFFF", "#000000")));
        WalletPay.setToolBarBackImg(ToolBarBackColorStyle.BLACK);
    }

    /** What the SDK's certificate page does for a merchant: the SMS check, then the certificate the server issues to this device. */
    private void installCertificate(String merchant) {
        // Points the SDK's key storage at this merchant and wallet before the API calls below.
        KeyStorage.getInstance().setWallet(new WalletPairBO(merchant, walletId));
        WePayApi api = new WePayApi(WalletPayJobsTest.class);
        AtomicReference<String> kaptchaId = new AtomicReference<>();
        // Requests the SMS check with encryption off. The failure callback throws an
        // AssertionError carrying the cause.
        api.authSms(EncryptionBO.disable(), bean -> kaptchaId.set(bean.getKaptchaId()), f -> { throw new AssertionError(f.getCause()); });
        await(() -> kaptchaId.get() != null);
        AtomicReference<String> pfx = new AtomicReference<>();
        // The SMS code is read back from the local server by the phone number, and the kaptcha id
        // from the first call goes along with it.
        api.generateCert(new GenerateCertBO(false, "robolectric", "110101199001011234",
                        WePayServer.lastSmsCode("13800138000"), kaptchaId.get(), "android-35"),
                bean -> pfx.set(bean.getPfx()), f -> { throw new AssertionError(f.getCause()); });
        await(() -> pfx.get() != null);
        // Stores the issued certificate; isRight is the success side of the returned value.
        assertTrue(KeyStorage.getInstance().savePfx(pfx.get()).isRight());
    }

    private final OnEvokeResultListenerAdapter listener = new OnEvokeResultListenerAdapter() {
        @Override
        public void onRechargeResult(Status status, String msg) {
            result.set(status);
        }

        @Override
        public void onWithholdingResult(Status status, String msg) {
            result.set(status);
        }

        @Override
        public void onAccessCardListResult(Status status, String msg) {
            result.set(status);
        }

        @Override
        public void onAccessSafetyResult(Status status, String msg) {
            result.set(status);
        }
    };

    /** Runs the main looper (and the clock) until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // The deadline is 20 seconds of real time: 20_000_000_000 ns.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            // Each round advances the main looper's clock by 50 ms and runs what falls due, checks
            // again, then sleeps 20 ms of real time so work on other threads can post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Evokes the business and builds the SDK page it opens. */
    private <T extends Activity> T evoke(String merchant, String token, AuthType type, Class<T> page) {
        installCertificate(merchant);
        // The last argument is a fresh value per call, built from System.nanoTime.
        Map<String, Object> accepted = WalletPay.evoke(merchant, walletId, token, type, listener, "R" + System.nanoTime());
        // evoke reports acceptance in its returned map before any page opens.
        assertEquals("SUCCESS", String.valueOf(accepted.get("result")));
        AtomicReference<Intent> started = new AtomicReference<>();
        await(() -> {
            Intent next = shadowOf(host).getNextStartedActivity();
            // Intents for other pages are taken off the queue and dropped until one names the
            // expected class.
            if (next != null && next.getComponent().getClassName().equals(page.getName())) started.set(next);
            return started.get() != null;
        });
        // setup takes the page through create, start and resume with the intent the SDK built.
        ActivityController<T> controller = Robolectric.buildActivity(page, started.get()).setup();
        // Gives the page's first posted work 500 ms of looper time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller.get();
    }

    /** Taps the keys of the secure keyboard, as a person does: a key drops a second tap within 50 ms of real time. */
    public static void type(WbxNumberKeyboard keyboard, String digits) {
        // The keyboard's second child is taken as the key grid.
        RecyclerView keys = (RecyclerView) keyboard.getChildAt(1);
        for (char digit : digits.toCharArray()) {
            View key = null;
            for (int i = 0; i < keys.getChildCount() && key == null; i++) {
                TextView label = keys.getChildAt(i).findViewById(com.fenretix.sdk.wepay.R.id.key_tv);
                // Only a visible key whose label is the digit counts, so the search works whatever
                // order the keys are in.
                if (label.getVisibility() == View.VISIBLE && label.getText().toString().equals(String.valueOf(digit))) {
                    key = keys.getChildAt(i);
                }
            }
            assertNotNull("key " + digit, key);
            key.performClick();
            // Between taps, 100 ms of looper time and then 60 ms of real time pass, more than the
            // 50 ms in which a key drops a second tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void rechargeTenYuanWithThePayPassword() {
        // The first element of the created order is its token, which evoke passes to the SDK.
        String[] order = WePayServer.createOrder(MERCHANT, walletId, "RECHARGE", "10.00", "");
        CheckoutCounterActivity page = evoke(MERCHANT, order[0], AuthType.RECHARGE, CheckoutCounterActivity.class);
        // The counter shows the order amount with the currency sign and two decimals.
        assertEquals("¥ 10.00", ((TextView) page.findViewById(com.fenretix.sdk.wepay.R.id.amountLabel)).getText().toString());
        WbxNumberKeyboard keyboard = page.findViewById(com.fenretix.sdk.wepay.R.id.keyboardView);

        // a wrong password is refused: the server keeps the order open and the page asks again
        type(keyboard, "135791");
        // Waits until the latest dialog is a showing AlertDialog whose message starts with the
        // refusal text.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).startsWith("支付密码错误"));
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        // A refused password ends no business, so the listener has not been called.
        assertNull(result.get());
        assertEquals("PROCESS", WePayServer.orderStatus(order[0]));
        // The negative button closes the refusal and leaves the keyboard ready for a second try.
        refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        type(keyboard, PASSWORD);
        await(() -> result.get() != null);
        // Success is checked in three places: the listener, the order's status on the server and
        // the wallet balance of 10.00.
        assertEquals(Status.SUCCESS, result.get());
        assertEquals("SUCCESS", WePayServer.orderStatus(order[0]));
        assertEquals("10.00", WePayServer.balance(MERCHANT, walletId).toPlainString());
        // The page finishes itself after reporting success.
        assertTrue(page.isFinishing());
    }

    @Test
    public void withdrawFiveYuanToTheBoundCard() {
        // 20.00 is put in first so that the 5.00 withdrawal is covered.
        WePayServer.deposit(MERCHANT, walletId, "20.00");
        String[] order = WePayServer.createOrder(WITHDRAW_MERCHANT, walletId, "WITHHOLDING", "5.00", "");
        CheckoutCounterActivity page = evoke(WITHDRAW_MERCHANT, order[0], AuthType.WITHHOLDING, CheckoutCounterActivity.class);
        // The payment method label names the bound card by its last four digits.
        assertTrue(((TextView) page.findViewById(com.fenretix.sdk.wepay.R.id.paymentMethodLabel)).getText().toString().contains("3445"));

        type(page.findViewById(com.fenretix.sdk.wepay.R.id.keyboardView), PASSWORD);
        await(() -> result.get() != null);
        assertEquals(Status.SUCCESS, result.get());
        // 5.00 taken: 3.00 to the card and the 2.00 fee
        assertEquals("15.00", WePayServer.balance(MERCHANT, walletId).toPlainString());
    }

    @Test
    public void listsTheBankCards() {
        String token = WePayServer.createClientToken(MERCHANT, walletId, "ACCESS_CARDlIST");
        OwnerBankCardListActivity page = evoke(MERCHANT, token, AuthType.ACCESS_CARDlIST, OwnerBankCardListActivity.class);
        RecyclerView cards = page.findViewById(com.fenretix.sdk.wepay.R.id.cardListRv);
        // Waits until the adapter holds exactly one card and the list has laid out its row.
        await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1 && cards.getChildCount() == 1);
        ViewGroup card = (ViewGroup) cards.getChildAt(0);
        assertEquals("工商银行", ((TextView) card.findViewById(com.fenretix.sdk.wepay.R.id.bankNameTv)).getText().toString());
        // The card number is masked down to its last four digits.
        assertEquals("**** **** **** 3445", ((TextView) card.findViewById(com.fenretix.sdk.wepay.R.id.cardNumberTv)).getText().toString());
        // The card list reports its result while it stays open.
        await(() -> result.get() != null);
        assertEquals(Status.SUCCESS, result.get());
    }

    @Test
    public void opensTheSecuritySettings() {
        String token = WePayServer.createClientToken(MERCHANT, walletId, "ACCESS_SAFETY");
        SecuritySettingsActivity page = evoke(MERCHANT, token, AuthType.ACCESS_SAFETY, SecuritySettingsActivity.class);
        assertEquals("安全设置", ((TextView) page.findViewById(com.fenretix.sdk.wepay.R.id.webox_toolbar_name)).getText().toString());
        TextView personAuth = page.findViewById(com.fenretix.sdk.wepay.R.id.personAuthStatusLabel);
        // The real-name status arrives after the page opens, so the test waits for the label to
        // change.
        await(() -> "未认证".contentEquals(personAuth.getText()));
        await(() -> result.get() != null);
        assertEquals(Status.SUCCESS, result.get());
    }

    /** evoke checks its parameters before anything else: a missing one is refused, the listener told, no page opened. */
    @Test
    public void evokeRefusesMissingParameters() {
        // An empty token is refused.
        Map<String, Object> noToken = WalletPay.evoke(MERCHANT, walletId, "", AuthType.RECHARGE, listener, null);
        assertEquals("FAILED", String.valueOf(noToken.get("result")));
        // The map's "cause" carries the refusal text, and the listener is told FAIL afterwards,
        // which the await below waits for.
        assertEquals("钱包初始化失败,token不能为空", noToken.get("cause"));
        await(() -> result.get() != null);
        assertEquals(Status.FAIL, result.get());
        // With an empty wallet id and no listener, evoke still returns its refusal.
        assertEquals("钱包初始化失败,钱包id不能为空", WalletPay.evoke(MERCHANT, "", "t", AuthType.RECHARGE, null, null).get("cause"));
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper has run, neither refused call has started a page.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** The ID card camera without the camera permission closes with RESULT_CANCELED instead of crashing. */
    @Test
    public void ocrCameraWithoutCameraPermissionCancels() {
        // Revokes the camera permission granted in openWallet.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.CAMERA");
        OcrCameraActivity.goOrcCameraPageForResult(host, 1);
        // Only create runs; the page finishes itself there.
        ActivityController<OcrCameraActivity> camera = Robolectric.buildActivity(OcrCameraActivity.class, shadowOf(host).getNextStartedActivity()).create();
        assertTrue(camera.get().isFinishing());
        camera.destroy();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera.get()).getResultCode());
    }

    /** On a vendor ROM that gets the extra probes, a granted call permission counts as granted without the phone state permission. */
    @Test
    public void grantedCallPermissionIsGrantedOnVendorRom() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the build manufacturer so that the vendor-ROM path of the check is taken.
        ShadowBuild.setManufacturer("OPPO");
        shadowOf(app).denyPermissions("android.permission.READ_PHONE_STATE");
        // Both the permission and the telephony manager's own check report READ_PHONE_STATE as
        // denied.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        shadowOf(app).grantPermissions("android.permission.CALL_PHONE");
        assertTrue(CheckPermissionCompat.checkSelfPermission(app, "android.permission.CALL_PHONE"));
    }

    /** The result object the SDK leaves for the app reads the same each time it is asked for. */
    @Test
    public void resultObjectCanBeReadTwice() {
        // Sets the value directly in the SDK context, using a string tied to this test's wallet.
        WbxContext.getInstance().setResultObject("T" + walletId);
        assertEquals("T" + walletId, WalletPay.getResultObject());
        assertEquals("T" + walletId, WalletPay.getResultObject());
    }

    /** A loading dialog given its message before it is shown shows that message. */
    @Test
    public void loadingDialogShowsTheMessageSetBeforeShow() {
        // The dialog is built on the host activity and gets its message while it is not yet
        // showing.
        LoadingDialog dialog = new LoadingDialog(host);
        dialog.setMessage("加载中");
        dialog.show();
        assertEquals("加载中", ((TextView) dialog.findViewById(com.fenretix.sdk.wepay.R.id.message)).getText().toString());
        dialog.dismiss();
    }

    /** Face pay opened without the camera permission: the liveness dialog closes, and the retry dialog names the missing permission. */
    @Test
    public void faceScanWithoutCameraPermissionSaysWhy() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.CAMERA");
        // Starts the face-pay proxy from the host with the security settings page's request code.
        FacePayEnableProxyActivity.toHere(host, SecuritySettingsActivity.REQUEST_CODE_FACE_PAY);
        FacePayEnableProxyActivity proxy = Robolectric.buildActivity(FacePayEnableProxyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The proxy starts the liveness scan once it is set up, and that intent is used to build
        // the liveness activity.
        Intent scan = shadowOf(proxy).getNextStartedActivity();
        Activity liveness = Robolectric.buildActivity(WbxSilentLivenessDialog.class, scan).create().get();
        assertTrue(liveness.isFinishing());
        // Robolectric does not pass results between activities on its own, so the liveness result
        // is handed to the proxy here.
        shadowOf(proxy).receiveResult(scan, shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("缺少相机权限", ((TextView) retry.findViewById(com.fenretix.sdk.wepay.R.id.dialog_face_result_msg)).getText().toString());
    }
}
