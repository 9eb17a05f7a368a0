/*
 * Drives AccountApi through the calls the register and login screens make, against the local
 * servers that are started once for the class. Each request takes a callback, and run turns it
 * into a plain outcome by spinning the main looper until onSuccess or onFailed fires. call then
 * asserts success and returns the value, while failure asserts a refusal and returns its code and
 * message. Each test uses a fresh random phone number, so tests do not collide on the shared
 * backend.
 */
package com.velsanor.talk.ui.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsanor.server.AccountEndpoints;
import com.velsanor.server.LocalServers;
import com.velsanor.talk.ui.personal.constant.enums.UserInfoEnum;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;
import java.util.function.Consumer;

/**
 * The account calls as the register and login screens make them, against the local backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    private Activity activity;

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stores a fixed hex string under the ANDROID_ID key before each test, so every test reads
        // the same value under that key.
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    /** Register with SMS code and password (ThirdLoginVerifyPhoneActivity), log in, read the user back. */
    @Test
    public void registersLogsInAndReadsTheUserBack() {
        String phone = newPhone();
        this.<Void>call(cb -> AccountApi.sendSmsCode(activity, phone, "0", "", cb));
        // The test reads the SMS code back from the server side through AccountEndpoints, instead
        // of from a message on a device.
        String code = AccountEndpoints.lastSmsCode(phone);
        // The message id returned here is passed on to register below.
        String msgid = call(cb -> AccountApi.verifySmsCode(activity, phone, code, 0, cb));
        this.<Void>call(cb -> AccountApi.register(activity, phone, code, "secret88", phone, msgid, "", cb));
        this.<Void>call(cb -> AccountApi.loginWithPassword(activity, phone, "secret88", cb));
        assertEquals(phone, AppPreferences.getPhone());
        assertFalse(AppPreferences.getToken().isEmpty());
        // No stored preference value may equal the password, so a login leaves the token behind
        // but not the password.
        assertFalse("password kept", activity.getSharedPreferences("velsanor", Context.MODE_PRIVATE).getAll().containsValue("secret88"));

        this.<Void>call(cb -> UserInfoUpdater.update(UserInfoEnum.name, "Lin", cb));
        JSONObject user = JSON.parseObject(this.<String>call(cb -> AccountApi.fetchUserProfileJson(activity, cb))).getJSONObject("resultData");
        assertEquals(phone, user.getString("phone"));
        // The accid in the fetched profile must match the account that the login saved.
        assertEquals(AppPreferences.getAccount(), user.getString("accid"));
        assertEquals("Lin", user.getString("name"));

        // This is the same phone with another password, and only the refusal's message (index 1)
        // is checked.
        String[] refused = this.<Void>failure(cb -> AccountApi.loginWithPassword(activity, phone, "secret99", cb));
        assertEquals("账号或密码错误", refused[1]);
    }

    /** The server's refusals reach the caller: a wrong SMS code, a number already taken, a phone without a password. */
    @Test
    public void refusalsCarryTheServersCodeAndMessage() {
        String phone = newPhone();
        this.<Void>call(cb -> AccountApi.sendSmsCode(activity, phone, "0", "", cb));
        String code = AccountEndpoints.lastSmsCode(phone);
        // Picks whichever of two six-digit strings differs from the real code: a real code of
        // 000000 gives 111111, and any other code gives 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误", this.<String>failure(cb -> AccountApi.verifySmsCode(activity, phone, wrong, 0, cb))[1]);

        // This path registers without a password, and the message id it returns feeds the first
        // login below.
        String msgid = call(cb -> AccountApi.registerAndGetAccount(activity, phone, code, "", cb));
        this.<Void>call(cb -> AccountApi.loginWithMsgIdFirst(activity, phone, msgid, 1, "", cb));
        assertEquals("9081", this.<String>call(cb -> AccountApi.checkPhoneRegistered(phone, cb)));
        // A phone registered without a password refuses password login, and the code "434" is read
        // at index 0.
        assertEquals("434", this.<Void>failure(cb -> AccountApi.loginWithPassword(activity, phone, "secret88", cb))[0]);
    }

    private static String newPhone() {
        // Builds "13" plus nine zero-padded digits, an 11-digit number; for example, nextInt
        // returning 42 gives "13000000042".
        return "13" + String.format("%09d", new Random().nextInt(1000000000));
    }

    private <T> T call(Consumer<AccountApi.ResultCallback<T>> request) {
        Object[] outcome = run(request);
        // outcome[0] is the success flag, and on failure the assertion message carries the code
        // and text.
        assertTrue("failed: " + outcome[1] + " " + outcome[2], (Boolean) outcome[0]);
        @SuppressWarnings("unchecked") T value = (T) outcome[1];
        return value;
    }

    private <T> String[] failure(Consumer<AccountApi.ResultCallback<T>> request) {
        Object[] outcome = run(request);
        // A request that succeeds fails this helper with "succeeded".
        assertFalse("succeeded", (Boolean) outcome[0]);
        return new String[]{(String) outcome[1], (String) outcome[2]};
    }

    /** Runs the request and the main looper until its callback came: {success, value or code, message}. */
    private <T> Object[] run(Consumer<AccountApi.ResultCallback<T>> request) {
        // A one-element holder lets the anonymous callback set the outcome from inside it, and it
        // stays null until either method runs.
        Object[][] outcome = new Object[1][];
        request.accept(new AccountApi.ResultCallback<T>() {
            @Override
            public void onSuccess(T t) {
                outcome[0] = new Object[]{true, t, null};
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                outcome[0] = new Object[]{false, code, errorMsg};
            }
        });
        // Waits up to 15 seconds of wall time, running queued main-looper tasks every 5 ms, so
        // callbacks posted to the main thread get to run.
        long end = System.currentTimeMillis() + 15000;
        while (outcome[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A callback that never came fails the test with "no answer" instead of returning null.
        assertTrue("no answer", outcome[0] != null);
        return outcome[0];
    }
}
