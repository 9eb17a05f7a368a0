package com.velsanor.talk.cxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsanor.server.ShareVerifyEndpoints;
import com.velsanor.talk.AppTestSupport;
import com.velsanor.talk.R;
import com.velsanor.talk.cxsdk.activity.AuthorizedLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * An outside app asks this app to authorize a login: the user taps the button, the backend checks the
 * app's signed data (ShareVerifyHelper), and the outside app's result screen gets the user's id for it;
 * a forged or replayed request comes back with the server's code.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizedLoginTest {

    private static final String APP_ID = "outside-app";
    private static final String SECRET = "outside-secret";
    private static final String PACKAGE = "com.example.outside";

    @BeforeClass
    public static void registerApp() {
        // Registered once for the class, so signedData and the server's check share SECRET.
        ShareVerifyEndpoints.registerApp(APP_ID, SECRET);
    }

    @Test
    public void outsideAppGetsTheUsersIdAndForgedOrReplayedDataIsRefused() {
        AppTestSupport.loggedIn("13900000031");
        // One signed payload is used twice: the first use succeeds and the second is a replay.
        String data = ShareVerifyEndpoints.signedData(APP_ID, SECRET);

        Intent answer = authorize(data);
        // The answer goes to the outside app's package plus ".cxapi.CXResultActivity".
        assertEquals(PACKAGE + ".cxapi.CXResultActivity", answer.getComponent().getClassName());
        assertEquals(200, answer.getIntExtra("_cx_baseresp_errcode", 0));
        JSONObject sdk = JSON.parseObject(answer.getStringExtra("_cx_res_data"));
        // openid is 32 characters; timeMark starts with the openid and a slash.
        assertEquals(32, sdk.getString("openid").length());
        assertTrue(sdk.getString("timeMark").startsWith(sdk.getString("openid") + "/"));

        // The same data again gets 408, so a signed payload works once.
        assertEquals(408, authorize(data).getIntExtra("_cx_baseresp_errcode", 0));
        char last = data.charAt(data.length() - 1);
        // Changing the last character breaks the signature, and the server answers 403.
        String forged = data.substring(0, data.length() - 1) + (last == '0' ? '1' : '0');
        assertEquals(403, authorize(forged).getIntExtra("_cx_baseresp_errcode", 0));
    }

    /** Opens the screen as the outside app's SDK does, taps "authorize" and returns what goes back. */
    private static Intent authorize(String data) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Scheme from R.string.login_open, host the app's package, path /auth: the URI the outside
        // app's SDK opens.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.login_open) + "://" + pkg + "/auth"))
                .putExtra("_cx_action_type", "authorize")
                .putExtra("_cx_app_Name", "Outside")
                .putExtra("_cx_app_Icon", "http://127.0.0.1/icon.png")
                .putExtra("_cx_app_ID", APP_ID)
                .putExtra("_cx_auth_data", data)
                .putExtra("_cx_app_packageName", PACKAGE);
        ActivityController<AuthorizedLoginActivity> controller = Robolectric.buildActivity(AuthorizedLoginActivity.class, intent).setup();
        AuthorizedLoginActivity activity = controller.get();
        activity.findViewById(R.id.btn_authorized_login).performClick();
        // The tap sends the request to the server; the wait ends once the screen has started the
        // result intent.
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
