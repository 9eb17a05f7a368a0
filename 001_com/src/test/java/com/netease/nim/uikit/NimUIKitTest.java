package com.netease.nim.uikit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nim.uikit.reminder.ReminderManager;
import com.netease.nimlib.impl.NimCloud;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.velsanor.talk.ui.request.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The chat kit started as the app starts it, on the IM SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NimUIKitTest {

    @Before
    public void freshServer() {
        // Each test starts with an empty server and kit cache, so accounts, teams and messages
        // from one test never reach the next.
        NimCloud.reset();
        NimUIKit.clearCache();
    }

    /** As LoginRegisterActivity.initSdk: the saved account goes to UserCache, then NimUIKit.init. */
    private static void initSdk(String account, String token) {
        AppPreferences.setAccount(account);
        AppPreferences.setToken(token);
        // UserCache gets the account read back from AppPreferences, so the preferences must be
        // written before this line and before init.
        UserCache.setAccount(AppPreferences.getAccount());
        NimUIKit.init(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        // Callbacks and observer events posted to the main looper run only when it is idled, so
        // every send is followed by this before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSentMessageReachesTheRecentSessionsAndAnAnswerCountsAsUnread() {
        initSdk("nim-alice", "token-alice");
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        List<RecentContact> recents = new ArrayList<>();
        // The observer appends every batch it gets, so the last entry in the list is the most
        // recent update.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recents::addAll, true);

        IMMessage hi = MessageBuilder.createTextMessage("nim-bob", SessionTypeEnum.P2P, "hi bob");
        NIMClient.getService(MsgService.class).sendMessage(hi, false);
        idle();

        RecentContact last = recents.get(recents.size() - 1);
        assertEquals("nim-bob", last.getContactId());
        assertEquals("hi bob", last.getContent());
        assertEquals(MsgStatusEnum.success, last.getMsgStatus());
        // Your own outgoing message does not count as unread.
        assertEquals(0, last.getUnreadCount());

        // bob answers through the server: the kit's unread count follows the recent sessions
        NimCloud.get().sendAs("nim-bob", MessageBuilder.createTextMessage("nim-alice", SessionTypeEnum.P2P, "hi alice"));
        idle();
        assertEquals("hi alice", recents.get(recents.size() - 1).getContent());
        // Bob's single message raises the kit's count to exactly 1.
        assertEquals(1, ReminderManager.getInstance().getmCurrentNum());
    }

    @Test
    public void withoutASavedTokenNothingIsSentAndTeamMessagesNeedMembership() {
        // An empty token leaves the client at UNLOGIN.
        initSdk("nim-carol", "");
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        // A one-element array lets the anonymous callback write back the result.
        int[] code = {0};
        IMMessage lost = MessageBuilder.createTextMessage("nim-bob", SessionTypeEnum.P2P, "lost");
        NIMClient.getService(MsgService.class).sendMessage(lost, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int c, Void result, Throwable exception) {
                code[0] = c;
            }
        });
        idle();
        // The refused send reports 1000 through onResult and marks the message itself as fail.
        assertEquals(1000, code[0]);
        assertEquals(MsgStatusEnum.fail, lost.getStatus());

        // logged in, dave may write to a team only while he is in it
        initSdk("nim-dave", "token-dave");
        String[] tid = {null};
        NIMClient.getService(TeamService.class).createTeam(null, TeamTypeEnum.Normal, "", Collections.singletonList("nim-erin"))
                .setCallback(new RequestCallbackWrapper<com.netease.nimlib.sdk.team.model.CreateTeamResult>() {
                    @Override
                    public void onResult(int c, com.netease.nimlib.sdk.team.model.CreateTeamResult result, Throwable e) {
                        tid[0] = result.getTeam().getId();
                    }
                });
        idle();
        NIMClient.getService(TeamService.class).quitTeam(tid[0]);
        IMMessage toTeam = MessageBuilder.createTextMessage(tid[0], SessionTypeEnum.Team, "still here?");
        NIMClient.getService(MsgService.class).sendMessage(toTeam, false);
        idle();
        // After quitTeam, the send to the team fails.
        assertEquals(MsgStatusEnum.fail, toTeam.getStatus());
    }
}
