/*
 * Drives the app's login, sign-up, password-reset and kick-out screens under Robolectric against
 * the local account and IM servers that setUp starts before each test. Each test builds real
 * activities, types into their views, clicks their buttons, and follows the chain of started
 * intents with nextStarted, which waits for a start and consumes it, so each call yields the next
 * screen in order. Tokens kept in AppPreferences show whether a session exists after each step.
 * Kick-out tests open a second MQTT session on the same account through connectFromAnotherDevice
 * and then check which screens finish and which notice appears.
 */
package com.velsanor.talk.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Utils.AESUtil;
import com.velsanor.server.AccountEndpoints;
import com.velsanor.server.Accounts;
import com.velsanor.server.im.ImServer;
import com.velsanor.talk.AppTestSupport;
import com.velsanor.talk.R;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.velsanor.talk.ui.account.logout.AppLogoutHelper;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.member.activity.FindNewActivity;
import com.velsanor.talk.ui.member.activity.GetVerifyPhoneActivity;
import com.velsanor.talk.ui.member.activity.LoginActivity;
import com.velsanor.talk.ui.member.activity.LoginNewActivity;
import com.velsanor.talk.ui.member.activity.LoginRegisterActivity;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.utils.PreferenceUtils;
import com.velsanor.talk.widget.PasswordView;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

