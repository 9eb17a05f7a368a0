/*
 * Robolectric tests for the app's two web view screens, X5WebViewActivity and WebViewActivity,
 * opened on the local server's bridge page. Each test starts the servers or logs a user in, builds
 * the activity with the page URL, and then calls a method of the object registered as "myjs" by
 * reflection. It then checks what comes back: the javascript: URL loaded into the web view, a
 * dialog, or a card that reaches the IM chat. The tests share the AppPreferences and ChatManager
 * singletons, so each test sets every preference it relies on before the activity is built.
 */
package com.velsanor.talk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.mpImSdk.Remote.ChatManager;
import com.velsanor.server.LocalServers;
import com.velsanor.server.im.ImServer;
import com.velsanor.talk.AppTestSupport;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.ChatScreenTest;
import com.velsanor.talk.ui.cxim.activity.ChooseSessionNewActivity;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.wallet.WalletTestUser;
import com.velsanor.talk.ui.wallet.view.PayDialog;
import com.velsanor.talk.ui.x5.X5WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * The local server's bridge page in both web views: the page is loaded, and what the page's script asks
 * the app's bridge ("myjs") is answered back into the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * The bridge page on loopback at the local HTTP server's port; loaded URLs are compared with
     * it exactly, and the share tests use it as the card's link.
     */
    private static final String PAGE = "http://127.0.0.1:" + LocalServers.HTTP_PORT + "/pages/bridge.html";

    @Test
    public void x5PageAsksForTheWalletAndTheBridgeAnswers() throws Exception {
        AppTestSupport.startServers();
        // A verified user, bound, with a wallet id; with these values set, the bridge's answer is
        // expected to carry status '1'.
        AppPreferences.setUserAuthState("1");
        AppPreferences.setSxyBindState("1");
        AppPreferences.setSxyWalletId("wallet-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5WebViewActivity.class)
                .putExtra(X5WebViewActivity.URL, PAGE);
        X5WebViewActivity activity = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.wbv_x5);
        // setup() loads the intent's URL, and the shadow records it as the last loaded URL.
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        call(shadowOf(web).getJavascriptInterface("myjs"), "setPayData");
        // Runs the main-thread work queued by the bridge call, so its answer is loaded before the
        // URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:Velsanor.prototype.notifyWalletStatus('1')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void x5PageAsksAUserWithoutTheRealNameCheckToTakeIt() throws Exception {
        AppTestSupport.startServers();
        // Auth state "0" makes the same call show a dialog instead of answering the page.
        AppPreferences.setUserAuthState("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5WebViewActivity.class)
                .putExtra(X5WebViewActivity.URL, PAGE);
        X5WebViewActivity activity = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.wbv_x5)).getJavascriptInterface("myjs");

        // the page's script reaches the bridge on the web view's own thread, not the main one
        Throwable[] failed = new Throwable[1];
        // A failure on another thread would not fail the test by itself, so it is kept in the
        // array, and after the join it is rethrown with its cause.
        Thread javaBridge = new Thread(() -> {
            try {
                call(bridge, "setPayData");
            } catch (Throwable e) {
                failed[0] = e;
            }
        }, "JavaBridge");
        javaBridge.start();
        javaBridge.join();
        if (failed[0] != null) {
            throw new AssertionError("the bridge call failed", failed[0]);
        }
        // The dialog is shown by main-thread work, so the looper is idled before the latest dialog
        // is taken.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("为了您的资金安全，请先完成实名认证", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void x5PagesShareToAFriendSendsItsCardToTheChosenChat() throws Exception {
        AppTestSupport.loggedIn("13800000092");
        AppPreferences.setServiceAgreementState(true);
        // The friend gets connect info and friendship so that their text opens a chat, which is
        // the one row the session chooser later lists.
        ImServer.issueConnectInfo("web-mia", "web-mia", "", "13900000092");
        ImServer.addFriends(AppPreferences.getAccount(), "web-mia");
        Activity login = AppTestSupport.launch();
        Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        // The chat connection must be up before the friend's text, or the text would not reach
        // this device's history.
        AppTestSupport.await("chat connected", () -> ChatManager.Instance().mqttAndroidClient != null && ChatManager.Instance().mqttAndroidClient.isConnected());
        ImServer.sendText("web-mia", AppPreferences.getAccount(), "在吗");
        AppTestSupport.await("the friend's chat", () -> !ChatManager.Instance().getHistoryMessages("web-mia", 0, 20).isEmpty());

        // the page's share sheet: 好友, then the friend's chat and 发送
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5WebViewActivity.class)
                .putExtra(X5WebViewActivity.URL, PAGE);
        X5WebViewActivity activity = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
        // Sharing needs the title and a JSON with link, title, desc and from; the sheet's friend
        // row then starts the session chooser.
        call(shadowOf((WebView) activity.findViewById(R.id.wbv_x5)).getJavascriptInterface("myjs"), "setShareData", "钱包服务",
                "{\"link\":\"" + PAGE + "\",\"title\":\"钱包服务\",\"desc\":\"余额与账单\",\"from\":\"悦聊\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_cx_friend).performClick();
        ChooseSessionNewActivity choose = Robolectric.buildActivity(ChooseSessionNewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView sessions = choose.findViewById(R.id.recyclerView);
        AppTestSupport.await("the friend's chat listed", () -> sessions.getChildCount() == 1);
        AppTestSupport.tapRow(sessions, sessions.getChildAt(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Content type 17 with status 1 is the sent card; the desc text confirms it is this page's
        // card.
        AppTestSupport.await("the page's card in the chat", () -> ChatManager.Instance().getHistoryMessages("web-mia", 0, 20).stream()
                .anyMatch(m -> m.getContent_type() == 17 && m.getStatus() == 1 && m.getContent().contains("余额与账单")));
    }

    @Test
    public void webViewPageAsksForTheTokenAndTheBridgeAnswers() throws Exception {
        AppTestSupport.startServers();
        // The bridge echoes this value back to the page as the token.
        AppPreferences.setEncryptAccid("enc-accid");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", PAGE);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        call(shadowOf(web).getJavascriptInterface("myjs"), "getEncryptToken", "page");
        // No idle before this check, so the answer must be loaded during the call itself.
        assertEquals("javascript:Velsanor.prototype.notifyEncryptToken('page','enc-accid')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void webViewPagesPaymentLetsTheBalancePayWhenItCoversTheAmount() throws Exception {
        AppTestSupport.startServers();
        // A wallet user with a balance of 100.00, which covers the 10.00 order.
        WalletTestUser.create(Robolectric.buildActivity(Activity.class).setup().get(), "100.00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", PAGE);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        // the page asks for 10.00 (in fen); the pay dialog offers the balance first, and picking it enables 支付
        call(shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("myjs"), "startPayment",
                "web-order-1", "1000", "会员", PAGE, PAGE);
        // The pay dialog may come later than the call, so the test polls for it instead of idling
        // once.
        AppTestSupport.await("the pay dialog", () -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        PayDialog dialog = (PayDialog) ShadowDialog.getLatestDialog();
        RecyclerView modes = dialog.findViewById(R.id.rcy_mode);
        AppTestSupport.await("the pay modes", () -> modes.getChildCount() > 0);
        modes.getChildAt(0).performClick();
        assertTrue("支付 with 100.00 in the wallet for 10.00", dialog.findViewById(R.id.btn_pay).isEnabled());
    }

    /** Calls the bridge the way the page's script does: a public method of the object added under "myjs". */
    private static void call(Object bridge, String name, String... args) throws Exception {
        // Every parameter is a String, and the count equals the number of arguments. With no
        // arguments, a method without parameters is looked up and invoked with an empty array.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        // getMethod finds only public methods, which matches what the page's script can reach.
        Method method = bridge.getClass().getMethod(name, types);
        // The bridge's class need not be public, and invoke would refuse such a method without
        // this.
        method.setAccessible(true);
        method.invoke(bridge, (Object[]) args);
    }

    @Test
    public void aPageSharedFromItsMenuShowsAsACardOnBothSidesAndATapOpensIt() throws Exception {
        AppTestSupport.loggedIn("13800000094");
        // The friend's account must be read now, because home() logs in a second user and
        // overwrites the stored account.
        String friend = AppPreferences.getAccount();
        ConversationActivity mine = ChatScreenTest.chat(ChatScreenTest.home("13800000093", friend), friend);
        String me = AppPreferences.getAccount();

        // the page's menu: 分享 (the page's shareInfo answers), then the friend's chat and 发送
        X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), X5WebViewActivity.class).putExtra(X5WebViewActivity.URL, PAGE)).setup().get();
        page.findViewById(R.id.more).performClick();
        // The menu opened by "more" is shown by main-thread work, so "share" exists only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.share).performClick();
        // The page's script does not run here, so the share tap's evaluateJavascript callback is
        // answered by hand with the page's share info.
        shadowOf((WebView) page.findViewById(R.id.wbv_x5)).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("{\"link\":\"" + PAGE + "\",\"title\":\"钱包服务\",\"desc\":\"余额与账单\",\"from\":\"悦聊\"}");
        ChooseSessionNewActivity choose = Robolectric.buildActivity(ChooseSessionNewActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        RecyclerView sessions = choose.findViewById(R.id.recyclerView);
        AppTestSupport.await("the friend's chat listed", () -> sessions.getChildCount() == 1);
        AppTestSupport.tapRow(sessions, sessions.getChildAt(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // my chat and then the friend's show the card, and a tap on it opens the page
        tapTheCard(mine);
        // Logs in as the friend on the same device and opens the chat from "me", so the card is
        // checked on the receiving side too.
        tapTheCard(ChatScreenTest.received("13800000094", me));
    }

    /** The page's card in the chat, with its title and text; a tap on it opens the page. */
    private static void tapTheCard(ConversationActivity chat) {
        RecyclerView list = chat.findViewById(R.id.msgRecyclerView);
        View[] card = new View[1];
        // Polls until a visible row has a title view; if several do, the last one in child order
        // is kept.
        AppTestSupport.await("the card", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.textTitle) != null) {
                    card[0] = list.getChildAt(i);
                }
            }
            return card[0] != null;
        });
        assertEquals("钱包服务", ((TextView) card[0].findViewById(R.id.textTitle)).getText().toString());
        assertEquals("余额与账单", ((TextView) card[0].findViewById(R.id.textInfo)).getText().toString());
        // The tap must start the page activity with the card's link, the same PAGE.
        card[0].findViewById(R.id.contentFrameLayout).performClick();
        assertEquals(PAGE, shadowOf(chat).getNextStartedActivity().getStringExtra(X5WebViewActivity.URL));
    }

    @Test
    public void webViewGivesTheTokenOnlyToTheAppsPagesAndKeepsTheArgumentText() throws Exception {
        AppTestSupport.startServers();
        AppPreferences.setEncryptAccid("enc-accid");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", PAGE);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        Object bridge = shadowOf(web).getJavascriptInterface("myjs");

        call(bridge, "getEncryptToken", "it's 100%");
        // The argument comes back quoted in the javascript: URL, with its apostrophe escaped and
        // "%" written as "%25".
        assertEquals("javascript:Velsanor.prototype.notifyEncryptToken('it\\'s 100%25','enc-accid')", shadowOf(web).getLastLoadedUrl());

        // a link on the page leads to another site, whose page asks too
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/news.html");
        call(bridge, "getEncryptToken", "page");
        // The last loaded URL is still the outside page, so no token answer was loaded for that
        // site.
        assertEquals("https://example.com/news.html", shadowOf(web).getLastLoadedUrl());
    }

    /** A page's share sheet lists its items as soon as it opens: the four share targets, 复制链接 and 举报. */
    @Test
    public void thePageShareSheetShowsItsItems() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The constructor alone puts the dialog on screen; there is no show() call.
        new com.velsanor.talk.widget.ShareDialog(page, "钱包服务", PAGE, "", "余额与账单");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = findRecycler(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Six items: four share targets plus copy link and report.
        assertEquals(6, grid.getAdapter().getItemCount());
        // The dialog's window is not laid out here, so the grid has no child views until it is
        // measured and laid out by hand: 1080 wide exactly, at most 1920 high.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        assertEquals("朋友圈", ((TextView) grid.getChildAt(0).findViewById(R.id.textView)).getText().toString());
    }

    /**
     * Depth-first search that checks the view itself first, then its children in order. It returns
     * the first RecyclerView found, or null.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // The instanceof test in the loop condition skips the loop for views that are not groups.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findRecycler(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
