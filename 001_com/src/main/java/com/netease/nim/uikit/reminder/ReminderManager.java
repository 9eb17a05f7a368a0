package com.netease.nim.uikit.reminder;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The unread counts behind the app's badges: unread chat messages (kept up to date from the recent
 * sessions), team invitations and tribe applications (from the unread system notices) and the
 * counts other parts of the app report here.
 */
public class ReminderManager {

    public static final int SESSION = 0;
    public static final int CONTACT = 1;
    public static final int NEW_CONTACT = 2;
    public static final int TEAM_INVITATION = 3;
    public static final int TRIBE_APPLY = 4;
    public static final int TEAM_NEW_MSG_NOTICE = 5;
    public static final int FRIEND_CIRCLE = 6;

    public interface UnreadNumChangedCallback {
        void onUnreadNumChanged(ReminderItem item);
    }

    private static final ReminderManager instance = new ReminderManager();

    public static ReminderManager getInstance() {
        return instance;
    }

    private final List<UnreadNumChangedCallback> callbacks = new ArrayList<>();
    private int mCurrentNum;
    private int contactUnreadNum;
    private int newContactUnreadNum;
    private int teamNewMsgNoticeUnreadNum;
    private int friendCircleUnreadNum;

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recents) {
            updateSessionUnreadNum(NIMClient.getService(MsgService.class).getTotalUnreadCount());
        }
    };

    /** Follows the recent sessions of the logged-in account (NimUIKit.init starts it). */
    public void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, register);
        if (register) {
            updateSessionUnreadNum(NIMClient.getService(MsgService.class).getTotalUnreadCount());
        }
    }

    public void registerUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        callbacks.remove(callback);
    }

    private void notify(int id, int unread) {
        ReminderItem item = new ReminderItem(id);
        item.setUnread(unread);
        for (UnreadNumChangedCallback c : new ArrayList<>(callbacks)) {
            c.onUnreadNumChanged(item);
        }
    }

    // ------------------------------------------------------------------ chats

    public void updateSessionUnreadNum(int unreadNum) {
        mCurrentNum = unreadNum;
        notify(SESSION, unreadNum);
    }

    /** Unread chat messages of all sessions. */
    public int getmCurrentNum() {
        return mCurrentNum;
    }

    // ------------------------------------------------------------------ system notices

    private static int unreadNotices(SystemMessageType... types) {
        return NIMClient.getService(SystemMessageService.class).querySystemMessageUnreadCountByType(Arrays.asList(types));
    }

    private void readNotices(int id, SystemMessageType... types) {
        NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCountByType(Arrays.asList(types));
        notify(id, 0);
    }

    public int getTeamInvitationUnreadNum() {
        return unreadNotices(SystemMessageType.TeamInvite);
    }

    public void clearTeamInvitationUnreadNum() {
        readNotices(TEAM_INVITATION, SystemMessageType.TeamInvite);
    }

    public int getTribeApplyJoinTeamUnreadNum() {
        return unreadNotices(SystemMessageType.ApplyJoinTeam, SystemMessageType.RejectTeamApply);
    }

    public void clearTribeApplyJoinTeamUnreadNum() {
        readNotices(TRIBE_APPLY, SystemMessageType.ApplyJoinTeam, SystemMessageType.RejectTeamApply);
    }

    // ------------------------------------------------------------------ counts reported by the app

    public void updateContactUnreadNum(int unreadNum) {
        contactUnreadNum = unreadNum;
        notify(CONTACT, unreadNum);
    }

    public void clearContactUnreadNum() {
        updateContactUnreadNum(0);
    }

    public void updateNewContactUnreadNum(int unreadNum) {
        newContactUnreadNum = unreadNum;
        notify(NEW_CONTACT, unreadNum);
    }

    public void clearNewContactUnreadNum() {
        updateNewContactUnreadNum(0);
    }

    public void updateTeamNewMsgNoticeUnreadNum(int unreadNum) {
        teamNewMsgNoticeUnreadNum = unreadNum;
        notify(TEAM_NEW_MSG_NOTICE, unreadNum);
    }

    public int getTeamNewMsgNoticeUnreadNum() {
        return teamNewMsgNoticeUnreadNum;
    }

    public void clearTeamNewMsgNoticeUnreadNum() {
        updateTeamNewMsgNoticeUnreadNum(0);
    }

    public void updateFriendCircleUnreadNum(int unreadNum) {
        friendCircleUnreadNum = unreadNum;
        notify(FRIEND_CIRCLE, unreadNum);
    }
}
