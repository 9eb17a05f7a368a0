package com.velsanor.talk.ui.cxim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.velsanor.server.im.ImServer;
import com.velsanor.talk.AppTestSupport;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.adapter.ConversationMessageAdapter;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.request.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The chat screen from the app's start: conversation list on the first tab, a chat with a friend on the local IM server. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    @Test
    public void aFriendsChatSendsTextAndImageAndShowsTheFriendsAnswer() throws Exception {
        AppTestSupport.loggedIn("13800000081");
        AppPreferences.setServiceAgreementState(true);
        String me = AppPreferences.getAccount();
        ImServer.issueConnectInfo("im-lily", "Lily", "", "13900000081");
        ImServer.addFriends(me, "im-lily");

        Activity login = AppTestSupport.launch();
        Intent next = shadowOf(login).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView convs = main.findViewById(R.id.recyclerView_conversation);
        // the list reloads on what comes in once the chat connection is up, at most once each 2 s
        waitFor(() -> ChatManager.Instance().mqttAndroidClient != null && ChatManager.Instance().mqttAndroidClient.isConnected());
        long connected = SystemClock.uptimeMillis();
        waitFor(() -> SystemClock.uptimeMillis() - connected > 5000);
        ImServer.sendText("im-lily", me, "在吗");
        // the friend's row, over the list's two padding rows
        waitFor(() -> convs.getAdapter().getItemCount() == 3 && convs.getChildCount() > 0);
        convs.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("im-lily", open.getStringExtra("target"));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        RecyclerView list = chat.findViewById(R.id.msgRecyclerView);
        ConversationMessageAdapter adapter = (ConversationMessageAdapter) list.getAdapter();
        waitFor(() -> adapter.getMessages().size() == 1);

        // blanks only: the send button stays hidden and nothing is sent
        EditText edit = chat.findViewById(R.id.editTextMessage);
        edit.setText("   ");
        assertEquals(View.GONE, chat.findViewById(R.id.sendButton).getVisibility());
        chat.findViewById(R.id.sendButton).performClick();
        edit.setText("hello lily");
        chat.findViewById(R.id.sendButton).performClick();
        waitFor(() -> adapter.getMessages().size() == 2 && adapter.getMessages().get(1).getStatus() == 1);

        // an image from the album, the "+" panel's first action (all-files access granted, as it asks)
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
        waitFor(() -> adapter.getMessages().size() == 3 && adapter.getMessages().get(2).getStatus() == 1);

        ImServer.sendText("im-lily", me, "收到图片");
        waitFor(() -> adapter.getMessages().size() == 4);
        List<QueryMessageBean> messages = adapter.getMessages();
        assertEquals(3, messages.get(2).getContent_type());
        assertTrue(shows(row(list, adapter, 1), "hello lily"));
        assertTrue(shows(row(list, adapter, 3), "收到图片"));
        assertEquals(View.VISIBLE, row(list, adapter, 2).findViewById(R.id.imageView).getVisibility());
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

    private static View row(RecyclerView list, ConversationMessageAdapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
