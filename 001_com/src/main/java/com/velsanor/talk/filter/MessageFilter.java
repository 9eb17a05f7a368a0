/*
 * Hides certain incoming chat messages and their recent-contact entries from the current account.
 * The receive observer tests each message with shouldFilter, removes matches from the delivered
 * list and records them by UUID in filteredMessages. The recent-contact observer then drops
 * contacts whose latest message was recorded. On a later recent-contact event, it moves each
 * recorded message's session into hiddenSessionIds and deletes that message's chat history. Both
 * observers share the two static maps, and register must be called before either runs.
 */
package com.velsanor.talk.filter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.session.AaAttachment;
import com.netease.nim.uikit.session.AaOpenedAttachment;
import com.netease.nim.uikit.session.WebRtcMessageAttachment;
import com.netease.nim.uikit.session.extension.NewRedPacketAttachment;
import com.netease.nim.uikit.session.extension.NewRedPacketOpenedAttachment;
import com.netease.nim.uikit.session.extension.RedPacketAttachment;
import com.netease.nim.uikit.session.extension.RedPacketOpenedAttachment;
import com.netease.nim.uikit.session.extension.SxyRedPacketAttachment;
import com.netease.nim.uikit.session.extension.SxyRedPacketOpenedAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageFilter {
    /**
     * Messages hidden by the receive observer, keyed by UUID; filled by messageObserver and
     * emptied by recentContactObserver after their history is deleted.
     */
    private static Map<String, IMMessage> filteredMessages = new HashMap();
    /**
     * Keyed by session ID and holding the filtered message for that session; set for one
     * recent-contact event after deletion, then cleared on the next.
     */
    private static Map<String, IMMessage> hiddenSessionIds = new HashMap();
    private static Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages != null) {
                Iterator<IMMessage> it = messages.iterator();
                while (it.hasNext()) {
                    IMMessage message = it.next();
                    // Removing through the iterator drops the message from the list handed to this
                    // observer while it loops; a duplicate UUID just overwrites the earlier entry.
                    if (MessageFilter.shouldFilter(message)) {
                        MessageFilter.filteredMessages.put(message.getUuid(), message);
                        it.remove();
                    }
                }
            }
        }
    };
    /**
     * Takes two passes over shared state: it first prunes the contact list, then either clears
     * hiddenSessionIds or turns pending filtered messages into hidden sessions.
     */
    private static Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> contacts) {
            if (contacts != null) {
                Iterator<RecentContact> it = contacts.iterator();
                while (it.hasNext()) {
                    RecentContact contact = it.next();
                    // A contact whose newest message was filtered is left out of the list.
                    if (MessageFilter.filteredMessages.containsKey(contact.getRecentMessageId())) {
                        it.remove();
                    } else if (MessageFilter.filteredMessages.isEmpty() && MessageFilter.hiddenSessionIds.containsKey(contact.getContactId()) && contact.getRecentMessageId().isEmpty()) {
                        it.remove();
                    }
                }
            }
            try {
                // The hidden set lasts exactly one event: if it was filled on the previous event
                // it is cleared now, and pending filtered messages wait until a later event.
                if (!MessageFilter.hiddenSessionIds.isEmpty()) {
                    MessageFilter.hiddenSessionIds.clear();
                } else if (!MessageFilter.filteredMessages.isEmpty()) {
                    // Each filtered message's session is recorded before its history is deleted,
                    // so the next event can still hide that now-empty session; two messages in the
                    // same session leave only the last one in the map.
                    for (String id : MessageFilter.filteredMessages.keySet()) {
                        MessageFilter.hiddenSessionIds.put(((IMMessage) MessageFilter.filteredMessages.get(id)).getSessionId(), MessageFilter.filteredMessages.get(id));
                        NIMClient.getService(MsgService.class).deleteChattingHistory((IMMessage) MessageFilter.filteredMessages.get(id));
                    }
                    MessageFilter.filteredMessages.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Exposes the live map, not a copy, to code in the same package.
     */
    static Map getFilteredMessages() {
        return filteredMessages;
    }

    /**
     * The second argument true subscribes both observers with the SDK; unregister passes false to
     * remove the same instances.
     */
    public static void register() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
    }

    /**
     * Must get the same observer instances that register added, which the static fields provide.
     */
    public static void unregister() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
    }

    // Whether the message should be hidden from the current account.
    public static boolean shouldFilter(IMMessage message) {
        // A null message is never hidden.
        if (message == null) {
            return false;
        }
        if (message.getAttachment() instanceof RedPacketAttachment) {
            RedPacketAttachment attachment = (RedPacketAttachment) message.getAttachment();
            // Example: current account "a" gets an incoming packet whose specified account is "b",
            // so it is hidden. If "b" is the current account, the specified account is empty or
            // the message is outgoing, it stays visible.
            if (attachment == null || TextUtils.isEmpty(attachment.getSpecified()) || message.getDirect() != MsgDirectionEnum.In || TextUtils.equals(UserCache.getAccount(), attachment.getSpecified())) {
                return false;
            }
            return true;
        } else if (message.getAttachment() instanceof RedPacketOpenedAttachment) {
            if (((RedPacketOpenedAttachment) message.getAttachment()).belongTo(UserCache.getAccount())) {
                return false;
            }
            return true;
        } else if (message.getAttachment() instanceof NewRedPacketAttachment) {
            NewRedPacketAttachment attachment = (NewRedPacketAttachment) message.getAttachment();
            if (attachment == null || TextUtils.isEmpty(attachment.getSpecified()) || message.getDirect() != MsgDirectionEnum.In || TextUtils.equals(UserCache.getAccount(), attachment.getSpecified())) {
                return false;
            }
            return true;
        } else if (message.getAttachment() instanceof NewRedPacketOpenedAttachment) {
            if (((NewRedPacketOpenedAttachment) message.getAttachment()).belongTo(UserCache.getAccount())) {
                return false;
            }
            return true;
        } else if (message.getAttachment() instanceof SxyRedPacketAttachment) {
            SxyRedPacketAttachment attachment = (SxyRedPacketAttachment) message.getAttachment();
            if (attachment == null || TextUtils.isEmpty(attachment.getSpecified()) || message.getDirect() != MsgDirectionEnum.In || TextUtils.equals(UserCache.getAccount(), attachment.getSpecified())) {
                return false;
            }
            return true;
        } else if (message.getAttachment() instanceof SxyRedPacketOpenedAttachment) {
            if (((SxyRedPacketOpenedAttachment) message.getAttachment()).belongTo(UserCache.getAccount())) {
                return false;
            }
            return true;
        } else if (message.getAttachment() instanceof AaOpenedAttachment) {
            if (((AaOpenedAttachment) message.getAttachment()).belongTo(UserCache.getAccount())) {
                return false;
            }
            return true;
        } else if (message.getAttachment() instanceof AaAttachment) {
            // Unlike the other types, AA requests also pass the sender's account to belongTo.
            if (((AaAttachment) message.getAttachment()).belongTo(UserCache.getAccount(), message.getFromAccount())) {
                return false;
            }
            return true;
        } else if (message.getAttachment() instanceof NotificationAttachment) {
            NotificationAttachment attachment = (NotificationAttachment) message.getAttachment();
            // Only team-update and leave-team notifications can be hidden; every other
            // notification type falls through to false.
            if (attachment.getType() == NotificationType.UpdateTeam) {
                for (Map.Entry<TeamFieldEnum, Object> field : ((UpdateTeamAttachment) attachment).getUpdatedFields().entrySet()) {
                    // The first icon or announcement change hides the whole notification, whatever
                    // other fields it updated.
                    if (field.getKey() == TeamFieldEnum.ICON || field.getKey() == TeamFieldEnum.Announcement) {
                        return true;
                    }
                    // Reset for each field so a mode read from an earlier field cannot carry over.
                    String mode = "";
                    if (field.getKey() == TeamFieldEnum.Extension) {
                        try {
                            // Example: an extension value {"mode":"allmute"} hides the message. A
                            // missing mode key leaves mode null, which does not equal "allmute". A
                            // parse error is caught and the loop moves to the next field.
                            JSONObject jsonObj = JSON.parseObject(field.getValue().toString());
                            if (jsonObj != null) {
                                mode = jsonObj.getString("mode");
                            }
                            if (TextUtils.equals("allmute", mode)) {
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (field.getKey() == TeamFieldEnum.Ext_Server_Only) {
                        try {
                            JSONObject jsonObj2 = JSON.parseObject(field.getValue().toString());
                            if (jsonObj2 != null) {
                                mode = jsonObj2.getString("mode");
                            }
                            if (TextUtils.equals("sealteam", mode)) {
                                return true;
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            } else if (attachment.getType() == NotificationType.LeaveTeam) {
                return true;
            }
            return false;
        } else if (!(message.getAttachment() instanceof WebRtcMessageAttachment)) {
            return false;
        } else {
            return false;
        }
    }
}
