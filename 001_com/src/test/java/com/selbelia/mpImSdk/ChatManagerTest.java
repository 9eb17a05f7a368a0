package com.selbelia.mpImSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.DataBase.Entities.MessageDB;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.CreateGroupCallBack;
import com.selbelia.mpImSdk.Remote.ImSendMessageHelper;
import com.velsanor.server.LocalServers;
import com.velsanor.server.im.ImServer;
import com.velsanor.talk.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The chat SDK against the local IM server (in a plain application): two users log in through ChatManager, one after the other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatManagerTest {

    @Test
    public void textFromOneUserReachesTheOthersListenerAndDatabase() throws Exception {
        LocalServers.start();
        String alice = ImServer.issueConnectInfo("im-alice", "Alice", "", "13800000001");
        String bob = ImServer.issueConnectInfo("im-bob", "Bob", "", "13800000002");
        Application app = RuntimeEnvironment.getApplication();
        ChatManager.init(app, AppConfig.chatSocketUrlCopy, AppConfig.chatWebUrlCopy, AppConfig.chatOssEndpointCopy,
                AppConfig.chatAppIdCopy, "chengxim", AppConfig.chatAesKeyCopy);
        ChatManager chat = ChatManager.Instance();
        List<QueryMessageBean> offline = new CopyOnWriteArrayList<>();
        List<QueryMessageBean> received = new CopyOnWriteArrayList<>();
        chat.addOfflineMsgReceiveListener((list, convId) -> offline.addAll(list));
        chat.addMessageReceiveListner((list, convId) -> received.addAll(list));

        // Alice sends; the server's copy of her message replaces the one saved while sending (status 1)
        chat.connect(alice);
        started(chat, "im-alice");
        ImSendMessageHelper.getInstance().sendTextMessage(app, 0, "im-bob", "hello bob", Collections.emptyList(), false);
        waitFor(() -> sentAndConfirmed("hello bob"));
        chat.disconnect();

        // Bob logs in and gets it through the offline sync, in his listener and in his own database
        received.clear();
        chat.connect(bob);
        started(chat, "im-bob");
        waitFor(() -> !offline.isEmpty());
        assertEquals("hello bob", offline.get(0).getContent());
        assertEquals("im-alice", offline.get(0).getFrom());
        assertEquals(0, offline.get(0).getDirection());
        List<QueryMessageBean> stored = DBHelper.getInstance(app).getImDAO().query20FriendMessage("im-alice", 20);
        assertEquals(1, stored.size());
        assertEquals("hello bob", stored.get(0).getContent());

        // his answer comes back from the server to his receive listener
        ImSendMessageHelper.getInstance().sendTextMessage(app, 0, "im-alice", "hi alice", new ArrayList<>(), false);
        waitFor(() -> received.stream().anyMatch(m -> "hi alice".equals(m.getContent()) && m.getStatus() == 1));
        assertNotNull(DBHelper.getInstance(app).getImDAO().getConv("im-alice"));

        // Bob makes a group with Alice and Carol; his text to it reaches Alice, who learns the group from the server
        ImServer.issueConnectInfo("im-carol", "Carol", "", "13800000003");
        String[] gid = new String[1];
        chat.customCreateGroup(Arrays.asList("im-alice", "im-carol"), "trio", "", new CreateGroupCallBack() {
            @Override
            public void onSuccess(GroupDB group) {
                gid[0] = group.getGroup_id();
            }

            @Override
            public void onFail(int code, String message) {
                gid[0] = "failed " + code + " " + message;
            }
        });
        waitFor(() -> gid[0] != null);
        ImSendMessageHelper.getInstance().sendTextMessage(app, 1, gid[0], "hello trio", new ArrayList<>(), false);
        waitFor(() -> received.stream().anyMatch(m -> "hello trio".equals(m.getContent()) && m.getStatus() == 1));
        chat.disconnect();
        offline.clear();
        chat.connect(alice);
        waitFor(() -> offline.stream().anyMatch(m -> "hello trio".equals(m.getContent())));
        waitFor(() -> DBHelper.getInstance(app).getImDAO().getGroupInfo(gid[0]) != null);
        assertEquals("trio", DBHelper.getInstance(app).getImDAO().getGroupInfo(gid[0]).getName());
        chat.disconnect();
    }

    private static boolean sentAndConfirmed(String text) {
        MessageDB last = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getImDAO().getConvLastMessage("im-bob");
        return last != null && text.equals(last.getContent()) && last.getStatus() == 1;
    }

    /** Waits for the connection and the SDK's start-up step, which it runs a second after connecting (the user's profile, then the offline sync). */
    private static void started(ChatManager chat, String id) throws InterruptedException {
        waitFor(() -> id.equals(chat.getUserId()) && chat.mqttAndroidClient.isConnected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> DBHelper.getInstance(RuntimeEnvironment.getApplication()).getImDAO().getFriendByUid(id) != null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the SDK's delayed work waits for the (simulated) clock, which moves as the main looper idles
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** An unplayed voice message tapped to download: the bean is marked downloading, and stays unplayed. */
    @Test
    public void aVoiceMessageMarkedDownloadingStaysUnplayed() {
        Application app = RuntimeEnvironment.getApplication();
        ChatManager.init(app, AppConfig.chatSocketUrlCopy, AppConfig.chatWebUrlCopy, AppConfig.chatOssEndpointCopy,
                AppConfig.chatAppIdCopy, "chengxim", AppConfig.chatAesKeyCopy);
        QueryMessageBean voice = new QueryMessageBean();
        ChatManager.Instance().setMessageisDownloaded(voice, 2);
        assertEquals(2, voice.getIsDownloaded());
        assertEquals(0, voice.getIsPlayed());
    }
}
