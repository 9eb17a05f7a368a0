package com.velsanor.talk.ui.cxim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.velsanor.server.CallsAndPages;
import com.velsanor.server.LocalServers;
import com.velsanor.server.im.ImServer;
import com.velsanor.talk.AppTestSupport;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.account.logout.AppLogoutHelper;
import com.velsanor.talk.ui.cxim.activity.ChooseSessionNewActivity;
import com.velsanor.talk.ui.cxim.adapter.ConversationMessageAdapter;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationListFragment;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.main.dapter.HomeGameListAdapter;
import com.velsanor.talk.ui.member.activity.LoginActivity;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.webrtc.CallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

/** The chat screen from the app's start: conversation list on the first tab, a chat with a friend on the local IM server. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    @Test
    public void aFriendsChatSendsTextAndImageAndShowsTheFriendsAnswer() throws Exception {
        ConversationActivity chat = chat(home("13800000081", "im-lily"), "im-lily");
        String me = AppPreferences.getAccount();
        RecyclerView list = chat.findViewById(R.id.msgRecyclerView);
        ConversationMessageAdapter adapter = (ConversationMessageAdapter) list.getAdapter();

        // blanks only: the send button stays hidden and nothing is sent
        EditText edit = chat.findViewById(R.id.editTextMessage);
        edit.setText("   ");
        assertEquals(View.GONE, chat.findViewById(R.id.sendButton).getVisibility());
        chat.findViewById(R.id.sendButton).performClick();
        edit.setText("hello lily");
        chat.findViewById(R.id.sendButton).performClick();
        waitFor(() -> adapter.getMessages().size() == 2 && adapter.getMessages().get(1).getStatus() == 1);

        sendImage(chat);
        waitFor(() -> adapter.getMessages().size() == 3 && adapter.getMessages().get(2).getStatus() == 1);

        ImServer.sendText("im-lily", me, "收到图片");
        waitFor(() -> adapter.getMessages().size() == 4);
        List<QueryMessageBean> messages = adapter.getMessages();
        assertEquals(3, messages.get(2).getContent_type());
        assertNotNull(find(row(list, adapter, 1), "hello lily"));
        assertNotNull(find(row(list, adapter, 3), "收到图片"));
        assertEquals(View.VISIBLE, row(list, adapter, 2).findViewById(R.id.imageView).getVisibility());
    }

    @Test
    public void aLongPressOnAnImageOrATextOffersRecallAndDelete() throws Exception {
        ConversationActivity chat = chat(home("13800000082", "im-rose"), "im-rose");
        RecyclerView list = chat.findViewById(R.id.msgRecyclerView);
        ConversationMessageAdapter adapter = (ConversationMessageAdapter) list.getAdapter();
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("hello rose");
        chat.findViewById(R.id.sendButton).performClick();
        waitFor(() -> adapter.getMessages().size() == 2 && adapter.getMessages().get(1).getStatus() == 1);
        sendImage(chat);
        waitFor(() -> adapter.getMessages().size() == 3 && adapter.getMessages().get(2).getStatus() == 1);

        // the image's menu: 撤回 asks first, then the server recalls it on both sides
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.contentFrameLayout).performLongClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(find(menu, "删除"));
        tap(menu, "撤回");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> adapter.getMessages().get(2).getContent_type() == 0);

        // the text's own menu
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.contentTextView).performLongClick();
        waitFor(() -> find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "撤回") != null);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除");
        assertEquals(2, adapter.getMessages().size());
        assertEquals(0, adapter.getMessages().get(1).getContent_type());
    }

    @Test
    public void anImagesForwardSendsItToTheChosenChat() throws Exception {
        ConversationActivity chat = chat(home("13800000087", "im-pearl"), "im-pearl");
        RecyclerView list = chat.findViewById(R.id.msgRecyclerView);
        ConversationMessageAdapter adapter = (ConversationMessageAdapter) list.getAdapter();
        sendImage(chat);
        waitFor(() -> adapter.getMessages().size() == 2 && adapter.getMessages().get(1).getStatus() == 1);

        // the image's 转发, confirmed, opens the forward screen (after the album's picker); the friend's chat there, 发送
        shadowOf(chat).clearNextStartedActivities();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.contentFrameLayout).performLongClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "转发");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        ChooseSessionNewActivity forward = Robolectric.buildActivity(ChooseSessionNewActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView sessions = forward.findViewById(R.id.recyclerView);
        waitFor(() -> sessions.getChildCount() == 1);
        AppTestSupport.tapRow(sessions, sessions.getChildAt(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> adapter.getMessages().size() == 3 && adapter.getMessages().get(2).getStatus() == 1);
        assertEquals(3, adapter.getMessages().get(2).getContent_type());
    }

    @Test
    public void aDeletedImageStaysGoneWhenTheFriendWritesAgainAndAfterReopening() throws Exception {
        MainActivity main = home("13800000088", "im-coral");
        ConversationActivity chat = chat(main, "im-coral");
        RecyclerView list = chat.findViewById(R.id.msgRecyclerView);
        ConversationMessageAdapter adapter = (ConversationMessageAdapter) list.getAdapter();
        sendImage(chat);
        waitFor(() -> adapter.getMessages().size() == 2 && adapter.getMessages().get(1).getStatus() == 1);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.contentFrameLayout).performLongClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除");
        assertEquals(1, adapter.getMessages().size());

        // the friend writes again: the new text comes, the image does not
        ImServer.sendText("im-coral", AppPreferences.getAccount(), "还在吗");
        waitFor(() -> adapter.getMessages().size() == 2);
        assertEquals("还在吗", adapter.getMessages().get(1).getContent());

        // the chat reopened from the list shows the two texts only
        ((RecyclerView) main.findViewById(R.id.recyclerView_conversation)).getChildAt(0).performClick();
        ConversationActivity again = Robolectric.buildActivity(ConversationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ConversationMessageAdapter reopened = (ConversationMessageAdapter) ((RecyclerView) again.findViewById(R.id.msgRecyclerView)).getAdapter();
        waitFor(() -> reopened.getMessages().size() == 2);
        assertEquals("还在吗", reopened.getMessages().get(1).getContent());
    }

    @Test
    public void theGuessActionSendsAHand() throws Exception {
        ConversationActivity chat = chat(home("13800000083", "im-iris"), "im-iris");
        ConversationMessageAdapter adapter = (ConversationMessageAdapter) ((RecyclerView) chat.findViewById(R.id.msgRecyclerView)).getAdapter();
        plusAction(chat, R.string.input_panel_guess);
        waitFor(() -> adapter.getMessages().size() == 2 && adapter.getMessages().get(1).getStatus() == 1);
        assertEquals(14, adapter.getMessages().get(1).getContent_type());
    }

    @Test
    public void aCancelledCallShowsAsACallRecordInTheChat() throws Exception {
        ConversationActivity chat = chat(home("13800000084", "im-jade"), "im-jade");
        RecyclerView list = chat.findViewById(R.id.msgRecyclerView);
        ConversationMessageAdapter adapter = (ConversationMessageAdapter) list.getAdapter();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        plusAction(chat, R.string.input_panel_audio_call);
        ActivityController<CallActivity> call = Robolectric.buildActivity(CallActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
        call.get().findViewById(R.id.hang_up_audio).performClick();
        waitFor(() -> adapter.getMessages().size() == 2 && adapter.getMessages().get(1).getStatus() == 1);
        assertEquals(18, adapter.getMessages().get(1).getContent_type());
        assertNotNull(find(row(list, adapter, 1), "[语音通话]"));
        call.destroy();
    }

    @Test
    public void threeQuickMessagesShowThreeOnTheRowAndTheBadge() throws Exception {
        MainActivity main = home("13800000085", "im-opal");
        TextView badge = main.findViewById(R.id.tv_unread_message);
        ImServer.sendText("im-opal", AppPreferences.getAccount(), "一");
        waitFor(() -> "1".contentEquals(badge.getText()));
        // two more within the list's 2 s window, pushed together; the badge sums the rows: the one row counts three
        ImServer.sendText("im-opal", AppPreferences.getAccount(), "二");
        ImServer.sendText("im-opal", AppPreferences.getAccount(), "三");
        waitFor(() -> "3".contentEquals(badge.getText()));
    }

    @Test
    public void theGameStripShowsTheServersEntriesAndATapOpensItsPage() throws Exception {
        String page = "http://127.0.0.1:" + LocalServers.HTTP_PORT + "/pages/bridge.html?game=1";
        CallsAndPages.addGame("五子棋", "", 0, page, "0");
        AppTestSupport.loggedIn("13800000086");
        AppPreferences.setServiceAgreementState(true);
        // an older strip in the cache, whose read ends only after the server's answer is shown
        AppPreferences.setExStringSync("HomeGameResponseCache", "{\"resultData\":{\"dataList\":[{\"name\":\"旧的\"}]}}");
        Intent start = shadowOf(AppTestSupport.launch()).getNextStartedActivity();
        Object cacheLock = lockOf(RuntimeEnvironment.getApplication().getSharedPreferences("velsanorEx", 0));
        MainActivity main;
        RecyclerView games;
        synchronized (cacheLock) {
            // the message tab is made, its looper not run yet: the strip's cache read waits for the file
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).create().start().postCreate(null).resume();
            Thread cacheRead = waitingIn(ConversationListFragment.class);
            // files are looked up under ContextImpl's class lock: the answer's own cache write waits there
            synchronized (Class.forName("android.app.ContextImpl")) {
                main = controller.visible().topActivityResumed(true).get();
                games = main.findViewById(R.id.mRecyclerView_home_game_list);
                waitFor(() -> main.findViewById(R.id.lin_game).getVisibility() == View.VISIBLE && find(games, "五子棋") != null);
                // the cache read goes now, after the server's answer and before that write
                while (cacheRead.isAlive()) {
                    cacheLock.wait(10);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lin_game).getVisibility());
        assertTrue(((HomeGameListAdapter) games.getAdapter()).getData().stream().anyMatch(game -> "五子棋".equals(game.getName())));
        tap(games, "五子棋");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(page, web.getStringExtra("url"));
        assertTrue(web.getBooleanExtra("full_screen", false));
        // the chat connection the home started is let come up here: one left connecting completes only about 30 s later, in a later test
        waitFor(() -> ChatManager.Instance().mqttAndroidClient.isConnected());
    }

    /**
     * phone logged in with friend as a friend, the app started from its launcher to the message tab and the
     * chat connection up.
     */
    public static MainActivity home(String phone, String friend) throws InterruptedException {
        AppTestSupport.loggedIn(phone);
        AppPreferences.setServiceAgreementState(true);
        ImServer.issueConnectInfo(friend, friend, "", "139" + phone.substring(3));
        ImServer.addFriends(AppPreferences.getAccount(), friend);
        Activity login = AppTestSupport.launch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // the list reloads on what comes in once the chat connection is up, at most once each 2 s
        waitFor(() -> ChatManager.Instance().mqttAndroidClient != null && ChatManager.Instance().mqttAndroidClient.isConnected());
        long connected = SystemClock.uptimeMillis();
        waitFor(() -> SystemClock.uptimeMillis() - connected > 5000);
        return main;
    }

    /** The friend writes, and the friend's row of the list opens their chat. */
    public static ConversationActivity chat(MainActivity main, String friend) throws InterruptedException {
        ConversationActivity chat = openChat(main, friend);
        ConversationMessageAdapter adapter = (ConversationMessageAdapter) ((RecyclerView) chat.findViewById(R.id.msgRecyclerView)).getAdapter();
        waitFor(() -> adapter.getMessages().size() == 1);
        return chat;
    }

    /**
     * phone logs in on this device (with from as a friend) and opens from's chat from the list; a text from from
     * brings the chat there.
     */
    public static ConversationActivity received(String phone, String from) throws InterruptedException {
        return openChat(home(phone, from), from);
    }

    private static ConversationActivity openChat(MainActivity main, String friend) throws InterruptedException {
        ImServer.sendText(friend, AppPreferences.getAccount(), "在吗");
        RecyclerView convs = main.findViewById(R.id.recyclerView_conversation);
        // the friend's row, over the list's two padding rows
        waitFor(() -> convs.getAdapter().getItemCount() == 3 && convs.getChildCount() > 0);
        convs.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(friend, open.getStringExtra("target"));
        return Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
    }

    /** The "+" panel's action with this label. */
    private static void plusAction(ConversationActivity chat, int label) throws InterruptedException {
        chat.findViewById(R.id.extImageView).performClick();
        RecyclerView actions = chat.findViewById(R.id.extContainer);
        waitFor(() -> find(actions, chat.getString(label)) != null);
        tap(actions, chat.getString(label));
    }

    /** An image from the album, the "+" panel's first action (all-files access granted, as it asks). */
    private static void sendImage(ConversationActivity chat) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.extImageView).performClick();
        RecyclerView actions = chat.findViewById(R.id.extContainer);
        waitFor(() -> actions.getChildCount() > 0);
        actions.getChildAt(0).performClick();
        File png = new File(app.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
    }

    /**
     * Like AppTestSupport.waitFor, but the clock moves on too: the chat SDK's delayed work waits for it. Not
     * AppTestSupport.await: that one moves the clock four times as fast against real time, and the friend's
     * row then does not come.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The lock of a SharedPreferences file (SharedPreferencesImpl's mLock): while it is held, the app's reads of the file wait. */
    private static Object lockOf(SharedPreferences prefs) throws ReflectiveOperationException {
        Field lock = prefs.getClass().getDeclaredField("mLock");
        lock.setAccessible(true);
        return lock.get(prefs);
    }

    /** The thread that waits for a lock inside code of type (its worker), once there is one. */
    private static Thread waitingIn(Class<?> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                if (thread.getKey().getState() == Thread.State.BLOCKED
                        && Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith(type.getName()))) {
                    return thread.getKey();
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no worker of " + type.getName() + " waits");
    }

    private static View row(RecyclerView list, ConversationMessageAdapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The visible text view under view that shows text, or null. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.getVisibility() == View.VISIBLE ? view : null;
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

    /** Taps the text under root: the nearest view that takes the tap. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void aPokeShowsItsStampInTheChatOnBothSides() throws Exception {
        AppTestSupport.loggedIn("13800000089");
        String friend = AppPreferences.getAccount();
        ConversationActivity chat = chat(home("13800000090", friend), friend);
        String me = AppPreferences.getAccount();
        RecyclerView list = chat.findViewById(R.id.msgRecyclerView);
        ConversationMessageAdapter adapter = (ConversationMessageAdapter) list.getAdapter();
        plusAction(chat, R.string.input_panel_poke_stamp);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_pke_remark)).setText("醒醒");
        ShadowDialog.getLatestDialog().findViewById(R.id.text_confirm).performClick();
        waitFor(() -> adapter.getMessages().size() == 2 && adapter.getMessages().get(1).getStatus() == 1);
        assertNotNull(find(row(list, adapter, 1), "戳一戳  醒醒"));

        // the friend's side
        RecyclerView theirs = received("13800000089", me).findViewById(R.id.msgRecyclerView);
        ConversationMessageAdapter received = (ConversationMessageAdapter) theirs.getAdapter();
        waitFor(() -> IntStream.range(0, received.getMessages().size()).anyMatch(i -> find(row(theirs, received, i), "戳一戳  醒醒") != null));
    }

    @Test
    public void whatCameWhileAwayShowsOnTheListWhenTheAppOpens() throws Exception {
        // Wren's app is closed, her login saved
        AppTestSupport.loggedIn("13800000095");
        AppPreferences.setServiceAgreementState(true);
        String wren = AppPreferences.getAccount();
        writeWhileAway(wren, "im-oskar", "im-pia");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(AppTestSupport.launch()).getNextStartedActivity()).setup().get();
        RecyclerView convs = bothRowsShow(main, "im-oskar", "im-pia");
        tap(convs, "im-oskar");
        RecyclerView texts = Robolectric.buildActivity(ConversationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get().findViewById(R.id.msgRecyclerView);
        ConversationMessageAdapter adapter = (ConversationMessageAdapter) texts.getAdapter();
        waitFor(() -> adapter.getMessages().size() == 2);
        assertNotNull(find(row(texts, adapter, 0), "一"));
        assertNotNull(find(row(texts, adapter, 1), "二"));

        // Yara logged out; she logs in again with her password after others wrote
        AppTestSupport.loggedIn("13800000096");
        String yara = AppPreferences.getAccount();
        AppLogoutHelper.logout();
        writeWhileAway(yara, "im-quinn", "im-rhea");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        ((EditText) login.findViewById(R.id.ed_phone)).setText("13800000096");
        ((EditText) login.findViewById(R.id.ed_password)).setText(AppTestSupport.PASSWORD);
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        bothRowsShow(Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get(), "im-quinn", "im-rhea");
    }

    /** With me away, first writes two texts to me and second one. */
    private static void writeWhileAway(String me, String first, String second) {
        for (String writer : Arrays.asList(first, second)) {
            ImServer.issueConnectInfo(writer, writer, "", "");
            ImServer.addFriends(me, writer);
        }
        ImServer.sendText(first, me, "一");
        ImServer.sendText(first, me, "二");
        ImServer.sendText(second, me, "三");
    }

    /** The 消息 tab, not left: the two writers' rows and the tab's badge 3 (their 2 and 1 unread). */
    private static RecyclerView bothRowsShow(MainActivity main, String first, String second) throws InterruptedException {
        RecyclerView convs = main.findViewById(R.id.recyclerView_conversation);
        TextView badge = main.findViewById(R.id.tv_unread_message);
        waitFor(() -> "3".contentEquals(badge.getText()) && find(convs, first) != null && find(convs, second) != null);
        return convs;
    }

    /** An image, then another photo of the same name from another folder: the first message's upload is still the first image. */
    @Test
    public void twoImagesOfOneNameKeepTheirOwnUploads() throws Exception {
        ConversationActivity chat = chat(home("13800000151", "im-wren"), "im-wren");
        ConversationMessageAdapter adapter = (ConversationMessageAdapter) ((RecyclerView) chat.findViewById(R.id.msgRecyclerView)).getAdapter();
        sendImage(chat);
        waitFor(() -> adapter.getMessages().size() == 2 && adapter.getMessages().get(1).getStatus() == 1);
        File other = new File(chat.getFilesDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(other)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        com.selbelia.mpImSdk.Remote.ImSendMessageHelper.getInstance().sendImageMessage(chat, chat.convtype, chat.target, other, null);
        waitFor(() -> adapter.getMessages().size() == 3 && adapter.getMessages().get(2).getStatus() == 1);

        String url = com.google.gson.JsonParser.parseString(adapter.getMessages().get(1).getContent()).getAsJsonObject().get("remotePath").getAsString();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(new File(chat.getCacheDir(), "pick.png").toPath()), in.readAllBytes());
        }
    }

    /** A chat opened at a search hit shows the 20 messages from it; the next page comes below them, in order. */
    @Test
    public void aChatOpenedAtASearchHitAddsTheNewerMessagesBelow() throws Exception {
        ConversationActivity chat = chat(home("13800000097", "im-stella"), "im-stella");
        ConversationMessageAdapter adapter = (ConversationMessageAdapter) ((RecyclerView) chat.findViewById(R.id.msgRecyclerView)).getAdapter();
        for (int i = 1; i <= 20; i++) {
            ImServer.sendText("im-stella", AppPreferences.getAccount(), "第" + i);
        }
        waitFor(() -> adapter.getMessages().size() == 21);
        Intent hit = new Intent(chat, ConversationActivity.class).putExtra("target", "im-stella").putExtra("fromSearch", true)
                .putExtra("fromTargetMid", adapter.getMessages().get(0).getMid());
        ConversationActivity found = Robolectric.buildActivity(ConversationActivity.class, hit).setup().get();
        ConversationMessageAdapter shown = (ConversationMessageAdapter) ((RecyclerView) found.findViewById(R.id.msgRecyclerView)).getAdapter();
        waitFor(() -> shown.getMessages().size() == 20);
        ((ConversationFragment) found.getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout)).loadMoreNewMessages();
        waitFor(() -> shown.getMessages().size() == 21);
        assertEquals("第20", shown.getMessages().get(20).getContent());
    }

    /** A voice message held long enough, whose recorder cannot stop (as Android's fails when no audio came in): nothing is sent, the file is gone. */
    @Test
    @Config(shadows = StopFailingRecorder.class)
    public void aVoiceMessageWhoseRecordingFailsIsNotSent() throws Exception {
        ConversationActivity chat = chat(home("13800000152", "im-vera"), "im-vera");
        ConversationMessageAdapter adapter = (ConversationMessageAdapter) ((RecyclerView) chat.findViewById(R.id.msgRecyclerView)).getAdapter();
        chat.findViewById(R.id.audioImageView).performClick();
        View hold = chat.findViewById(R.id.audioButton);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1100); // the panel times the hold by the wall clock
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, adapter.getMessages().size());
        assertFalse(new File(StopFailingRecorder.output).exists());
    }

    /** Makes its output file at prepare, as Android's recorder does; its stop fails. */
    @Implements(MediaRecorder.class)
    public static class StopFailingRecorder extends ShadowMediaRecorder {
        static String output;

        @Implementation
        protected void prepare() {
            super.prepare();
            output = getOutputPath();
            try {
                new File(output).createNewFile();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed.");
        }
    }
}
