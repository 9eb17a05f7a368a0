/*
 * Robolectric tests that open the chat screens the way the app opens them and check the message
 * rows each screen binds. Before each test, the setup starts the local servers, resets the IM
 * cloud, logs in nim-alice, makes her a friend of nim-bob and builds a plain home activity. Each
 * test then opens a session from home through SessionHelper, sends or injects messages through the
 * screen, the fragment or the cloud, and idles the main looper. It reads the result back by
 * binding every adapter position with rows and searching the views with shows.
 */
package com.netease.nim.uikit.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.session.activity.TribeMsgNoticeActivity;
import com.netease.nim.uikit.session.extension.RedPacketAttachment;
import com.netease.nim.uikit.session.extension.StickerAttachment;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderSticker;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.session.viewholder.NameCardViewHolder;
import com.netease.nim.uikit.session.viewholder.robot.MsgViewHolderRedPacket;
import com.netease.nimlib.impl.NimCloud;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.velsanor.server.LocalServers;
import com.velsanor.talk.ui.request.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The NIM chat screens opened as the app opens them, on the IM SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatSessionTest {

    /**
     * Launch point for SessionHelper; its shadow records each intent started from it, and
     * openStarted reads those intents back.
     */
    private Activity home;

    @Before
    public void loggedInWithAFriend() throws Exception {
        // Runs before each test; the account is written to AppPreferences before UserCache and
        // NimUIKit.init read it, and UserCache takes the value read back from there.
        LocalServers.start();
        NimCloud.reset();
        NimUIKit.clearCache();
        AppPreferences.setAccount("nim-alice");
        AppPreferences.setToken("token-alice");
        UserCache.setAccount(AppPreferences.getAccount());
        NimUIKit.init(RuntimeEnvironment.getApplication());
        // Only nim-bob is made a friend; the test that messages nim-zed depends on nim-zed staying
        // outside this friendship.
        NimCloud.get().makeFriends("nim-alice", "nim-bob");
        // A fully set-up plain Activity, so that its shadow can report the activities started from
        // it.
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Under Robolectric's paused main looper, idle runs the tasks already due; delayed tasks stay
     * queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next intent started from home, so each call consumes one launch; with none pending
     * the intent is null and getComponent throws. The activity is built with that intent so its
     * extras reach it, then the looper idles so posted loading finishes.
     */
    private <T extends Activity> T openStarted(Class<T> clazz) {
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(clazz.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(clazz, started).setup().get();
        idle();
        return activity;
    }

    private static void sendText(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText(text);
        chat.findViewById(R.id.buttonSendMessage).performClick();
        // Idling lets the send result posted to the main looper reach the list before any
        // assertion.
        idle();
    }

    /** Each message of the list bound as the list binds it: its holder and its row. */
    private static List<BaseViewHolder> rows(Activity chat) {
        // Every position gets its own newly created holder of its view type and is bound, so the
        // result has one holder per adapter item in adapter order, including rows not laid out on
        // screen. It is empty when the adapter has no items.
        RecyclerView list = chat.findViewById(R.id.messageListView);
        MsgAdapter adapter = (MsgAdapter) list.getAdapter();
        List<BaseViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            BaseViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder);
        }
        return rows;
    }

    /**
     * Depth-first search for a TextView whose text matches exactly; contentEquals compares the
     * characters, so styled text also matches. A match that is not VISIBLE does not end the
     * search, because the loop moves on to the siblings. Only the view's own visibility is
     * checked, so a visible TextView inside a GONE parent still counts.
     */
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

    @Test
    public void p2pChatShowsTextCardRedPacketStickerAndAReceivedMessage() {
        SessionHelper.startP2PSession(home, "nim-bob");
        P2PMessageActivity chat = openStarted(P2PMessageActivity.class);
        // The fragment is taken so that the card and red-packet results can be delivered straight
        // to its onActivityResult, without opening the picker screens.
        MessageFragment fragment = (MessageFragment) chat.getSupportFragmentManager().findFragmentById(R.id.message_fragment_container);

        sendText(chat, "hello bob");
        // the card picker answers with the chosen account
        ArrayList<String> card = new ArrayList<>(Collections.singletonList("nim-carol"));
        // A one-account list under RESULT_DATA; this message becomes the second row, a
        // NameCardViewHolder.
        fragment.onActivityResult(MessageFragment.REQUEST_CODE_CARD, Activity.RESULT_OK, new Intent().putStringArrayListExtra("RESULT_DATA", card));
        // the red packet screen answers with the packet to send
        RedPacketAttachment packet = new RedPacketAttachment();
        packet.setRpTitle("红包");
        packet.setRpContent("恭喜发财");
        packet.setRpId("rp-1");
        packet.setStatus("10133"); // as SendRedPacketActivity marks a single packet
        // The packet travels under the "data" extra and becomes the third row.
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", packet));
        // a sticker from the pad
        chat.findViewById(R.id.emoji_button).performClick();
        ((ViewGroup) chat.findViewById(R.id.stickerLayout)).getChildAt(0).performClick();
        idle();

        List<BaseViewHolder> rows = rows(chat);
        // The rows follow send order: text, card, red packet, sticker. Each row is identified by
        // the class of its row holder, not by the outer BaseViewHolder.
        assertEquals(4, rows.size());
        assertEquals(MsgViewHolderText.class, rows.get(0).getRowHolder().getClass());
        assertTrue(shows(rows.get(0).itemView, "hello bob"));
        assertEquals(NameCardViewHolder.class, rows.get(1).getRowHolder().getClass());
        assertEquals(MsgViewHolderRedPacket.class, rows.get(2).getRowHolder().getClass());
        assertEquals(MsgViewHolderSticker.class, rows.get(3).getRowHolder().getClass());

        // bob's copy of the sticker came through the registered parser
        List<IMMessage> bobs = NimCloud.get().messagesOf("nim-bob", "nim-alice", SessionTypeEnum.P2P);
        // Index 3 of bob's copy is the sticker because his copies are stored in the same send
        // order.
        assertTrue(bobs.get(3).getAttachment() instanceof StickerAttachment);

        // bob answers through the server and the answer shows up
        NimCloud.get().sendAs("nim-bob", MessageBuilder.createTextMessage("nim-alice", SessionTypeEnum.P2P, "hi alice"));
        // Idling lets the incoming message reach the open list, which then holds five rows.
        idle();
        rows = rows(chat);
        assertEquals(5, rows.size());
        assertTrue(shows(rows.get(4).itemView, "hi alice"));
        // A received message shows the left-hand portrait.
        assertEquals(View.VISIBLE, rows.get(4).itemView.findViewById(R.id.message_item_portrait_left).getVisibility());
    }

    @Test
    public void teamChatShowsTheTeamAndTheSenderOfReceivedMessages() {
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "周末爬山");
        // A one-element array lets the anonymous callback store the id. The id is read only after
        // the idle on the next lines, which runs the callback.
        String[] tid = {null};
        NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Normal, "", Collections.singletonList("nim-bob"))
                .setCallback(new RequestCallbackWrapper<CreateTeamResult>() {
                    @Override
                    public void onResult(int code, CreateTeamResult result, Throwable exception) {
                        tid[0] = result.getTeam().getId();
                    }
                });
        idle();

        SessionHelper.startTeamSession(home, tid[0]);
        TeamMessageActivity chat = openStarted(TeamMessageActivity.class);
        // The toolbar shows the team name followed by the member count in parentheses: alice and
        // bob give 2.
        assertTrue(shows(chat.findViewById(R.id.myToolbar), "周末爬山(2)"));

        sendText(chat, "明早七点");
        NimCloud.get().sendAs("nim-bob", MessageBuilder.createTextMessage(tid[0], SessionTypeEnum.Team, "收到"));
        idle();
        List<BaseViewHolder> rows = rows(chat);
        assertEquals(2, rows.size());
        assertTrue(shows(rows.get(0).itemView, "明早七点"));
        assertTrue(shows(rows.get(1).itemView, "收到"));
        // The received team row carries the sender's account as well as the text.
        assertTrue(shows(rows.get(1).itemView, "nim-bob"));
    }

    @Test
    public void aTextToSomeoneNoLongerAFriendIsKeptAsFailedAndAnEmptyTextIsNotSent() {
        // nim-zed was never made a friend in the setup.
        SessionHelper.startP2PSession(home, "nim-zed");
        P2PMessageActivity chat = openStarted(P2PMessageActivity.class);

        sendText(chat, "   ");
        // Whitespace-only input produces no row, so blank text is not sent.
        assertEquals(0, rows(chat).size());

        sendText(chat, "are you there?");
        // The message is refused with a toast, yet it is kept in alice's store with status fail.
        // Nothing reaches nim-zed's side.
        assertEquals("对方已经不是您的好友,请添加对方为好友", ShadowToast.getTextOfLatestToast());
        List<IMMessage> stored = NimCloud.get().messagesOf("nim-alice", "nim-zed", SessionTypeEnum.P2P);
        assertEquals(MsgStatusEnum.fail, stored.get(0).getStatus());
        assertTrue(NimCloud.get().messagesOf("nim-zed", "nim-alice", SessionTypeEnum.P2P).isEmpty());
    }

    @Test
    public void aTribeApplicationShowsInTheTribeNotices() {
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "登山部落");
        String[] tid = {null};
        // An Advanced team created with no invited members; the tribe notices list the
        // applications made to it.
        NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Advanced, "", null)
                .setCallback(new RequestCallbackWrapper<CreateTeamResult>() {
                    @Override
                    public void onResult(int code, CreateTeamResult result, Throwable exception) {
                        tid[0] = result.getTeam().getId();
                    }
                });
        idle();
        // nim-frank applies to join with a message, which must show in the notice row.
        NimCloud.get().applyJoinTeam("nim-frank", tid[0], "想加入");

        TribeMsgNoticeActivity notices = Robolectric.buildActivity(TribeMsgNoticeActivity.class).setup().get();
        idle();
        android.widget.ListView list = notices.findViewById(R.id.messageListView);
        // The list holds two entries, and the application is read at position 1.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(shows(row, "想加入"));
        assertTrue(shows(row, "申请加入部落：登山部落"));
        // The agree button is visible for this application.
        assertEquals(View.VISIBLE, row.findViewById(R.id.agree).getVisibility());
    }

    /** A game-circle notice from the app server with two titles and one content shows both title rows. */
    @Test
    public void aGameCircleNoticeWithMoreTitlesThanContentsShowsEveryTitle() {
        SessionHelper.startP2PSession(home, "nim-bob");
        P2PMessageActivity chat = openStarted(P2PMessageActivity.class);
        // The attachment is built by the cloud's parser from raw JSON. msgBody is itself a JSON
        // string, hence the double escaping; it carries two titles and one content.
        MsgAttachment notice = NimCloud.get().parse("{\"type\":25,\"data\":{\"msgBody\":\"{\\\"style\\\":\\\"1\\\",\\\"titleary\\\":[\\\"金额\\\",\\\"时间\\\"],\\\"contentary\\\":[\\\"5.00\\\"]}\"}}");
        // Saved with notify set to true, so the open chat list receives it as its only row.
        NIMClient.getService(MsgService.class).saveMessageToLocal(MessageBuilder.createCustomMessage("nim-bob", SessionTypeEnum.P2P, notice), true);
        idle();
        RecyclerView details = rows(chat).get(0).itemView.findViewById(com.velsanor.talk.R.id.mRecyclerView_notice_detail);
        // One detail item per title, so the title count decides the size rather than the content
        // count.
        assertEquals(2, details.getAdapter().getItemCount());
    }

    /** An AA notice row bound first to someone else's AA (hidden) and then to the user's own shows at its size. */
    @Test
    public void anAaNoticeRowReusedFromAHiddenOneShowsTheUsersOwnAa() {
        MsgService service = NIMClient.getService(MsgService.class);
        // Both messages are saved before the chat opens, with notify false; the list loads them
        // when it opens. Position 0 is an AA from bob to nim-carol, position 1 one from bob to the
        // user.
        service.saveMessageToLocal(MessageBuilder.createCustomMessage("nim-bob", SessionTypeEnum.P2P,
                AaOpenedAttachment.obtain("nim-bob", "nim-carol", "aa-1", new ArrayList<>(), false, "午饭")), false);
        service.saveMessageToLocal(MessageBuilder.createCustomMessage("nim-bob", SessionTypeEnum.P2P,
                AaOpenedAttachment.obtain("nim-bob", "nim-alice", "aa-2", new ArrayList<>(), false, "晚饭")), false);
        SessionHelper.startP2PSession(home, "nim-bob");
        P2PMessageActivity chat = openStarted(P2PMessageActivity.class);
        RecyclerView list = chat.findViewById(R.id.messageListView);
        MsgAdapter adapter = (MsgAdapter) list.getAdapter();
        // One holder is bound to position 0 and then rebound to position 1, as recycling would do.
        // Whatever the hidden row changed must therefore be reset by the second bind.
        BaseViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // After the rebind, the packet layout's width is back to WRAP_CONTENT.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.itemView.findViewById(com.velsanor.talk.R.id.packet_ll).getLayoutParams().width);
    }
}
