package com.netease.nim.uikit;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.RobotInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.contact.ContactEventListener;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.reminder.ReminderManager;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.SessionHelper;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.session.module.MsgForwardFilter;
import com.netease.nim.uikit.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderFactory;
import com.velsanor.talk.ui.request.AppPreferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat kit's entry: started once by the app, it logs the saved account in to the IM SDK, fills
 * the user and team caches, sets up the chat screens and opens them.
 */
public final class NimUIKit {

    /**
     * Always the application context, so holding it statically keeps no activity alive.
     */
    private static Context context;
    private static String account;
    /**
     * Set by startChatting for team sessions only, and never cleared.
     */
    private static String teamId;

    /**
     * P2P chats get a default customization; team chats get null until one is set.
     */
    private static SessionCustomization commonP2PSessionCustomization = new DefaultP2PSessionCustomization();
    private static SessionCustomization commonTeamSessionCustomization;
    private static RecentCustomization recentCustomization;
    private static SessionEventListener sessionListener;
    private static ContactEventListener contactEventListener = new DefaultContactEventListener();
    private static MsgForwardFilter msgForwardFilter;
    private static MsgRevokeFilter msgRevokeFilter;
    private static final List<OnlineStateChangeListener> onlineStateChangeListeners = new ArrayList<>();

    /**
     * Starts the kit. An account saved by an earlier login (UserCache's, with the token in the
     * preferences) is logged in to the IM SDK again, as its auto-login does.
     * The chat screens' setup and observers are made once in a process, by whichever screen starts it first.
     */
    public static void init(Context context) {
        // True only when init already ran in this process; the first call finds context still
        // null.
        boolean started = NimUIKit.context == context.getApplicationContext();
        NimUIKit.context = context.getApplicationContext();
        UserCache.setContext(context);
        ScreenUtil.init(context);
        String token = AppPreferences.getToken();
        // Auto-login needs both the account from setAccount and a saved token; if either is empty,
        // null is passed and the SDK starts without logging in.
        LoginInfo loginInfo = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token) ? new LoginInfo(account, token) : null;
        NIMClient.init(context, loginInfo);
        // Runs after NIMClient.init, on every call, including repeated ones.
        buildCache();
        // Everything below runs once per process.
        if (started) {
            return;
        }
        SessionHelper.init();
        NimInitManager.getInstance().init(true);
    }

    private static void buildCache() {
        NimUserInfoCache.getInstance().buildCache();
        TeamDataCache.getInstance().buildCache();
        // clearCache removes these observers again.
        TeamDataCache.getInstance().registerObservers(true);
        ReminderManager.getInstance().registerObservers(true);
    }

    /** Forgets the cached users, teams and robots (at logout). */
    public static void clearCache() {
        // Undoes the registrations made in buildCache; the observers go off before the data is
        // cleared.
        TeamDataCache.getInstance().registerObservers(false);
        ReminderManager.getInstance().registerObservers(false);
        NimUserInfoCache.getInstance().clear();
        TeamDataCache.getInstance().clear();
        // Robot info is cleared here, though buildCache does not build it.
        RobotInfoCache.getInstance().clear();
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    /** The team of the team chat opened last. */
    public static String getTeamId() {
        return teamId;
    }

    public static NimUserInfoCache getUserInfoProvider() {
        return NimUserInfoCache.getInstance();
    }

    // ------------------------------------------------------------------ opening chats

    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        startChatting(context, account, SessionTypeEnum.P2P, commonP2PSessionCustomization, anchor);
    }

    public static void startTeamSession(Context context, String tid, IMMessage anchor) {
        // Uses the team customization as last set, null if it was never set, with no back-to
        // class.
        startChatting(context, tid, SessionTypeEnum.Team, commonTeamSessionCustomization, null, anchor);
    }

    public static void startChatting(Context context, String id, SessionTypeEnum sessionType, SessionCustomization customization, IMMessage anchor) {
        startChatting(context, id, sessionType, customization, null, anchor);
    }

    public static void startChatting(Context context, String id, SessionTypeEnum sessionType, SessionCustomization customization,
                                     Class<? extends Activity> backToClass, IMMessage anchor) {
        // Other session types open no screen.
        if (sessionType == SessionTypeEnum.P2P) {
            P2PMessageActivity.start(context, id, customization, anchor);
        } else if (sessionType == SessionTypeEnum.Team) {
            // Recorded before the screen starts, so getTeamId already returns this team while the
            // screen opens.
            teamId = id;
            TeamMessageActivity.start(context, id, customization, backToClass, anchor);
        }
    }

    public static void startContactSelect(Context context, ContactSelectActivity.Option option, int requestCode) {
        ContactSelectActivity.startActivityForResult(context, option, requestCode);
    }

    // ------------------------------------------------------------------ customizations

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }

    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        commonTeamSessionCustomization = customization;
    }

    public static void setRecentCustomization(RecentCustomization customization) {
        recentCustomization = customization;
    }

    public static RecentCustomization getRecentCustomization() {
        return recentCustomization;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static ContactEventListener getContactEventListener() {
        return contactEventListener;
    }

    public static void setMsgForwardFilter(MsgForwardFilter filter) {
        msgForwardFilter = filter;
    }

    public static MsgForwardFilter getMsgForwardFilter() {
        return msgForwardFilter;
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        msgRevokeFilter = filter;
    }

    public static MsgRevokeFilter getMsgRevokeFilter() {
        return msgRevokeFilter;
    }

    /** The holder that shows tip messages. */
    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        MsgViewHolderFactory.registerTipMsgViewHolder(viewHolder);
    }

    // ------------------------------------------------------------------ online state

    /** The IM SDK here publishes no online states, so the contact lists do not show them. */
    public static boolean enableOnlineState() {
        return false;
    }

    public static void addOnlineStateChangeListeners(OnlineStateChangeListener listener) {
        // The same listener can be added twice; each remove drops one copy.
        onlineStateChangeListeners.add(listener);
    }

    public static void removeOnlineStateChangeListeners(OnlineStateChangeListener listener) {
        onlineStateChangeListeners.remove(listener);
    }
}
