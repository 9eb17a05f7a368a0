package com.velsanor.talk.ui.wallet;

import static com.velsanor.talk.AppTestSupport.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.velsanor.server.WalletEndpoints;
import com.velsanor.talk.AppTestSupport;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.robolectric.Robolectric;

import java.util.Random;

/**
 * A registered user of the local backend, logged in on this device the way the login screen does it
 * (backend and chat), for the wallet tests; and the waits those tests need.
 */
public final class WalletTestUser {

    public static final String PAY_PASSWORD = "135790";

    public final String phone;
    public String accid;

    private WalletTestUser(String phone) {
        this.phone = phone;
    }

    /** A new user with the given top-up in the wallet, logged in. */
    public static WalletTestUser create(Activity activity, String topUp) {
        // A fixed Android ID, so every run presents the same device.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // as the start screen does: the chat kit (its message parser) and the app's IM library
        NimUIKit.init(activity);
        AppTestSupport.initChat();
        // An 11-digit number starting with 15, random so that each test registers a new user.
        // Example: 42 gives 15000000042.
        WalletTestUser user = new WalletTestUser("15" + String.format("%09d", new Random().nextInt(1000000000)));
        AppTestSupport.register(activity, user.phone, "secret88");
        user.login(activity);
        if (topUp != null) {
            WalletEndpoints.deposit(user.accid, topUp);
            // Logs in again after the server-side deposit, so the app's login data is fetched
            // after it.
            user.login(activity);
        }
        return user;
    }

    /** Logs this user in (the backend's token and salt, the chat). */
    public void login(Activity activity) {
        AppTestSupport.<Void>call(cb -> AccountApi.loginWithPassword(activity, phone, "secret88", cb));
        // Read after the backend login, which stores the account and token that the chat login
        // then uses.
        accid = AppPreferences.getAccount();
        NIMClient.getService(AuthService.class).login(new LoginInfo(accid, AppPreferences.getToken()));
        idle();
    }

    /** Sets the pay password through the wallet's call, then logs in again (the login tells the app it is set). */
    public void setPayPassword(Activity activity) {
        AppTestSupport.<Void>call(cb -> WalletApi.setPayPassword(phone, PAY_PASSWORD, AppPreferences.getAccount(), AppPreferences.getToken(), cb));
        login(activity);
    }

    /** The activity the given one started last, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the queue of started activities, so each started activity is
        // returned once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from, intent != null);
        assertTrue("started " + intent.getComponent(), type.getName().equals(intent.getComponent().getClassName()));
        // Built from the started intent, so its extras reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view " + id, view != null);
        view.performClick();
        idle();
    }

    public static void idle() {
        // Runs everything queued on the main looper, including callbacks posted by finished
        // requests.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
