package com.velsanor.talk.ui.redpacket;

import static com.velsanor.talk.AppTestSupport.await;
import static com.velsanor.talk.ui.wallet.WalletTestUser.click;
import static com.velsanor.talk.ui.wallet.WalletTestUser.idle;
import static com.velsanor.talk.ui.wallet.WalletTestUser.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenretix.sdk.wepay.WalletPayJobsTest;
import com.fenretix.sdk.wepay.features.payment.CheckoutCounterActivity;
import com.fenretix.sdk.wepay.widget.WbxNumberKeyboard;
import com.velsanor.server.LocalServers;
import com.velsanor.server.WalletEndpoints;
import com.velsanor.server.WePayServer;
import com.velsanor.talk.AppTestSupport;
import com.velsanor.talk.R;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.balancewallet.BalanceWalletJobsTest;
import com.velsanor.talk.ui.balancewallet.activity.AcceptSxyRedPacketActivity;
import com.velsanor.talk.ui.balancewallet.activity.BalanceWalletAuthorizationActivity;
import com.velsanor.talk.ui.balancewallet.activity.SxyRedPacketMessageActivity;
import com.velsanor.talk.ui.balancewallet.manage.OpenRpCallback;
import com.velsanor.talk.ui.balancewallet.manage.SxyRedPacketSkipManager;
import com.velsanor.talk.ui.llbalancewallet.activity.LlBalanceWalletActivity;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.redpacket.activity.AcceptRedPacketActivity;
import com.velsanor.talk.ui.redpacket.activity.MergedSendRedPacketActivity;
import com.velsanor.talk.ui.redpacket.activity.RedPacketMessageActivity;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.wallet.WalletTestUser;
import com.velsanor.talk.ui.wallet.cache.WalletSwitchCache;
import com.velsanor.talk.widget.PayPsdInputView;
import com.blankj.utilcode.util.CacheMemoryStaticUtils;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.session.SessionHelper;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.session.extension.RedPacketAttachment;
import com.netease.nim.uikit.session.extension.RedPacketOpenedAttachment;
import com.netease.nim.uikit.session.extension.SxyRedPacketAttachment;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nimlib.impl.NimCloud;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