/**
 * The login side's jobs, from the app's screens against the local servers.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowsTest {

    @Before
    public void setUp() {
        // Servers start before any screen is built, because several screens send requests as soon
        // as they are set up.
        AppTestSupport.startServers();
        // consent given before: the app has kept this device's id
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "android_imei_oaid", AppTestSupport.DEVICE);
        AppPreferences.setServiceAgreementState(true);
    }

    /**
     * Polls until Robolectric has recorded an activity start, then takes it off the queue; peek
     * leaves the queue alone, get removes the entry, so two calls in a row return two different
     * starts.
     */
    private static Intent nextStarted() {
        AppTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void newPhoneRegistersWithSmsCodeAndLandsOnMain() {
        String phone = "13800000002";
        // setup() runs create, start and resume, so the screen's views and listeners exist before
        // the test touches them.
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        ((EditText) screen.findViewById(R.id.et_phone)).setText("138 0000 0002");
        // a new number has to pass the slider first; its page hands the result over the JS bridge
        // (the page shows 300 ms after the server's answer, so the clock moves while waiting)
        AppTestSupport.waitFor(() -> {
            // Each poll moves the main looper's clock forward 100 ms, so a page delayed 300 ms
            // becomes visible after about three polls once the server has answered.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return screen.findViewById(R.id.webView).getVisibility() == View.VISIBLE;
        });
        // Calls the bridge method directly with the JSON the slider page would post, so no real
        // page script is needed.
        screen.new slideJsInterface().getSlideData("{\"scene\":\"nc_login\",\"sessionId\":\"s1\",\"sig\":\"g1\",\"token\":\"t1\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(screen.findViewById(R.id.bt_get_code).isEnabled());
        // The click starts the code screen; the intent it fires is the one read next.
        screen.findViewById(R.id.bt_get_code).performClick();

        Intent verify = nextStarted();
        assertEquals(GetVerifyPhoneActivity.class.getName(), verify.getComponent().getClassName());
        // The code screen is built from the captured intent, so it gets the extras the previous
        // screen put on it.
        GetVerifyPhoneActivity codeScreen = Robolectric.buildActivity(GetVerifyPhoneActivity.class, verify).setup().get();
        ((PasswordView) codeScreen.findViewById(R.id.passwordView)).setText(AccountEndpoints.lastSmsCode(phone));

        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A non-empty token is the sign that the sign-up also logged the user in.
        assertFalse(AppPreferences.getToken().isEmpty());
    }

    @Test
    public void logOutThenLogInWithPassword() {
        String phone = "13800000003";
        AppTestSupport.loggedIn(phone);
        AppLogoutHelper.logout();
        // Checks the precondition for the password login that follows: logout left no token
        // behind.
        assertTrue(AppPreferences.getToken().isEmpty());

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        ((EditText) screen.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.ed_password)).setText(AppTestSupport.PASSWORD);
        // The agreement checkbox is ticked above; the login is expected to go ahead only with it
        // ticked.
        screen.findViewById(R.id.bt_login).performClick();

        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(AppPreferences.getToken().isEmpty());
    }

    @Test
    public void emptyPhoneAndWrongCodeAreRefused() {
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        // No number was typed, so the tap on the captcha image is refused with the empty-phone
        // toast instead of sending a request.
        screen.findViewById(R.id.img_captcha).performClick();
        assertEquals("输入手机号不能为空", ShadowToast.getTextOfLatestToast());

        String phone = "13800000004";
        AppTestSupport.loggedIn(phone);
        AtomicReference<String> sent = new AtomicReference<>();
        // Sends the code through the API, not the screen, so the test controls the business type;
        // the callback stores either "ok" or the server's message, and either one ends the wait
        // below.
        AccountApi.sendSmsCode(screen, phone, "10", "", new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                sent.set("ok");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                sent.set(errorMessage);
            }
        });
        AppTestSupport.waitFor(() -> sent.get() != null);
        String right = AccountEndpoints.lastSmsCode(phone);
        // Picks a six-digit code that surely differs from the real one: if the server sent
        // "000000" the test types "111111", otherwise it types "000000".
        String wrong = right.equals("000000") ? "111111" : "000000";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetVerifyPhoneActivity.class)
                .putExtra("phoneNum", phone).putExtra("busitype", 10);
        GetVerifyPhoneActivity codeScreen = Robolectric.buildActivity(GetVerifyPhoneActivity.class, intent).setup().get();
        ((PasswordView) codeScreen.findViewById(R.id.passwordView)).setText(wrong);
        TextView error = codeScreen.findViewById(R.id.tv_code_error);
        // The error view is shown only after the server has answered, so the test waits for it.
        AppTestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertFalse(error.getText().toString().isEmpty());
    }

    @Test
    public void kickedOutUserIsToldOnTheLoginScreen() {
        // The chat client must exist before the kick-out path runs, as the existing comment says.
        AppTestSupport.initChat(); // as the launcher sets it up: the kick-out disconnects it
        AppTestSupport.loggedIn("13800000006");
        // startAction only fires an intent; that intent is captured and used to build the real
        // screen, so the screen sees the flag startAction set.
        LoginRegisterActivity.startAction(Robolectric.buildActivity(LoginRegisterActivity.class).setup().get(), true, null);
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class, nextStarted()).setup().get();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // The kicked-out path clears the stored token even before the user answers the notice.
        assertTrue(AppPreferences.getToken().isEmpty());
        assertEquals(View.VISIBLE, notice.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Confirming the notice closes the dialog but must leave the login screen running.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(notice.isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void loginOnAnotherDeviceKicksTheMainScreenOut() throws Exception {
        String phone = "13800000007";
        // this device's id is the one the app kept (it reads it again once the kick-out clears it)
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, AppTestSupport.DEVICE);
        AppTestSupport.loggedIn(phone);
        AppTestSupport.launch();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        String accid = AppPreferences.getAccount();
        // Waits until the chat client reports this account as its user and holds the account's own
        // profile, so the connection is fully up before a second device logs in.
        AppTestSupport.await("chat connected", () -> accid.equals(ChatManager.Instance().getUserId())
                && ChatManager.Instance().getLocalFriendInfo(accid) != null);

        // The second session uses the same credentials under a different client id; the app is
        // then expected to be kicked out.
        MqttClient otherDevice = connectFromAnotherDevice();

        Intent kicked = nextStarted();
        // The main screen must be finishing, and its destroy runs before the login screen is built
        // so the two do not overlap.
        assertTrue(main.get().isFinishing());
        main.destroy();
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class, kicked).setup().get();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // The title comes from a string resource and the message is compared as fixed text.
        assertEquals(screen.getString(R.string.kickout_notify), shadowOf(notice).getTitle().toString());
        assertEquals("账号已在另一台设备上登录，本机已下线", shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        assertTrue(AppPreferences.getToken().isEmpty());
        // The second device goes away before the new login, so that login is not at once kicked
        // out again.
        otherDevice.disconnect();
        otherDevice.close();

        // a login from there works again
        screen.findViewById(R.id.tv_account_login).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup().get();
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        ((EditText) login.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.ed_password)).setText(AppTestSupport.PASSWORD);
        login.findViewById(R.id.bt_login).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(AppPreferences.getToken().isEmpty());
    }

    @Test
    public void forgotPasswordResetsIt() {
        String phone = "13800000005";
        AppTestSupport.loggedIn(phone);
        FindNewActivity screen = Robolectric.buildActivity(FindNewActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        // The code is sent from the reset screen itself; the wait ends once the server has a code
        // for this number.
        screen.findViewById(R.id.tv_get_phone_code).performClick();
        AppTestSupport.waitFor(() -> AccountEndpoints.lastSmsCode(phone) != null);
        ((EditText) screen.findViewById(R.id.et_msg_code)).setText(AccountEndpoints.lastSmsCode(phone));
        ((EditText) screen.findViewById(R.id.et_password)).setText("newpass88");
        screen.findViewById(R.id.bt_reset_password).performClick();
        // A successful reset sends the user back to the password login screen.
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        AtomicReference<String> result = new AtomicReference<>();
        // Logging in with the new password proves the reset was stored; on failure the error code
        // is kept, so the assertion shows it.
        AccountApi.loginWithPassword(screen, phone, "newpass88", new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                result.set("ok");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                result.set(errorCode);
            }
        });
        AppTestSupport.waitFor(() -> result.get() != null);
        assertEquals("ok", result.get());
    }

    /** A kick-out while a friend's chat is open: the chat closes with the main screen, the login screen stays with its notice. */
    @Test
    public void aKickOutWithAChatOpenLeavesOnlyTheLoginScreen() throws Exception {
        AppTestSupport.loggedIn("13800000008");
        String accid = AppPreferences.getAccount();
        // Sets up a second IM user, makes it a friend of this account and lets it send a message,
        // so a conversation row for it appears.
        ImServer.issueConnectInfo("im-june", "im-june", "", "13900000008");
        ImServer.addFriends(accid, "im-june");
        AppTestSupport.launch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        AppTestSupport.await("chat connected", () -> accid.equals(ChatManager.Instance().getUserId())
                && ChatManager.Instance().getLocalFriendInfo(accid) != null);
        ImServer.sendText("im-june", accid, "在吗");
        RecyclerView conversations = main.findViewById(R.id.recyclerView_conversation);
        // Waits for the adapter's expected row count and for at least one row to be laid out, so
        // getChildAt(0) below returns a view.
        AppTestSupport.await("june's row", () -> conversations.getAdapter().getItemCount() == 3 && conversations.getChildCount() > 0);
        conversations.getChildAt(0).performClick();
        // The chat screen opens over the main screen; both must finish on the kick-out.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, nextStarted()).setup().get();

        MqttClient otherDevice = connectFromAnotherDevice();
        Intent kicked = nextStarted();
        assertTrue(main.isFinishing());
        assertTrue(chat.isFinishing());
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class, kicked).setup().get();
        assertEquals(screen.getString(R.string.kickout_notify), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(screen.isFinishing());
        otherDevice.disconnect();
        otherDevice.close();
    }

    /** A number signed up from the WeChat binding whose login after the sign-up fails: the code screen closes and the main screen stays shut. */
    @Test
    public void aFailedLoginAfterSignUpDoesNotOpenTheMainScreen() {
        String phone = "13800000009";
        // call turns the callback API into a blocking call, so the code surely exists before the
        // screen is built.
        AppTestSupport.<Void>call(cb -> AccountApi.sendSmsCode(RuntimeEnvironment.getApplication(), phone, "9", "", cb));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetVerifyPhoneActivity.class).putExtra("phoneNum", phone)
                .putExtra("busitype", 9).putExtra("enrollState", "21410").putExtra("openid", "wx-openid-2");
        GetVerifyPhoneActivity codeScreen = Robolectric.buildActivity(GetVerifyPhoneActivity.class, intent).setup().get();
        Function<Accounts.User, String> issuer = Accounts.imTokenIssuer;
        // Swaps the static issuer so only the IM token step of the login fails; the finally block
        // puts the real issuer back so later tests are not affected.
        Accounts.imTokenIssuer = user -> {
            throw new IllegalStateException("IM server down"); // the sign-up passes, the login's IM token fails
        };
        try {
            ((PasswordView) codeScreen.findViewById(R.id.passwordView)).setText(AccountEndpoints.lastSmsCode(phone));
            // The screen closes itself after the failed login; the wait ends when it is finishing.
            AppTestSupport.waitFor(codeScreen::isFinishing);
        } finally {
            Accounts.imTokenIssuer = issuer;
        }
        assertEquals("注册成功，自动登录失败，请手动登录！", ShadowToast.getTextOfLatestToast());
        // No activity start was recorded, so the main screen was never opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The two-page login screen made again from its saved state (a rotation) holds each of its pages once. */
    @Test
    public void aRecreatedTwoPageLoginScreenHoldsItsPagesOnce() {
        Bundle state = new Bundle();
        // The first instance writes its state, including any saved page state, into the bundle.
        Robolectric.buildActivity(LoginNewActivity.class).setup().saveInstanceState(state);
        // A second instance is created from that bundle, as after a rotation; if it added its
        // pages on top of the restored ones, the container would hold more than two.
        LoginNewActivity screen = Robolectric.buildActivity(LoginNewActivity.class).create(state).start().get();
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.fl_content)).getChildCount());
    }

    /** A password login on the account page of the two-page login screen lands on the main screen. */
    @Test
    public void aPasswordLoginOnTheTwoPageScreenLandsOnMain() {
        String phone = "13800000010";
        AppTestSupport.loggedIn(phone);
        AppLogoutHelper.logout();
        LoginNewActivity screen = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        // Switches the two-page screen to its account page before the fields are filled.
        screen.findViewById(R.id.tv_account_login).performClick();
        ((EditText) screen.findViewById(R.id.et_account)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_password)).setText(AppTestSupport.PASSWORD);
        screen.findViewById(R.id.bt_login).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The same account connects from another device with its IM token. */
    private static MqttClient connectFromAnotherDevice() throws Exception {
        // The stored IM token is Base64 text of two parts split by "|"; the first is the encrypted
        // data and the second completes the key.
        String[] token = new String(Base64.getDecoder().decode(AppPreferences.getImToken()), StandardCharsets.UTF_8).split("\\|");
        // The decrypted text splits by "|" into the password, the user name and the client id used
        // below.
        String[] credentials = AESUtil.decrypt(token[0], "chengxim" + token[1]).split("\\|");
        // The "-other" suffix gives a client id distinct from the app's own while the user name
        // and password stay the same.
        MqttClient otherDevice = new MqttClient(AppConfig.chatSocketUrlCopy, credentials[2] + "-other", new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(credentials[1]);
        options.setPassword(credentials[0].toCharArray());
        otherDevice.connect(options);
        return otherDevice;
    }

    @Test
    public void aSpaceTypedAfterThePhoneToResetIsDropped() {
        FindNewActivity screen = Robolectric.buildActivity(FindNewActivity.class).setup().get();
        EditText phone = screen.findViewById(R.id.et_phone);
        phone.setText("13800000005");
        // Appending a space after a full, formatted number leaves the text unchanged: the
        // formatter keeps only its own 3-4-4 spacing.
        phone.getText().append(" ");
        assertEquals("138 0000 0005", phone.getText().toString());
    }

    /** A WeChat sign-in with the empty first-login flag the login screens pass is refused, and the screen's progress dialog closes. */
    @Test
    public void aRefusedWechatLoginClosesTheProgressDialog() {
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        // A progress dialog is shown first, so the test can check that the failed request closes
        // it.
        DialogMaker.showProgressDialog(screen, "", false);
        AtomicReference<String> answer = new AtomicReference<>();
        // The empty second argument is the first-login flag; the callback stores the message, so a
        // refusal ends the wait.
        TalkApi.loginWithWechat(screen, "wx-openid-1", "", new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                answer.set("ok");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                answer.set(errorMessage);
            }
        });
        AppTestSupport.waitFor(() -> answer.get() != null);
        // The latest dialog is the one opened above; it must be closed once the refusal arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
