package com.velsanor.talk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.velsanor.server.LocalServers;
import com.velsanor.talk.AppTestSupport;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.x5.X5WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * The local server's bridge page in both web views: the page is loaded, and what the page's script asks
 * the app's bridge ("myjs") is answered back into the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static final String PAGE = "http://127.0.0.1:" + LocalServers.HTTP_PORT + "/pages/bridge.html";

    @Test
    public void x5PageAsksForTheWalletAndTheBridgeAnswers() throws Exception {
        AppTestSupport.startServers();
        AppPreferences.setUserAuthState("1");
        AppPreferences.setSxyBindState("1");
        AppPreferences.setSxyWalletId("wallet-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5WebViewActivity.class)
                .putExtra(X5WebViewActivity.URL, PAGE);
        X5WebViewActivity activity = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.wbv_x5);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        call(shadowOf(web).getJavascriptInterface("myjs"), "setPayData");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:Velsanor.prototype.notifyWalletStatus('1')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void webViewPageAsksForTheTokenAndTheBridgeAnswers() throws Exception {
        AppTestSupport.startServers();
        AppPreferences.setEncryptAccid("enc-accid");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", PAGE);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        call(shadowOf(web).getJavascriptInterface("myjs"), "getEncryptToken", "page");
        assertEquals("javascript:Velsanor.prototype.notifyEncryptToken('page','enc-accid')", shadowOf(web).getLastLoadedUrl());
    }

    /** Calls the bridge the way the page's script does: a public method of the object added under "myjs". */
    private static void call(Object bridge, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        method.setAccessible(true);
        method.invoke(bridge, (Object[]) args);
    }
}