/**
 * Red packets from a chat: paid from the sender's wallet with the pay password, opened by the
 * receivers (the money moves between the wallets), the group packet's details.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketJobsTest {

    private Activity host;
    private WalletTestUser alice;
    private WalletTestUser bob;

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        bob = WalletTestUser.create(host, null);
        alice = WalletTestUser.create(host, "10");
        alice.setPayPassword(host);
    }

    /** A sends B 2.00 in their chat; B opens it: A's wallet falls by 2.00, B's rises by it. */
    @Test
    public void sendsAndOpensAOneToOneRedPacket() {
        MergedSendRedPacketActivity send = sendScreen(bob.accid, true);
        ((EditText) send.findViewById(R.id.edt_crash)).setText("2.00");
        pay(send);
        assertEquals("8.00", WalletEndpoints.balanceOf(alice.accid).toPlainString());

        bob.login(host);
        IMMessage message = lastMessage(bob.accid, alice.accid, SessionTypeEnum.P2P);
        open(message, alice.accid, SessionTypeEnum.P2P);
        assertEquals("2.00", WalletEndpoints.balanceOf(bob.accid).toPlainString());
    }

    /** A sends 3.00 in 2 parts to a group; both members open it: they get the 3.00; its details list who got what. */
    @Test
    public void sendsAGroupRedPacketAndListsWhoGotWhat() {
        WalletTestUser carol = WalletTestUser.create(host, null);
        alice.login(host);
        String tid = AppTestSupport.team("红包群", bob.accid, carol.accid);

        MergedSendRedPacketActivity send = sendScreen(tid, false);
        ((EditText) send.findViewById(R.id.edt_crash)).setText("3.00");
        ((EditText) send.findViewById(R.id.edt_count)).setText("2");
        pay(send);
        assertEquals("7.00", WalletEndpoints.balanceOf(alice.accid).toPlainString());

        bob.login(host);
        open(lastMessage(bob.accid, tid, SessionTypeEnum.Team), tid, SessionTypeEnum.Team);
        carol.login(host);
        RedPacketMessageActivity details = open(lastMessage(carol.accid, tid, SessionTypeEnum.Team), tid, SessionTypeEnum.Team);
        RecyclerView list = details.findViewById(R.id.rv_redpacket);
        await("details listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 + 2);
        assertEquals("3.00", WalletEndpoints.balanceOf(bob.accid).add(WalletEndpoints.balanceOf(carol.accid)).toPlainString());
    }

    /**
     * With balance wallets, A's packets go by the default 零钱钱包 through the SDK's checkout (a wrong pay password refused
     * first): 6.60 to B, 1.88 in 2 parts to a group. B and C open them: the balance wallets move by the amounts, on the server
     * and on the wallet home.
     */
    @Test
    public void paysRedPacketsFromTheBalanceWalletByDefault() {
        BalanceWalletJobsTest.installSdk();
        WalletTestUser carol = WalletTestUser.create(host, null);
        BalanceWalletJobsTest.openWallet(carol);
        bob.login(host);
        BalanceWalletJobsTest.openWallet(bob);
        String tid = sendByDefault(carol, "6.60", "1.88", "2");
        assertEquals("1.52", homeBalance());

        bob.login(host);
        openFromBalanceWallet(lastMessage(bob.accid, alice.accid, SessionTypeEnum.P2P));
        openFromBalanceWallet(lastMessage(bob.accid, tid, SessionTypeEnum.Team));
        BigDecimal bobs = new BigDecimal(homeBalance());
        carol.login(host);
        openFromBalanceWallet(lastMessage(carol.accid, tid, SessionTypeEnum.Team));
        assertEquals("8.48", bobs.add(new BigDecimal(homeBalance())).toPlainString());
    }

    /** An empty amount or one over the balance is refused: the pay button stays off, the wallet refuses it too. */
    @Test
    public void refusesAnEmptyAmountAndOneOverTheBalance() {
        MergedSendRedPacketActivity send = sendScreen(bob.accid, true);
        assertFalse(send.findViewById(R.id.btn_pay).isEnabled());
        ((EditText) send.findViewById(R.id.edt_crash)).setText("20.00");
        idle();
        assertFalse(send.findViewById(R.id.btn_pay).isEnabled());

        String[] refused = new String[1];
        WalletApi.sendRedPacketToUser(false, WalletTestUser.PAY_PASSWORD, bob.accid, "20.00", "恭喜发财，大吉大利",
                new com.velsanor.talk.ui.request.AccountApi.ResultCallback<com.velsanor.talk.ui.wallet.model.SendRedpacketResponse>() {
                    @Override
                    public void onSuccess(com.velsanor.talk.ui.wallet.model.SendRedpacketResponse response) {
                        refused[0] = "sent";
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        refused[0] = msg;
                    }
                });
        await("refusal", () -> refused[0] != null);
        assertEquals("余额不足", refused[0]);
        assertEquals("10.00", WalletEndpoints.balanceOf(alice.accid).toPlainString());
    }

    /** The send screen, its payment turned from the balance wallet (the default) to the wallet. */
    private MergedSendRedPacketActivity sendScreen(String sessionId, boolean single) {
        MergedSendRedPacketActivity send = defaultSendScreen(sessionId, single);
        click(send, R.id.rel_select_payment);
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_cx).performClick();
        idle();
        return send;
    }

    /** The send screen as it opens: its payment the balance wallet. */
    private MergedSendRedPacketActivity defaultSendScreen(String sessionId, boolean single) {
        Intent intent = new Intent(host, MergedSendRedPacketActivity.class);
        intent.putExtra(MergedSendRedPacketActivity.KEY_TAG, single);
        intent.putExtra(MergedSendRedPacketActivity.KEY_SESSIONID, sessionId);
        intent.putExtra(MergedSendRedPacketActivity.KEY_TEAM_NUMBER, single ? 0 : 3);
        intent.putExtra(MergedSendRedPacketActivity.KEY_NEWEST, false);
        MergedSendRedPacketActivity send = Robolectric.buildActivity(MergedSendRedPacketActivity.class, intent).setup().get();
        TextView payment = send.findViewById(R.id.txt_payment);
        await("balance wallet payment", () -> "零钱钱包".contentEquals(payment.getText()));
        return send;
    }

    /** The chat the app opens with the session. */
    private Activity chat(String sessionId, SessionTypeEnum type) {
        if (type == SessionTypeEnum.P2P) {
            SessionHelper.startP2PSession(host, sessionId);
            return next(host, P2PMessageActivity.class);
        }
        SessionHelper.startTeamSession(host, sessionId);
        return next(host, TeamMessageActivity.class);
    }

    /** The visible texts of the views under view, one a line. */
    private static String texts(View view) {
        if (view instanceof TextView && view.isShown()) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The chat's messages and the texts of their rows, each bound as the list binds it. */
    private static String rows(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.messageListView);
        MsgAdapter adapter = (MsgAdapter) list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            BaseViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            list.addView(holder.itemView);
            Object attachment = adapter.getData().get(i).getAttachment();
            rows.append(attachment == null ? "" : attachment.getClass().getSimpleName()).append(": ").append(texts(holder.itemView));
            list.removeView(holder.itemView);
        }
        return rows.toString();
    }

    /** Each chat's "+" panel offers 红包, the first chat opened and those after it, a group's 专属红包 too. */
    @Test
    public void everyChatsPanelOffersRedPackets() {
        String tid = AppTestSupport.team("红包群", bob.accid);
        Activity first = chat(bob.accid, SessionTypeEnum.P2P);
        await("switches", () -> CacheMemoryStaticUtils.get("KEY_SXY_SWITCH") != null);
        Activity again = chat(bob.accid, SessionTypeEnum.P2P);
        Activity group = chat(tid, SessionTypeEnum.Team);
        for (Activity chat : new Activity[]{first, again, group}) {
            chat.findViewById(R.id.buttonMoreFuntionInText).performClick();
            assertTrue(("\n" + texts(chat.findViewById(R.id.actionsLayout))).contains("\n红包\n"));
        }
        assertTrue(texts(group.findViewById(R.id.actionsLayout)).contains("专属红包\n"));
    }

    /** 红包 switched off on the server before a login: the main screen that login opens asks again, the first one-to-one chat after it offers no 红包. */
    @Test
    public void aLoginTakesTheServersRedPacketSwitch() {
        chat(bob.accid, SessionTypeEnum.P2P);
        await("switches", () -> CacheMemoryStaticUtils.get("KEY_SXY_SWITCH") != null);
        Object earlier = CacheMemoryStaticUtils.get("KEY_SXY_SWITCH");
        System.setProperty("talk.wallet.switch.sxy_normal_redpack_show", "0");
        try {
            alice.login(host);
            Robolectric.buildActivity(MainActivity.class).setup();
            await("switches asked again", () -> CacheMemoryStaticUtils.get("KEY_SXY_SWITCH") != earlier);
            Activity chat = chat(bob.accid, SessionTypeEnum.P2P);
            chat.findViewById(R.id.buttonMoreFuntionInText).performClick();
            assertFalse(("\n" + texts(chat.findViewById(R.id.actionsLayout))).contains("\n红包\n"));
        } finally {
            System.clearProperty("talk.wallet.switch.sxy_normal_redpack_show");
            Object off = CacheMemoryStaticUtils.get("KEY_SXY_SWITCH");
            WalletSwitchCache.refreshSwitches(); // the other tests' chats find the switches on again
            await("switches back", () -> CacheMemoryStaticUtils.get("KEY_SXY_SWITCH") != off);
        }
    }

    /** A's open chat with B shows the packet A just sent; once B opened it, A's chat tells it as text. */
    @Test
    public void theSendersChatShowsThePacketAndTheOpenedNotice() {
        Activity chat = chat(bob.accid, SessionTypeEnum.P2P);
        MergedSendRedPacketActivity send = sendScreen(bob.accid, true);
        ((EditText) send.findViewById(R.id.edt_crash)).setText("1.00");
        pay(send);
        assertTrue(rows(chat).contains("RedPacketAttachment"));

        bob.login(host);
        open(lastMessage(bob.accid, alice.accid, SessionTypeEnum.P2P), alice.accid, SessionTypeEnum.P2P);
        alice.login(host);
        assertTrue(rows(chat(bob.accid, SessionTypeEnum.P2P)).contains("领取了你的红包\n"));
    }

    /** B's notice of opening A's group packet reaches C, who is neither: C's open chat does not take it, C's history drops it. */
    @Test
    public void aMemberNotInvolvedSeesNoOpenedNotice() {
        WalletTestUser carol = WalletTestUser.create(host, null);
        String tid = AppTestSupport.team("红包群", alice.accid, bob.accid);
        Activity chat = chat(tid, SessionTypeEnum.Team);
        RedPacketOpenedAttachment notice = RedPacketOpenedAttachment.obtain(alice.accid, bob.accid, "RP1", false, "恭喜发财，大吉大利", "m1", null);
        NimCloud.get().sendAs(bob.accid, MessageBuilder.createCustomMessage(tid, SessionTypeEnum.Team, "", notice));
        NimCloud.get().sendAs(bob.accid, MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "谢谢"));
        idle();
        assertTrue(rows(chat).contains("谢谢"));
        assertFalse(rows(chat).contains("RedPacketOpenedAttachment"));
        assertTrue(NimCloud.get().messagesOf(carol.accid, tid, SessionTypeEnum.Team).stream()
                .noneMatch(m -> m.getAttachment() instanceof RedPacketOpenedAttachment));
    }

    /** Pay: the password dialog, the six digits, the packet sent into the chat. */
    private static void pay(MergedSendRedPacketActivity send) {
        idle();
        click(send, R.id.btn_pay);
        PayPsdInputView input = ShadowDialog.getLatestDialog().findViewById(R.id.edt_password);
        input.setText(WalletTestUser.PAY_PASSWORD);
        await("packet sent", send::isFinishing);
        org.robolectric.Shadows.shadowOf(send).clearNextStartedActivities(); // the pay helper's storage permission request
    }

    /** Pay in the SDK's checkout the send screen opens: a wrong pay password is refused, the right one pays. */
    private static void payInCheckout(MergedSendRedPacketActivity send) {
        idle();
        click(send, R.id.btn_pay);
        await("checkout counter", () -> org.robolectric.Shadows.shadowOf(send).peekNextStartedActivity() != null);
        CheckoutCounterActivity counter = next(send, CheckoutCounterActivity.class);
        WbxNumberKeyboard keyboard = counter.findViewById(com.fenretix.sdk.wepay.R.id.keyboardView);
        WalletPayJobsTest.type(keyboard, "135791");
        await("wrong password refused", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).startsWith("支付密码错误"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        WalletPayJobsTest.type(keyboard, BalanceWalletJobsTest.SDK_PASSWORD);
        await("packet paid", () -> counter.isFinishing() && send.isFinishing());
    }

    /** The balance the wallet home shows: the server's. */
    private static String homeBalance() {
        String server = WePayServer.balance(AppConfig.appId, AppPreferences.getSxyWalletId()).toPlainString();
        TextView money = Robolectric.buildActivity(LlBalanceWalletActivity.class).setup().get().findViewById(R.id.tv_money);
        await("home shows " + server, () -> server.contentEquals(money.getText()));
        return server;
    }

    /** The newest red packet in the account's session (an opened-packet notice may follow it). */
    private static IMMessage lastMessage(String account, String sessionId, SessionTypeEnum type) {
        List<IMMessage> messages = NimCloud.get().messagesOf(account, sessionId, type);
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getAttachment() instanceof RedPacketAttachment || messages.get(i).getAttachment() instanceof SxyRedPacketAttachment) {
                return messages.get(i);
            }
        }
        throw new AssertionError("no red packet in " + messages);
    }

    /** The chat's tap on the packet: its status, the open page, the open button; returns the details page. */
    private RedPacketMessageActivity open(IMMessage message, String sessionId, SessionTypeEnum type) {
        RedPacketAttachment attachment = (RedPacketAttachment) message.getAttachment();
        RedPacketSkipManage.grabRedPacket(host, message, new RedPacketContext(message.getFromAccount(), sessionId, type, null), attachment.getRedpackageinfo());
        await("open page", () -> org.robolectric.Shadows.shadowOf(host).peekNextStartedActivity() != null);
        AcceptRedPacketActivity accept = next(host, AcceptRedPacketActivity.class);
        click(accept, R.id.iv_open_redpacket);
        await("opened", accept::isFinishing);
        return next(accept, RedPacketMessageActivity.class);
    }

    /** Alice opens her balance wallet with 10.00 and sends Bob one packet and their group with Carol another, by the default payment. */
    private String sendByDefault(WalletTestUser carol, String toBob, String toGroup, String parts) {
        alice.login(host);
        BalanceWalletJobsTest.openWallet(alice);
        WePayServer.deposit(AppConfig.appId, AppPreferences.getSxyWalletId(), "10.00");
        BalanceWalletJobsTest.prepareSdk(AppConfig.appId);
        String tid = AppTestSupport.team("红包群", bob.accid, carol.accid);
        MergedSendRedPacketActivity single = defaultSendScreen(bob.accid, true);
        ((EditText) single.findViewById(R.id.edt_crash)).setText(toBob);
        payInCheckout(single);
        MergedSendRedPacketActivity group = defaultSendScreen(tid, false);
        ((EditText) group.findViewById(R.id.edt_crash)).setText(toGroup);
        ((EditText) group.findViewById(R.id.edt_count)).setText(parts);
        payInCheckout(group);
        return tid;
    }

    /** The chat's tap on a balance-wallet packet: its status, the open page, the open button, the details page. */
    private void openFromBalanceWallet(IMMessage message) {
        tap(message);
        await("open page", () -> org.robolectric.Shadows.shadowOf(host).peekNextStartedActivity() != null);
        AcceptSxyRedPacketActivity accept = next(host, AcceptSxyRedPacketActivity.class);
        click(accept, R.id.iv_open_redpacket);
        await("opened", accept::isFinishing);
        next(accept, SxyRedPacketMessageActivity.class);
    }

    /** The chat's tap on a balance-wallet packet. */
    private void tap(IMMessage message) {
        SxyRedPacketAttachment attachment = (SxyRedPacketAttachment) message.getAttachment();
        SxyRedPacketSkipManager.openRedPacket(host, message, new OpenRpCallback(message.getFromAccount(), message.getSessionId(), message.getSessionType(), null), attachment.getRedpackageinfo());
    }

    /**
     * Receivers with no balance wallet tap A's 零钱红包: B, without the real-name check, is asked for it; C, with it, taps
     * the group packet, opens the wallet on the page it leads to, then opens the packet: 2.00 in C's wallet, server and home.
     */
    @Test
    public void aReceiverWithoutABalanceWalletIsLedToOpenOne() {
        BalanceWalletJobsTest.installSdk();
        WalletTestUser carol = WalletTestUser.create(host, null);
        BalanceWalletJobsTest.realName(null);
        String tid = sendByDefault(carol, "1.00", "2.00", "1");

        bob.login(host);
        tap(lastMessage(bob.accid, alice.accid, SessionTypeEnum.P2P));
        await("real-name prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && "为了您的资金安全，请先完成实名认证".contentEquals(org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        carol.login(host);
        tap(lastMessage(carol.accid, tid, SessionTypeEnum.Team));
        await("wallet opening", () -> org.robolectric.Shadows.shadowOf(host).peekNextStartedActivity() != null);
        BalanceWalletAuthorizationActivity authorize = next(host, BalanceWalletAuthorizationActivity.class);
        BalanceWalletJobsTest.clickText(authorize, "确定开通");
        await("wallet opened", authorize::isFinishing);
        openFromBalanceWallet(lastMessage(carol.accid, tid, SessionTypeEnum.Team));
        assertEquals("2.00", homeBalance());
    }
}
