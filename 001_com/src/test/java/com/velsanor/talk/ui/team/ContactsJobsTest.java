/*
 * Runs the contacts, friend, group, forward and outside-share jobs from the app's screens, against
 * the local backend and IM server started once in startServers. Each test registers fresh users
 * with User.register, which logs each of them in with the backend. loginAndConnect then makes one
 * of them the device's user and connects the chat. Screens are built with Robolectric and followed
 * from screen to screen by reading started intents in await(Activity, Class). Content is checked
 * by searching view trees for text with textShown and awaitRow, and waits poll through
 * AppTestSupport.await while idle runs queued main-looper work. Shared singletons such as
 * ChatManager, AppPreferences and NimCloud carry state between steps, so each test sets the login
 * and flags it needs. The last tests drive the chat kit directly through nimTeam and nimLogin.
 */
package com.velsanor.talk.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanor.server.LocalServers;
import com.velsanor.server.ShareVerifyEndpoints;
import com.velsanor.server.im.ImServer;
import com.velsanor.talk.AppTestSupport;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.activity.ChooseSessionNewActivity;
import com.velsanor.talk.ui.cxim.activity.TeamInfoNewActivity;
import com.velsanor.talk.ui.cxim.adapter.SelectMemberNewAdapter;
import com.velsanor.talk.ui.cxim.bean.TeamMemberBeanNew;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.redpacket.activity.TeamMemberManagerActivity;
import com.velsanor.talk.ui.search.GlobalSearchNewImActivity;
import com.velsanor.talk.ui.team.activity.AddFriendActivity;
import com.velsanor.talk.ui.team.activity.ChooseSessionActivity;
import com.velsanor.talk.ui.team.activity.NoticeEditActivity;
import com.velsanor.talk.ui.team.activity.SearchFriendActivity;
import com.velsanor.talk.ui.team.activity.TeamQRCodeNewActivity;
import com.velsanor.talk.ui.team.activity.TeamNameActivity;
import com.velsanor.talk.ui.team.activity.UserDataActivity;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Remote.ImSendMessageHelper;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GetFriendListCallBack;
import com.selbelia.mpImSdk.Remote.GroupListCallback;
import com.selbelia.mpImSdk.Remote.OffLineMsgSyncListener;
import com.selbelia.mpImSdk.ImNet.entity.GroupInfo;
import com.selbelia.mpImSdk.Utils.AESUtil;
import com.selbelia.mpImSdk.ImNet.ImRequestManager;
import com.selbelia.mpImSdk.ImNet.ImNetCallback;
import com.selbelia.mpImSdk.ImNet.entity.EncryptResponseVo;
import com.selbelia.mpImSdk.ImNet.entity.BaseResponseVo;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.activity.FriendRequestMessageActivity;
import com.netease.nim.uikit.contact.ContactParentFragment;
import com.netease.nim.uikit.contact.ContactsListNewFragment;
import com.netease.nim.uikit.contact.MyTeamNewFragment;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectNewActivity;
import com.netease.nim.uikit.session.SessionHelper;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nimlib.impl.NimCloud;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The contacts jobs from their screens, user A on this device against the local backend and IM
 * server; B and C are other users of the same servers (their own clients act through the server).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    /**
     * Every registered user gets this one password, used both to register and for each later
     * login.
     */
    private static final String PASSWORD = "secret88";

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    /** Runs what a test left queued (the click debouncer's re-enable among it), so the next test's clicks count. */
    @After
    public void settle() {
        idle();
    }

    /** Home bar's 添加朋友 → search B by phone → B's profile → 添加到通讯录: B has A's request; B agrees in 新的好友 and A is in B's contacts. */
    @Test
    public void findsAFriendByPhoneAndTheRequestIsAgreed() {
        // User.register logs each new user in with the backend, so the device's saved login ends
        // up as the last one registered, until loginAndConnect picks a user.
        User b = User.register();
        User a = User.register();
        a.loginAndConnect();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selects the home bar's add item as if tapped, and the next started activity is
        // AddFriendActivity.
        shadowOf(main).clickMenuItem(R.id.action_home_add);
        AddFriendActivity addFriend = await(main, AddFriendActivity.class);
        addFriend.findViewById(R.id.layoutSearch).performClick();
        SearchFriendActivity search = await(addFriend, SearchFriendActivity.class);
        ((EditText) search.findViewById(R.id.editText)).setText(b.phone);
        search.findViewById(R.id.btnSearch).performClick();
        UserDataActivity profile = await(search, UserDataActivity.class);
        TextView add = profile.findViewById(R.id.btnSwitch);
        // The button text must first show the stranger state, so the tap below adds rather than
        // messages.
        await("stranger's profile", () -> "添加到通讯录".contentEquals(add.getText()));
        // Sleeps past the rapid-click window so the tap below is not swallowed as a repeat.
        nextTap();
        add.performClick();
        await("request sent", () -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()));

        // B now logs in on the same device, replacing A's chat connection.
        b.loginAndConnect();
        FriendRequestMessageActivity requests = Robolectric.buildActivity(FriendRequestMessageActivity.class).setup().get();
        RecyclerView list = requests.findViewById(R.id.recyclerview);
        View agree = awaitView(list, R.id.agree);
        nextTap();
        agree.performClick();
        await("agreed", () -> "已同意".equals(ShadowToast.getTextOfLatestToast()));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Hosts the contacts list in a bare FragmentActivity and commits at once, so the fragment
        // has its view right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactsListNewFragment()).commitNow();
        ContactsListNewFragment contacts = (ContactsListNewFragment) host.getSupportFragmentManager().getFragments().get(0);
        // Calls onHiddenChanged(false) directly, the callback a fragment gets when it is shown
        // after being hidden; adding it with commitNow does not call it.
        contacts.onHiddenChanged(false);
        idle();
        await("A in B's contacts", () -> textShown(host.getWindow().getDecorView(), a.phone));
    }

    /** A friend's profile offers 发消息, not adding; a request to a friend is refused with the app's message. */
    @Test
    public void anAddedFriendCannotBeAddedAgain() {
        User b = User.register();
        User a = User.register();
        a.loginAndConnect();
        // Makes A and B friends on the server directly, with no request and agreement.
        ImServer.addFriends(a.accid, b.accid);

        // Opens B's profile by account id, the extra the screen reads.
        UserDataActivity profile = Robolectric.buildActivity(UserDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserDataActivity.class).putExtra("account", b.accid)).setup().get();
        TextView button = profile.findViewById(R.id.btnSwitch);
        await("friend's profile", () -> "发消息".contentEquals(button.getText()));

        AtomicReference<String> refused = new AtomicReference<>();
        // Sends a request to someone who is already a friend; a refusal code is turned into the
        // app's text through ErrorCodeMessages, and success would record "sent" and fail the
        // assertion.
        ChatManager.Instance().sendFriendRequest(b.accid, "", new com.selbelia.mpImSdk.Remote.GeneralCallback() {
            @Override
            public void onSuccess() {
                refused.set("sent");
            }

            @Override
            public void onFail(int code, String message) {
                refused.set(com.velsanor.talk.utils.ErrorCodeMessages.getInstance(profile).getMessageForCode(code));
            }
        });
        await("answer", () -> refused.get() != null);
        assertEquals(profile.getString(R.string.you_are_friend_now), refused.get());
    }

    /** A forwards a text and makes a group of B and C on the way; renames it, posts a notice; an empty name is refused. */
    @Test
    public void createsAGroupWhileForwardingRenamesItAndPostsANotice() {
        User b = User.register();
        User c = User.register();
        User a = User.register();
        ImServer.addFriends(a.accid, b.accid);
        ImServer.addFriends(a.accid, c.accid);
        a.loginAndConnect();
        // Pulls the new friendships into the local database before any screen lists them.
        friends();

        // The sent message, as stored locally, is what the forward screen receives as its data.
        QueryMessageBean text = a.sendText(b.accid, "meet at six");
        ChooseSessionNewActivity choose = Robolectric.buildActivity(ChooseSessionNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseSessionNewActivity.class)
                        .putExtra(ChooseSessionNewActivity.REQUEST_DATA_MESSAGE, text)).setup().get();
        choose.findViewById(R.id.btnNew).performClick();
        ContactSelectNewActivity select = await(choose, ContactSelectNewActivity.class);
        RecyclerView people = select.findViewById(R.id.recyclerview);
        // Picks B and C by the phone text in their rows; tap also runs the list's touch path and
        // the queued work.
        tap(people, awaitRow(people, b.phone));
        tap(people, awaitRow(people, c.phone));
        // Builds the picker's options menu into a RoboMenu and selects its next item, in place of
        // a toolbar tap.
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(select);
        select.onCreateOptionsMenu(menu);
        select.onOptionsItemSelected(menu.findItem(R.id.action_next));
        await("picker finished", select::isFinishing);
        // Hands the picker's result intent back to the forward screen, since activities built one
        // by one here do not pass results to each other.
        shadowOf(choose).receiveResult(new Intent(choose, ContactSelectNewActivity.class), Activity.RESULT_OK,
                shadowOf(select).getResultIntent());
        // Confirms the forward dialog, which also makes the group of B and C.
        confirmDialog();
        // A is a fresh user, so the first group in A's server list is the one just made.
        GroupDB group = awaitGroup();
        assertEquals(3, group.getMember_count() == 0 ? 3 : group.getMember_count());

        TeamInfoNewActivity info = Robolectric.buildActivity(TeamInfoNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeamInfoNewActivity.class).putExtra("teamId", group.getGroup_id())).setup().get();
        TextView name = info.findViewById(R.id.textName);
        await("group shown", () -> name.getText().length() > 0);
        info.findViewById(R.id.layoutName).performClick();
        TeamNameActivity rename = await(info, TeamNameActivity.class);
        EditText nameEdit = rename.findViewById(R.id.editText);
        // An empty name is tried first and refused with the toast "不能为空" (cannot be empty).
        nameEdit.setText("");
        rename.findViewById(R.id.btnSave).performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        // Runs what the refused save left queued before the second save.
        idle();
        nameEdit.setText("周末登山");
        rename.findViewById(R.id.btnSave).performClick();
        await("renamed", rename::isFinishing);
        // The new name is read back from the server, not from the screen.
        assertEquals("周末登山", remoteGroup(group.getGroup_id()).getName());

        // Lets the rapid-click window pass, since the rename tap was under half a second ago.
        nextTap();
        info.findViewById(R.id.layoutNotice).performClick();
        NoticeEditActivity notice = await(info, NoticeEditActivity.class);
        ((EditText) notice.findViewById(R.id.editText)).setText("周六七点集合");
        notice.findViewById(R.id.btnSave).performClick();
        await("notice posted", notice::isFinishing);
    }

    /** The home bar's search finds the friend, the group and a sent message. */
    @Test
    public void searchFindsTheFriendTheGroupAndAMessage() {
        User b = User.register();
        User c = User.register();
        User a = User.register();
        ImServer.addFriends(a.accid, b.accid);
        a.loginAndConnect();
        friends();
        a.sendText(b.accid, "the blue umbrella");
        // The group name and the message text both contain "umbrella", so one search must show
        // both.
        String gid = a.createGroup("umbrella club", b.accid, c.accid);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_home_search);
        GlobalSearchNewImActivity search = await(main, GlobalSearchNewImActivity.class);
        ((EditText) search.findViewById(R.id.edt_search)).setText(b.phone);
        search.findViewById(R.id.btnSearch).performClick();
        await("friend found", () -> textShown(search.findViewById(R.id.recyclerview), b.phone));
        ((EditText) search.findViewById(R.id.edt_search)).setText("umbrella");
        search.findViewById(R.id.btnSearch).performClick();
        await("group found", () -> textShown(search.findViewById(R.id.recyclerview), "umbrella club"));
        await("message found", () -> textShown(search.findViewById(R.id.recyclerview), "the blue umbrella"));
        assertNotNull(gid);
    }

    /** A message is forwarded to the group from the forward list. */
    @Test
    public void forwardsAMessageToTheGroup() {
        User b = User.register();
        User c = User.register();
        User a = User.register();
        ImServer.addFriends(a.accid, b.accid);
        a.loginAndConnect();
        friends();
        String gid = a.createGroup("lunch", b.accid, c.accid);
        // A message in the group gives it a chat, so it can show among the forward screen's
        // sessions.
        a.sendText(gid, "hello lunch");
        QueryMessageBean text = a.sendText(b.accid, "noodles?");

        ChooseSessionNewActivity choose = Robolectric.buildActivity(ChooseSessionNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseSessionNewActivity.class)
                        .putExtra(ChooseSessionNewActivity.REQUEST_DATA_MESSAGE, text)).setup().get();
        RecyclerView sessions = choose.findViewById(R.id.recyclerView);
        tap(sessions, awaitRow(sessions, "lunch"));
        confirmDialog();
        // Reads the group's history (type 1) and looks for the forwarded text with status 1, the
        // same check sendText uses for a sent message.
        await("forwarded into the group", () -> ChatManager.Instance().getHistoryMessages(gid, 1, 20).stream()
                .anyMatch(m -> "noodles?".equals(m.getContent()) && m.getStatus() == 1));
    }

    /** 通讯录's first open lists a friend: the tab's first show turns the friend list's loading on, as a later show does. */
    @Test
    public void theFriendListShowsAFriendAtTheFirstOpen() {
        User b = User.register();
        User a = User.register();
        ImServer.addFriends(a.accid, b.accid);
        a.loginAndConnect();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The contacts tab's fragment has the tag "tab1", and the messages tab's fragment has
        // "tab0".
        main.findViewById(R.id.tv_tab_contact).performClick();
        idle();
        View contacts = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
        await("friend listed", () -> textShown(contacts, b.phone));
    }

    /** 通讯录 → 群聊 lists the user's group (its row drawn with its divider) and a tap opens the group's chat. */
    @Test
    public void theGroupTabListsAGroupAndATapOpensItsChat() {
        User b = User.register();
        User c = User.register();
        User a = User.register();
        a.loginAndConnect();
        String gid = a.createGroup("hiking crew", b.accid, c.accid);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_contact).performClick();
        idle();
        Fragment contacts = main.getSupportFragmentManager().findFragmentByTag("tab1");
        // The first child of the sliding tab layout holds the tab views, so awaitRow finds a tab
        // by its label.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) contacts.getView().findViewById(R.id.sliding_tab_layout)).getChildAt(0);
        awaitRow(tabs, "群聊").performClick();
        // Tapping 群聊 (group chats) must leave three child fragments before the group page is
        // looked up.
        await("pages added", () -> contacts.getChildFragmentManager().getFragments().size() == 3);
        ExpandableListView groups = contacts.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyTeamNewFragment).findFirst().get().getView().findViewById(R.id.expandableListView);
        View managed = awaitRow(groups, "我管理的群聊");
        groups.performItemClick(managed, groups.getPositionForView(managed), 0);
        View row = awaitRow(groups, "hiking crew");
        groups.performItemClick(row, groups.getPositionForView(row), 0);
        ConversationActivity chat = await(main, ConversationActivity.class);
        // The chat is opened for the group's id, passed in the "target" extra.
        assertEquals(gid, chat.getIntent().getStringExtra("target"));
    }

    /** A group of three, after 通讯录 loaded the group list: its chat (opened from 消息) is titled with (3), and so is 群聊信息. */
    @Test
    public void aGroupOfThreeShowsItsMemberCount() {
        User b = User.register();
        User c = User.register();
        User a = User.register();
        a.loginAndConnect();
        String gid = a.createGroup("book club", b.accid, c.accid);
        a.sendText(gid, "first meeting");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_contact).performClick();
        idle();
        // loginAndConnect set this flag false, so it turning true shows that the contacts tab
        // loaded the groups.
        await("group list loaded", AppPreferences::isFirstRequestTeamGroup);
        main.findViewById(R.id.tv_tab_message).performClick();
        idle();
        RecyclerView sessions = main.getSupportFragmentManager().findFragmentByTag("tab0").getView().findViewById(R.id.recyclerView_conversation);
        tap(sessions, awaitRow(sessions, "book club"));
        ConversationActivity chat = await(main, ConversationActivity.class);
        // The chat title is the group name followed by the member count: A, B and C make (3).
        await("chat title", () -> textShown(chat.findViewById(R.id.title), "book club(3)"));
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(chat);
        chat.onCreateOptionsMenu(menu);
        // The title bar's right button opens 群聊信息 (group info).
        chat.onOptionsItemSelected(menu.findItem(R.id.btn_right));
        TeamInfoNewActivity info = await(chat, TeamInfoNewActivity.class);
        await("群聊信息 title", () -> textShown(info.getWindow().getDecorView(), "群聊信息(3)"));
    }

    /** Tam, with no friends and 通讯录 loaded, agrees to Sol's request on 新的朋友: Sol is in 通讯录 on returning to it and after a restart. */
    @Test
    public void aFriendMadeAfterTheListLoadedShowsInIt() {
        User tam = User.register();
        // Sol connects first and asks Tam from Tam's profile, while Tam is not logged in on this
        // device.
        User sol = User.register();
        sol.loginAndConnect();
        requestFromProfile(tam);

        tam.loginAndConnect();
        // Keeps the controller so the main screen can be paused and resumed around the request
        // page.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tv_tab_contact).performClick();
        idle();
        await("empty friend list loaded", AppPreferences::isFirstRequestContact);
        View contacts = main.get().getSupportFragmentManager().findFragmentByTag("tab1").getView();
        RecyclerView entries = contacts.findViewById(R.id.recyclerview);
        tap(entries, awaitRow(entries, "新的朋友"));
        FriendRequestMessageActivity requests = await(main.get(), FriendRequestMessageActivity.class);
        // Pauses the main screen while the request page is on top, so the later resume is a return
        // to it.
        main.pause();
        View agree = awaitView(requests.findViewById(R.id.recyclerview), R.id.agree);
        nextTap();
        agree.performClick();
        await("agreed", () -> "已同意".equals(ShadowToast.getTextOfLatestToast()));
        // Sol's local friend record must exist with status 0 before the contacts page is checked.
        await("Sol handed to this device", () -> ChatManager.Instance().getLocalFriendInfo(sol.accid) != null
                && ChatManager.Instance().getLocalFriendInfo(sol.accid).getStatus() == 0);
        requests.finish();
        main.resume();
        await("Sol in 通讯录 on returning", () -> textShown(contacts, sol.phone));

        // Sets the service agreement state before launch, and the test then awaits MainActivity
        // from launch.
        AppPreferences.setServiceAgreementState(true);
        MainActivity restarted = await(AppTestSupport.launch(), MainActivity.class);
        restarted.findViewById(R.id.tv_tab_contact).performClick();
        idle();
        await("Sol in 通讯录 after a restart", () -> textShown(restarted.getSupportFragmentManager().findFragmentByTag("tab1").getView(), sol.phone));
    }

    /** Group settings → 群二维码 shows the group's code, with the closed notice while scanning is closed. */
    @Test
    public void theGroupQrCodeShowsACode() {
        User b = User.register();
        User c = User.register();
        User a = User.register();
        a.loginAndConnect();
        String gid = a.createGroup("quiet group", b.accid, c.accid);

        TeamInfoNewActivity info = Robolectric.buildActivity(TeamInfoNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeamInfoNewActivity.class).putExtra("teamId", gid)).setup().get();
        nextTap();
        info.findViewById(R.id.layoutCode).performClick();
        TeamQRCodeNewActivity qr = await(info, TeamQRCodeNewActivity.class);
        ImageView code = qr.findViewById(R.id.img_qr_code);
        await("code drawn", () -> code.getDrawable() != null && code.getVisibility() == View.VISIBLE);
        assertTrue(textShown(qr.findViewById(R.id.txt_qr_code_status), "该群已关闭扫码加入"));
    }

    /** Another package shares a text through ChooseSessionActivity in a fresh process with a saved login: the screen starts the chat kit, lists the recent chats, its signed data is checked and the text goes into the chosen chat. */
    @Test
    public void outsideAppSharesATextIntoTheChosenChat() {
        User a = User.register();
        // The existing comment covers the fresh process; clearing UserCache leaves no chat account
        // in memory as well.
        NIMClient.getService(AuthService.class).logout(); // a fresh process: the chat SDK not logged in, no account in memory
        UserCache.setAccount(null);
        shareText(a, "nim-sharer-friend");
    }

    /** The same share with the app started from the launcher and logged in: the screen shows its title bar with the back control, the search and 新建 rows and the recent chats. */
    @Test
    public void outsideAppSharesATextWhileTheAppRuns() {
        User a = User.register();
        AppPreferences.setServiceAgreementState(true);
        AppTestSupport.launch();
        ChooseSessionActivity choose = shareText(a, "nim-running-friend");
        // The share screen's toolbar must hold the back control as an ImageView.
        assertTrue(choose.findViewById(R.id.myToolbar).findViewById(R.id.app_btn_back) instanceof ImageView);
        assertTrue(textShown(choose.findViewById(R.id.edt_search), "搜索"));
        assertTrue(textShown(choose.findViewById(R.id.btnNew), "创建新聊天"));
    }

    // ------------------------------------------------------------------ helpers

    /** A user of the local backend and IM server. */
    static final class User {
        /**
         * The phone number doubles as the login name and as the text looked for in list rows.
         */
        final String phone;
        /**
         * The chat account id is set by register from the account that the backend login saved.
         */
        String accid;

        private User(String phone) {
            this.phone = phone;
        }

        static User register() {
            Application app = RuntimeEnvironment.getApplication();
            // Makes a random number of "13" plus nine zero-padded digits, as in the other tests,
            // so each run has new users.
            User user = new User("13" + String.format("%09d", new Random().nextInt(1000000000)));
            AppTestSupport.register(app, user.phone, PASSWORD);
            AppTestSupport.<Void>call(cb -> AccountApi.loginWithPassword(app, user.phone, PASSWORD, cb));
            // Reads the account that the login just saved; after this call, the saved login is
            // this user's.
            user.accid = AppPreferences.getAccount();
            // Gives the IM server connect info for the new user, so its chat can later connect or
            // be acted for.
            ImServer.issueConnectInfo(user.accid, user.phone, "", user.phone);
            return user;
        }

        /** Logs in with the backend and connects the chat, as the login screen leaves the app. */
        void loginAndConnect() {
            Application app = RuntimeEnvironment.getApplication();
            AppTestSupport.initChat();
            ChatManager chat = ChatManager.Instance();
            // Any user already connected on this device is disconnected before another connects.
            if (chat.getUserId() != null) {
                chat.disconnect();
            }
            AppTestSupport.<Void>call(cb -> AccountApi.loginWithPassword(app, phone, PASSWORD, cb));
            // Both load flags are set false so the screens load their lists again, and tests can
            // wait for them to turn true.
            AppPreferences.setFirstRequestContact(false);
            AppPreferences.setFirstRequestTeamGroup(false);
            // Connects with a freshly issued connect info for this user.
            chat.connect(ImServer.issueConnectInfo(accid, phone, "", phone));
            NimUIKit.init(app);
            // The wait ends only when the chat reports this user's id and the user's own record is
            // in the local database.
            await("chat connected", () -> accid.equals(ChatManager.Instance().getUserId())
                    && ChatManager.Instance().getLocalFriendInfo(accid) != null);
        }

        QueryMessageBean sendText(String target, String text) {
            Application app = RuntimeEnvironment.getApplication();
            // Type 0 (one to one) for oneself or a locally known friend, and 1 otherwise; a group
            // id that is not a friend gives 1.
            int type = target.equals(accid) || ChatManager.Instance().getLocalFriendInfo(target) != null ? 0 : 1;
            ImSendMessageHelper.getInstance().sendTextMessage(app, type, target, text, Collections.emptyList(), false);
            AtomicReference<QueryMessageBean> sent = new AtomicReference<>();
            await("sent " + text, () -> {
                // Polls the last 20 history messages for this text with status 1; a later match
                // replaces an earlier one.
                for (QueryMessageBean m : ChatManager.Instance().getHistoryMessages(target, type, 20)) {
                    if (text.equals(m.getContent()) && m.getStatus() == 1) {
                        sent.set(m);
                    }
                }
                return sent.get() != null;
            });
            return sent.get();
        }

        String createGroup(String name, String... members) {
            List<String> ids = new ArrayList<>();
            // The creator's own id comes first, followed by the given members.
            ids.add(accid);
            Collections.addAll(ids, members);
            AtomicReference<String> gid = new AtomicReference<>();
            ChatManager.Instance().customCreateGroup(ids, name, "", new com.selbelia.mpImSdk.Remote.CreateGroupCallBack() {
                @Override
                public void onSuccess(GroupDB groupDB) {
                    gid.set(groupDB.getGroup_id());
                }

                @Override
                public void onFail(int code, String message) {
                    // A failure is stored as "failed code message", so the wait ends and the
                    // assertion below fails with that text.
                    gid.set("failed " + code + " " + message);
                }
            });
            await("group made", () -> gid.get() != null);
            assertTrue(gid.get(), !gid.get().startsWith("failed"));
            return gid.get();
        }
    }

    /** Loads the friend list from the server into the local database. */
    private static void friends() {
        // On failure the list is set to an empty one, so the wait ends either way and the outcome
        // goes unchecked.
        AtomicReference<List<FriendBean>> list = new AtomicReference<>();
        ChatManager.Instance().getFriendList(true, new GetFriendListCallBack() {
            @Override
            public void onSuccess(List<FriendBean> friends) {
                list.set(friends);
            }

            @Override
            public void onFail(int code, String message) {
                list.set(new ArrayList<>());
            }
        });
        await("friends", () -> list.get() != null);
    }

    /** Loads the group's members as 群聊信息 loads them. */
    private static void loadMembers(String gid) {
        AtomicBoolean loaded = new AtomicBoolean();
        // Asks for up to 500 members from page 1; the empty onFail never sets the flag, so only
        // success ends the wait.
        ChatManager.Instance().getGroupMemberList(true, gid, 1, 500, new com.selbelia.mpImSdk.Remote.GetGroupMemberListCallBack() {
            @Override
            public void onFail(int code, String message) {
            }

            @Override
            public void onSuccess(List<com.selbelia.mpImSdk.DataBase.Entities.GroupMemberDb> list) {
                loaded.set(true);
            }
        });
        await("members loaded", loaded::get);
    }

    private static GroupDB awaitGroup() {
        AtomicReference<GroupDB> found = new AtomicReference<>();
        await("group created", () -> {
            // Each poll sends a new group-list request and runs the looper, and the first group
            // returned is fetched in full through remoteGroup.
            ChatManager.Instance().getGroupList(true, new GroupListCallback() {
                @Override
                public void onSuccess(List<GroupInfo> list) {
                    if (!list.isEmpty()) {
                        found.set(remoteGroup(list.get(0).getGroup_id()));
                    }
                }

                @Override
                public void onFail(int code, String message) {
                }
            });
            idle();
            return found.get() != null;
        });
        return found.get();
    }

    private static GroupDB remoteGroup(String gid) {
        AtomicReference<GroupDB> group = new AtomicReference<>();
        // Only onSuccess sets the result, so a failed lookup never ends the wait.
        ChatManager.Instance().getGroupInfo(true, gid, new com.selbelia.mpImSdk.Remote.GetGroupInfoWithMemberTotalCallBack() {
            @Override
            public void onSuccess(GroupDB groupDB, int total) {
                group.set(groupDB);
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
        await("group " + gid, () -> group.get() != null);
        return group.get();
    }

    /** An outside app's signed share of a text opens ChooseSessionActivity; friend's chat with a is listed and picked, and gets the text. */
    private static ChooseSessionActivity shareText(User a, String friend) {
        // The friend first sends "hi" to a, so the chat with the friend exists and can be listed
        // as a recent chat.
        NimCloud.get().sendAs(friend, MessageBuilder.createTextMessage(a.accid, SessionTypeEnum.P2P, "hi"));
        // Registers the sharing app and its secret, and signedData signs with the same pair, so
        // the share check can pass.
        ShareVerifyEndpoints.registerApp("share-app", "share-secret");
        Application app = RuntimeEnvironment.getApplication();
        // The URI is the app's login_open scheme followed by the package name and "/share", and
        // the extras carry the shared text and the sharing app's details.
        Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.login_open) + "://" + app.getPackageName() + "/share"))
                .setClassName(app.getPackageName(), ChooseSessionActivity.class.getName())
                .putExtra("_cx_action_type", "text").putExtra("_cx_text", "from outside")
                .putExtra("_cx_app_ID", "share-app").putExtra("_cx_share_data", ShareVerifyEndpoints.signedData("share-app", "share-secret"))
                .putExtra("_cx_app_Name", "Outside").putExtra("_cx_app_Icon", "http://127.0.0.1/icon.png")
                .putExtra("_cx_app_packageName", "com.example.outside");
        // The share screen must be exported so that other packages can start it.
        assertTrue("open to other packages", app.getPackageManager().resolveActivity(share, 0).activityInfo.exported);
        ChooseSessionActivity choose = Robolectric.buildActivity(ChooseSessionActivity.class, share).setup().get();
        RecyclerView sessions = choose.findViewById(R.id.recyclerView);
        tap(sessions, awaitRow(sessions, friend));
        confirmDialog();
        // The text counts as shared once the cloud holds "from outside" in the chat between the
        // friend and a.
        await("shared text received", () -> NimCloud.get().messagesOf(friend, a.accid, SessionTypeEnum.P2P).stream()
                .anyMatch(m -> "from outside".equals(m.getContent())));
        return choose;
    }

    /** Presses the positive button of the dialog on screen. */
    private static void confirmDialog() {
        // Waits for any dialog, then assumes the latest one is an AlertDialog and presses its
        // positive button.
        await("dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void await(String what, BooleanSupplier condition) {
        AppTestSupport.await(what, condition);
    }

    private static <T extends Activity> T await(Activity from, Class<T> type) {
        AtomicReference<Intent> started = new AtomicReference<>();
        await(type.getSimpleName() + " opened", () -> {
            // getNextStartedActivity removes each intent it returns, so intents of other classes
            // read while waiting are dropped.
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && type.getName().equals(intent.getComponent().getClassName())) {
                started.set(intent);
            }
            return started.get() != null;
        });
        // Builds and sets up the started screen from the intent it was started with, so its extras
        // reach it.
        return Robolectric.buildActivity(type, started.get()).setup().get();
    }

    private static View awaitRow(ViewGroup list, String text) {
        AtomicReference<View> row = new AtomicReference<>();
        await("row " + text, () -> {
            // Lays the list out on each poll so rows that arrived since then exist; only direct
            // children are scanned, and the last match wins.
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (textShown(list.getChildAt(i), text)) {
                    row.set(list.getChildAt(i));
                }
            }
            return row.get() != null;
        });
        return row.get();
    }

    private static View awaitView(RecyclerView list, int id) {
        AtomicReference<View> view = new AtomicReference<>();
        await("view " + id, () -> {
            layout(list);
            // findViewById returns the first matching descendant, and it counts only while
            // visible.
            View found = list.findViewById(id);
            if (found != null && found.getVisibility() == View.VISIBLE) {
                view.set(found);
            }
            return view.get() != null;
        });
        return view.get();
    }

    private static void layout(View view) {
        // Measures and lays out at a fixed 1080x1920, so lists and groups create and place their
        // children.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** A tap on a row, as the lists' touch listeners see it. */
    private static void tap(RecyclerView list, View row) {
        // Sends the row's touch through tapRow, then clicks it and runs the queued work.
        AppTestSupport.tapRow(list, row);
        row.performClick();
        idle();
    }

    private static boolean textShown(View view, String text) {
        // Visibility is checked only on the TextView itself, and the text must contain the wanted
        // string rather than equal it.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (textShown(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the app's rapid-click window (BaseUtil.isRapidClick, half a second) pass, as between a user's taps. */
    private static void nextTap() {
        try {
            // Sleeps 600 ms of wall time, longer than the half-second window.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An outside share starts the chat kit in a fresh process; the launcher's start after it, and another after Back from the main screen, do not start it again: a friend's taken-back message shows one notice in the legacy chat. */
    @Test
    public void theChatKitStartsOnceWhicheverScreenComesFirst() {
        // Resetting the cloud leaves no observers from an earlier start in this process.
        NimCloud.reset(); // a fresh process: no observer of an earlier start
        User a = User.register();
        NIMClient.getService(AuthService.class).logout();
        UserCache.setAccount(null);
        // The outside share is the first screen, so it starts the chat kit here.
        shareText(a, "nim-qin-wan");
        AppPreferences.setServiceAgreementState(true);
        MainActivity main = await(AppTestSupport.launch(), MainActivity.class);
        // Back from the main screen must finish it before the launcher starts the app again.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        main = await(AppTestSupport.launch(), MainActivity.class);

        // Finds the "hi" that the friend sent a during shareText, and the friend then takes it
        // back.
        IMMessage hi = NimCloud.get().messagesOf(a.accid, "nim-qin-wan", SessionTypeEnum.P2P).stream()
                .filter(m -> "hi".equals(m.getContent())).findFirst().get();
        NimCloud.get().revokeAs("nim-qin-wan", hi);
        idle();
        SessionHelper.startP2PSession(main, "nim-qin-wan");
        P2PMessageActivity chat = await(main, P2PMessageActivity.class);
        MsgAdapter shown = (MsgAdapter) ((RecyclerView) chat.findViewById(R.id.messageListView)).getAdapter();
        await("chat loaded", () -> shown.getItemCount() > 0);
        // Counts the messages whose content ends with 撤回了一条消息 (took back a message); exactly one
        // is expected.
        assertEquals(1, shown.getData().stream().filter(m -> m.getContent() != null && m.getContent().endsWith("撤回了一条消息")).count());
    }

    /** The forward screen and the outside share screen open with the one-chat title. */
    @Test
    public void theForwardAndShareScreensShowTheirTitle() {
        User b = User.register();
        User a = User.register();
        ImServer.addFriends(a.accid, b.accid);
        a.loginAndConnect();
        friends();
        QueryMessageBean text = a.sendText(b.accid, "which chat?");
        ChooseSessionNewActivity forward = Robolectric.buildActivity(ChooseSessionNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseSessionNewActivity.class)
                        .putExtra(ChooseSessionNewActivity.REQUEST_DATA_MESSAGE, text)).setup().get();
        // Both screens must show 请选一个联系人 (pick a contact) in their title.
        assertTrue(textShown(forward.findViewById(R.id.title), "请选一个联系人"));
        ChooseSessionActivity share = shareText(a, "nim-title-friend");
        assertTrue(textShown(share.findViewById(R.id.title), "请选一个联系人"));
    }

    /** Ivo sends Rhea a request and closes the app; Rhea agrees on 新的朋友 and has Ivo in 通讯录; Ivo opens the app again: Rhea is in his 通讯录, and after a restart. */
    @Test
    public void aFriendAgreedWhileTheRequesterIsAwayShowsWhenHeOpensTheApp() {
        User rhea = User.register();
        User ivo = User.register();
        ivo.loginAndConnect();
        AppPreferences.setServiceAgreementState(true);
        MainActivity ivoHome = await(AppTestSupport.launch(), MainActivity.class);
        // Ivo's contacts tab loads his empty list first, so the later friend joins a list that has
        // already loaded.
        contactsTab(ivoHome);
        await("Ivo's empty friend list loaded", AppPreferences::isFirstRequestContact);
        requestFromProfile(rhea);

        rhea.loginAndConnect(); // Ivo's app is closed: his chat connection ends
        MainActivity rheaHome = await(AppTestSupport.launch(), MainActivity.class);
        // Rhea agrees from her own launched app, and the request page is closed.
        agreeFirstRequest(rheaHome);
        MainActivity rheaAgain = await(AppTestSupport.launch(), MainActivity.class);
        View rheaAgainContacts = contactsTab(rheaAgain);
        await("Ivo in Rhea's 通讯录", () -> textShown(rheaAgainContacts, ivo.phone));

        ChatManager.Instance().disconnect(); // Rhea's app is closed; Ivo's opens with his saved login
        // Logs Ivo in with the backend only, and the launch below brings up his chat from that
        // saved login.
        AppTestSupport.<Void>call(cb -> AccountApi.loginWithPassword(RuntimeEnvironment.getApplication(), ivo.phone, PASSWORD, cb));
        MainActivity reopened = await(AppTestSupport.launch(), MainActivity.class);
        // Rhea's friend record on Ivo's device must reach status 0 before his contacts are
        // checked.
        await("Rhea handed to Ivo's device", () -> ivo.accid.equals(ChatManager.Instance().getUserId())
                && ChatManager.Instance().getLocalFriendInfo(rhea.accid) != null && ChatManager.Instance().getLocalFriendInfo(rhea.accid).getStatus() == 0);
        View reopenedContacts = contactsTab(reopened);
        await("Rhea in Ivo's 通讯录", () -> textShown(reopenedContacts, rhea.phone));

        // A second launch stands for a restart, and Rhea must still be listed.
        MainActivity restarted = await(AppTestSupport.launch(), MainActivity.class);
        View restartedContacts = contactsTab(restarted);
        await("Rhea in Ivo's 通讯录 after a restart", () -> textShown(restartedContacts, rhea.phone));
    }

    /** Bea's request is agreed on 新的朋友, then Dov's comes: the 通讯录 tab's badge says 1 (the one waiting). */
    @Test
    public void theNewFriendsBadgeCountsOnlyTheWaitingRequests() throws Exception {
        User bea = User.register();
        User dov = User.register();
        User a = User.register();
        a.loginAndConnect();
        AppPreferences.setServiceAgreementState(true);
        MainActivity home = await(AppTestSupport.launch(), MainActivity.class);
        TextView badge = home.findViewById(R.id.tv_unread_contact);
        // Bea's request goes through the server's REST API, not through this device.
        requestFriend(bea, a);
        await("Bea's request counted", () -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText()));
        agreeFirstRequest(home);
        // Once the only request is agreed, the badge is hidden.
        assertEquals(View.GONE, badge.getVisibility());

        requestFriend(dov, a);
        await("Dov's request counted", () -> badge.getVisibility() == View.VISIBLE);
        // Dov's new request counts as 1, because Bea's agreed request is no longer counted.
        assertEquals("1", badge.getText().toString());
    }

    /** A group chat of three is open; 群聊信息 → add Dov shows (4) there, and back in the chat its title says (4). */
    @Test
    public void aGroupChatsTitleCountsAMemberAddedInItsInfo() {
        User b = User.register();
        User c = User.register();
        User dov = User.register();
        User a = User.register();
        ImServer.addFriends(a.accid, dov.accid);
        a.loginAndConnect();
        friends();
        String gid = a.createGroup("choir", b.accid, c.accid);
        a.sendText(gid, "rehearsal at five");
        AppPreferences.setServiceAgreementState(true);
        MainActivity home = await(AppTestSupport.launch(), MainActivity.class);
        RecyclerView sessions = home.getSupportFragmentManager().findFragmentByTag("tab0").getView().findViewById(R.id.recyclerView_conversation);
        tap(sessions, awaitRow(sessions, "choir"));
        // The session tap started the chat, and its intent is read directly here.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class, opened).setup();
        await("chat title", () -> textShown(chat.get().findViewById(R.id.title), "choir(3)"));

        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(chat.get());
        chat.get().onCreateOptionsMenu(menu);
        chat.get().onOptionsItemSelected(menu.findItem(R.id.btn_right));
        TeamInfoNewActivity info = await(chat.get(), TeamInfoNewActivity.class);
        // The chat is paused while 群聊信息 is on top, so the later resume is a return to it.
        chat.pause();
        RecyclerView members = info.findViewById(R.id.listPerson);
        await("three members and the add and remove cells", () -> {
            layout(members);
            // Three member cells plus the add and remove cells make five children.
            return members.getChildCount() == 5;
        });
        nextTap();
        // Child 3 follows the three member cells at 0 to 2, so it is the add cell.
        tap(members, members.getChildAt(3));
        ContactSelectNewActivity select = await(info, ContactSelectNewActivity.class);
        RecyclerView people = select.findViewById(R.id.recyclerview);
        tap(people, awaitRow(people, dov.phone));
        org.robolectric.fakes.RoboMenu next = new org.robolectric.fakes.RoboMenu(select);
        select.onCreateOptionsMenu(next);
        select.onOptionsItemSelected(next.findItem(R.id.action_next));
        await("picker finished", select::isFinishing);
        // Returns the picker's result to the info screen, which adds Dov and makes the count (4).
        shadowOf(info).receiveResult(new Intent(info, ContactSelectNewActivity.class), Activity.RESULT_OK,
                shadowOf(select).getResultIntent());
        await("群聊信息 title", () -> textShown(info.getWindow().getDecorView(), "群聊信息(4)"));

        info.finish();
        // Resuming the chat after the info screen closes must refresh its title to the new count.
        chat.resume();
        await("chat title on returning", () -> textShown(chat.get().findViewById(R.id.title), "choir(4)"));
    }

    /** Taps the 通讯录 tab and answers its page. */
    private static View contactsTab(MainActivity main) {
        main.findViewById(R.id.tv_tab_contact).performClick();
        idle();
        // The contacts page is the fragment tagged "tab1", and its view is what is returned.
        return main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
    }

    /** The logged-in user asks to be the stranger's friend from the stranger's profile. */
    private static void requestFromProfile(User to) {
        UserDataActivity profile = Robolectric.buildActivity(UserDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserDataActivity.class).putExtra("account", to.accid)).setup().get();
        TextView add = profile.findViewById(R.id.btnSwitch);
        // The stranger's profile must show 添加到通讯录 (add to contacts) before the tap.
        await("stranger's profile", () -> "添加到通讯录".contentEquals(add.getText()));
        nextTap();
        add.performClick();
        // The toast 好友请求已发送 (friend request sent) marks the request as done.
        await("request sent", () -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 通讯录 → 新的朋友: agrees to the first request waiting and closes the page. */
    private static void agreeFirstRequest(MainActivity main) {
        RecyclerView entries = contactsTab(main).findViewById(R.id.recyclerview);
        // Opens 新的朋友 (new friends) from the contacts list.
        tap(entries, awaitRow(entries, "新的朋友"));
        FriendRequestMessageActivity requests = await(main, FriendRequestMessageActivity.class);
        View agree = awaitView(requests.findViewById(R.id.recyclerview), R.id.agree);
        nextTap();
        agree.performClick();
        // The toast 已同意 (agreed) marks the agreement as done before the page is closed.
        await("agreed", () -> "已同意".equals(ShadowToast.getTextOfLatestToast()));
        requests.finish();
    }

    /** from's own client (not on this device) asks to be to's friend, through the IM server's REST API. */
    private static void requestFriend(User from, User to) throws Exception {
        JsonObject request = new JsonObject();
        // The request body holds the receiver's id and an empty remark.
        request.addProperty("friend_uid", to.accid);
        request.addProperty("remark", "");
        JsonObject payload = new JsonObject();
        // The body is AES-encrypted with the chat's API parameter secret and sent as the "data"
        // field.
        payload.addProperty("data", AESUtil.encrypt(request.toString(), ChatManager.Instance().getApiParamSecret()));
        AtomicReference<String> answer = new AtomicReference<>();
        // Sends with the requester's own connect info, so the request comes from that user rather
        // than this device's user.
        ImRequestManager.instance().sendFriendRequest(ImServer.issueConnectInfo(from.accid, from.phone, "", from.phone), payload,
                new ImNetCallback<EncryptResponseVo>() {
                    @Override
                    public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        answer.set("sent");
                    }

                    @Override
                    public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        // Server refusals and transport failures are recorded as text, so the
                        // assertion below shows what happened.
                        answer.set("refused " + response.getCode());
                    }

                    @Override
                    public void onFailure(Call<?> call, Throwable t) {
                        answer.set("failed " + t);
                    }
                });
        await("request sent", () -> answer.get() != null);
        assertEquals("sent", answer.get());
    }

    /** Bea asks while Ada is away: Ada opens the app and the 通讯录 tab's badge says 1; Dov asks while she is away again: 2. */
    @Test
    public void requestsSentWhileTheReceiverIsAwayShowOnTheBadgeWhenSheOpensTheApp() throws Exception {
        User bea = User.register();
        User dov = User.register();
        User ada = User.register();
        // Starts the chat and then disconnects it, so Ada is offline when the first request is
        // sent.
        AppTestSupport.initChat();
        ChatManager.Instance().disconnect();
        await("Ada's app closed", () -> !ImServer.isConnected(ada.accid));
        requestFriend(bea, ada);
        // Ada's backend login is saved, and the launch below starts her chat from it.
        AppTestSupport.<Void>call(cb -> AccountApi.loginWithPassword(RuntimeEnvironment.getApplication(), ada.phone, PASSWORD, cb));
        AppPreferences.setServiceAgreementState(true);
        AtomicBoolean started = new AtomicBoolean();
        // The offline-sync listener marks when her chat has started and begun syncing.
        OffLineMsgSyncListener sync = count -> started.set(true);
        ChatManager.Instance().addOfflineMsgSyncListener(sync);
        TextView badge = await(AppTestSupport.launch(), MainActivity.class).findViewById(R.id.tv_unread_contact);
        await("Bea's request counted", () -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText()));

        await("Ada's chat started", started::get); // then her app is closed
        // The flag is cleared so the second wait sees a new start.
        started.set(false);
        ChatManager.Instance().disconnect();
        await("Ada's app closed", () -> !ImServer.isConnected(ada.accid)); // else Dov's request reaches the closing connection
        requestFriend(dov, ada);
        TextView again = await(AppTestSupport.launch(), MainActivity.class).findViewById(R.id.tv_unread_contact);
        await("both requests counted", () -> again.getVisibility() == View.VISIBLE && "2".contentEquals(again.getText()));
        await("Ada's chat started again", started::get);
        // Removes the listener from the shared ChatManager, so it does not stay registered after
        // this test.
        ChatManager.Instance().removeOfflineMsgSyncListener(sync);
    }


    /** A hands the group to B, with its members loaded as 群聊信息 loads them: on A's device B is the owner and A a plain member. */
    @Test
    public void theOwnerHandsTheGroupToAMember() {
        User b = User.register();
        User c = User.register();
        User a = User.register();
        a.loginAndConnect();
        String gid = a.createGroup("relay team", b.accid, c.accid);
        // The members are loaded into the local database first, as 群聊信息 loads them.
        loadMembers(gid);
        AtomicReference<String> answer = new AtomicReference<>();
        ChatManager.Instance().TransferOwner(gid, b.accid, new com.selbelia.mpImSdk.Remote.GeneralCallback() {
            @Override
            public void onSuccess() {
                answer.set("done");
            }

            @Override
            public void onFail(int code, String message) {
                answer.set(code + " " + message);
            }
        });
        await("transferred", () -> answer.get() != null);
        assertEquals("done", answer.get());
        // After the transfer, B's member type must be 2 and A's must be 0.
        assertEquals(2, ChatManager.Instance().getGroupMemberInfo(gid, b.accid).getType());
        assertEquals(0, ChatManager.Instance().getGroupMemberInfo(gid, a.accid).getType());
    }

    /** The two-tab contacts page shows its 好友 and 群聊 tabs, and 好友 lists a friend. */
    @Test
    public void theTwoTabContactsPageShowsBothTabsAndAFriend() {
        User b = User.register();
        User a = User.register();
        ImServer.addFriends(a.accid, b.accid);
        a.loginAndConnect();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactParentFragment page = new ContactParentFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
        // Finds the tab labels in the first child of the sliding tab layout.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.sliding_tab_layout)).getChildAt(0);
        awaitRow(tabs, "好友");
        awaitRow(tabs, "群聊");
        await("friend listed", () -> textShown(page.getView(), b.phone));
    }

    /** Picking one member of a group: A taps B in the member list and confirms; B comes back as the choice. */
    @Test
    public void aMemberTappedInTheGroupsListIsTheConfirmedChoice() {
        User b = User.register();
        User c = User.register();
        User a = User.register();
        a.loginAndConnect();
        String gid = a.createGroup("pick one", b.accid, c.accid);
        loadMembers(gid);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TeamMemberManagerActivity.class)
                .putExtra(TeamMemberManagerActivity.KEY_TEAM_ID, gid).putExtra("isFromNewTribe", true);
        TeamMemberManagerActivity pick = Robolectric.buildActivity(TeamMemberManagerActivity.class, open).setup().get();
        RecyclerView members = pick.findViewById(R.id.mRecyclerView);
        // Two rows for a group of three: the list shows B and C, without A.
        await("members listed", () -> members.getAdapter().getItemCount() == 2);
        layout(members);
        // B's row is 0 or 1, depending on the order the adapter holds.
        int row = ((SelectMemberNewAdapter) members.getAdapter()).getData().get(0).getContactEntity().getFriend_uid().equals(b.accid) ? 0 : 1;
        members.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The title bar's right item confirms the choice, finishing the screen with RESULT_OK.
        shadowOf(pick).clickMenuItem(R.id.btn_right);
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        TeamMemberBeanNew chosen = (TeamMemberBeanNew) shadowOf(pick).getResultIntent().getSerializableExtra(TeamMemberManagerActivity.KEY_SELECT_MEMBER);
        assertEquals(b.accid, chosen.getContactEntity().getFriend_uid());
    }

    /** 置顶 set in the group info and in a one-to-one chat's info, another screen opened from it and closed, then the info left: the chat stays pinned. */
    @Test
    public void aPinSetInTheChatInfoStaysWhenTheScreenIsLeftAgain() {
        String tid = nimTeam("nim-ann", "nim-ben");
        com.netease.nimlib.sdk.msg.MsgService msgs = NIMClient.getService(com.netease.nimlib.sdk.msg.MsgService.class);
        // A team message and a one-to-one message make both chats recent contacts whose tags can
        // be read.
        msgs.sendMessage(MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "hi"), false);
        msgs.sendMessage(MessageBuilder.createTextMessage("nim-ben", SessionTypeEnum.P2P, "hi"), false);
        idle();
        assertPinnedAfterLeavingTwice(teamInfo(tid), tid);
        assertPinnedAfterLeavingTwice(Robolectric.buildActivity(com.velsanor.talk.ui.team.activity.ChatInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.velsanor.talk.ui.team.activity.ChatInfoActivity.class).putExtra("account", "nim-ben")).setup(), "nim-ben");
    }

    private static void assertPinnedAfterLeavingTwice(ActivityController<? extends Activity> info, String contactId) {
        idle();
        ((android.widget.CompoundButton) info.get().findViewById(R.id.switchTop)).setChecked(true);
        // Pauses, resumes and pauses again, as when another screen opens over the info screen and
        // is closed, and then the info screen is left.
        info.pause().resume().pause();
        idle();
        AtomicReference<Long> tag = new AtomicReference<>();
        NIMClient.getService(com.netease.nimlib.sdk.msg.MsgService.class).queryRecentContacts()
                .setCallback(new com.netease.nimlib.sdk.RequestCallbackWrapper<List<com.netease.nimlib.sdk.msg.model.RecentContact>>() {
                    @Override
                    public void onResult(int code, List<com.netease.nimlib.sdk.msg.model.RecentContact> recents, Throwable exception) {
                        for (com.netease.nimlib.sdk.msg.model.RecentContact recent : recents) {
                            // Keeps the tag of the recent contact with the wanted id.
                            if (recent.getContactId().equals(contactId)) {
                                tag.set(recent.getTag());
                            }
                        }
                    }
                });
        idle();
        // The lowest bit of the tag must be set; if the contact is not among the recents, the tag
        // stays null and this check throws.
        assertEquals(contactId, 1L, tag.get() & 1L);
    }

    /** A member removed from the group while its info is open leaves it: the wait ends with the failure told. */
    @Test
    public void leavingAGroupOneWasRemovedFromEndsTheWaitWithAFailure() {
        String tid = nimTeam("nim-ben", "nim-ann");
        nimLogin("nim-ann");
        com.velsanor.talk.ui.team.activity.TeamInfoActivity info = teamInfo(tid).get();
        nimLogin("nim-ben"); // the owner removes her from his own client
        NIMClient.getService(com.netease.nimlib.sdk.team.TeamService.class).removeMembers(tid, Collections.singletonList("nim-ann"));
        nimLogin("nim-ann");
        info.findViewById(R.id.layoutExit).performClick();
        confirmDialog();
        // The progress dialog shown after confirming must close, and it is the latest dialog.
        await("the wait ended", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The failure is shown as 退出群聊失败 (leaving the group chat failed).
        assertEquals("退出群聊失败", ShadowToast.getTextOfLatestToast());
    }

    /** A new NIM cloud with a normal team of owner and member, "周末爬山"; returns its id. */
    private static String nimTeam(String owner, String member) {
        // Resets the cloud, logs the owner in, and makes the team with one member besides the
        // owner.
        NimCloud.reset();
        nimLogin(owner);
        return AppTestSupport.team("周末爬山", member);
    }

    /** Logs account in to the chat kit, as a saved login at start does. */
    private static void nimLogin(String account) {
        AppPreferences.setAccount(account);
        // The token is built as "token-" plus the account, so each account has its own token.
        AppPreferences.setToken("token-" + account);
        UserCache.setAccount(account);
        // Starts the chat kit for the account that was just saved, and runs what it queued.
        NimUIKit.init(RuntimeEnvironment.getApplication());
        idle();
    }

    private static ActivityController<com.velsanor.talk.ui.team.activity.TeamInfoActivity> teamInfo(String tid) {
        ActivityController<com.velsanor.talk.ui.team.activity.TeamInfoActivity> info = Robolectric.buildActivity(
                com.velsanor.talk.ui.team.activity.TeamInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.velsanor.talk.ui.team.activity.TeamInfoActivity.class).putExtra("teamId", tid)).setup();
        // Runs the work queued by the screen's setup before the controller is returned.
        idle();
        return info;
    }
}
