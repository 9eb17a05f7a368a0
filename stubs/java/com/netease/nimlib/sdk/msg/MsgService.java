// Stand-in for the NetEase NIM SDK (no registry serves it): sending, storing and querying messages and recent sessions.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.List;

public interface MsgService {
    /** Pass as account to setChattingAccount when no session is open. */
    String MSG_CHATTING_ACCOUNT_NONE = "";

    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify);

    InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time);

    void updateIMMessageStatus(IMMessage message);

    AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    void setChattingAccount(String account, SessionTypeEnum sessionType);

    void sendMessageReceipt(String sessionId, IMMessage message);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    void updateRecent(RecentContact recent);

    void deleteRecentContact2(String account, SessionTypeEnum sessionType);

    int getTotalUnreadCount();

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit);

    /** Messages of the anchor's session, older than it, whose text holds the keyword (newest first); fromAccounts null for any sender. */
    InvocationFuture<List<IMMessage>> searchMessageHistory(String keyword, List<String> fromAccounts, IMMessage anchor, int limit);

    /** Per session with messages whose text holds the keyword: the newest such message and how many (at most limit sessions). */
    List<MsgIndexRecord> searchAllSessionBlock(String keyword, int limit);

    List<MsgIndexRecord> searchSessionBlock(String query, SessionTypeEnum sessionType, String sessionId);

    /** Recalls a sent message from the sender's and the receivers' stores; the receivers are told. */
    InvocationFuture<Void> revokeMessage(IMMessage message);

    void deleteChattingHistory(IMMessage message);

    void clearChattingHistory(String account, SessionTypeEnum sessionType);

    void clearServerHistory(String account, SessionTypeEnum sessionType);
}
