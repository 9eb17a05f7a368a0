// Stand-in for the NetEase NIM SDK (no registry serves it): sending, storing and querying the logged-in account's messages.
package com.netease.nimlib.impl;

import android.net.Uri;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MsgServiceImpl implements MsgService {
    private final NimCloud cloud;

    MsgServiceImpl(NimCloud cloud) {
        this.cloud = cloud;
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        // The future comes back already completed, holding the result of the in-memory send, and
        // the resend flag is ignored. In the NIM SDK, sendMessage's future completes later, once
        // the server answers.
        int code = cloud.send((MessageImpl) message);
        return code == ResponseCode.RES_SUCCESS ? DoneFuture.<Void>ok(null) : DoneFuture.<Void>failed(code);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        if (cloud.account() == null) {
            return DoneFuture.failed(ResponseCode.RES_UNLOGIN);
        }
        MessageImpl m = (MessageImpl) message;
        NimCloud.Box box = cloud.mine();
        box.put(m);
        boolean chatting = m.getSessionId().equals(cloud.chattingId) && m.getSessionType() == cloud.chattingType;
        boolean count = m.getDirect() == MsgDirectionEnum.In && !chatting
                && (m.getConfig() == null || m.getConfig().enableUnreadCount);
        RecentContact recent = box.touch(m, count);
        if (notify) {
            cloud.fire("receive", new ArrayList<>(Collections.singletonList(m)));
        }
        cloud.fire("recent", new ArrayList<>(Collections.singletonList(recent)));
        return DoneFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        ((MessageImpl) message).setTime(time);
        return saveMessageToLocal(message, notify);
    }

    @Override
    public void updateIMMessageStatus(IMMessage message) {
        if (cloud.account() == null) {
            return;
        }
        MessageImpl stored = cloud.mine().find(message.getUuid());
        if (stored != null && stored != message) {
            stored.setStatus(message.getStatus());
        }
    }

    /** Copies the file behind the attachment's url to its save path. */
    @Override
    public AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        if (!(message.getAttachment() instanceof FileAttachment)) {
            return DoneFuture.failed(ResponseCode.RES_EUNKNOWN);
        }
        FileAttachment a = (FileAttachment) message.getAttachment();
        String target = a.getPathForSave();
        try {
            // The NIM SDK downloads the attachment over the network. Here the url's path is opened
            // as a file on this device, and the thumb flag is ignored. A url that does not point
            // at a local file fails with RES_ENONEXIST.
            Uri uri = Uri.parse(a.getUrl());
            File source = new File(uri.getPath());
            try (InputStream in = new java.io.FileInputStream(source); OutputStream out = new java.io.FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            a.setPath(target);
            message.setAttachStatus(AttachStatusEnum.transferred);
            cloud.fire("status", message);
            return DoneFuture.ok(null);
        } catch (Exception e) {
            message.setAttachStatus(AttachStatusEnum.fail);
            cloud.fire("status", message);
            return DoneFuture.failed(ResponseCode.RES_ENONEXIST);
        }
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        cloud.parser = parser;
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        cloud.chattingId = account;
        cloud.chattingType = sessionType;
        if (!MSG_CHATTING_ACCOUNT_NONE.equals(account)) {
            clearUnreadCount(account, sessionType);
        }
    }

    /** Marks the peer's messages up to this one as read on the peer's side. */
    @Override
    public void sendMessageReceipt(String sessionId, IMMessage message) {
        if (cloud.account() == null) {
            return;
        }
        NimCloud.Box peer = cloud.box(sessionId);
        for (MessageImpl m : peer.session(cloud.account(), SessionTypeEnum.P2P)) {
            if (m.getDirect() == MsgDirectionEnum.Out && m.getTime() <= message.getTime()) {
                m.setRemoteRead(true);
            }
        }
        if (sessionId.equals(cloud.account())) {
            cloud.fire("receipt", Collections.singletonList(new MessageReceipt(cloud.account(), message.getTime())));
        }
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> list = new ArrayList<>();
        if (cloud.account() != null) {
            list.addAll(cloud.mine().recents.values());
            Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        }
        return DoneFuture.ok(list);
    }

    @Override
    public void updateRecent(RecentContact recent) {
        if (cloud.account() == null) {
            return;
        }
        RecentContactImpl stored = cloud.mine().recents.get(NimCloud.key(recent.getContactId(), recent.getSessionType()));
        if (stored != null && stored != recent) {
            stored.setTag(recent.getTag());
            stored.setExtension(recent.getExtension());
        }
    }

    @Override
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        if (cloud.account() == null) {
            return;
        }
        RecentContact removed = cloud.mine().recents.remove(NimCloud.key(account, sessionType));
        if (removed != null) {
            cloud.fire("recentDeleted", removed);
        }
    }

    private void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        if (cloud.account() == null) {
            return;
        }
        RecentContactImpl r = cloud.mine().recents.get(NimCloud.key(account, sessionType));
        if (r != null && r.getUnreadCount() > 0) {
            r.setUnreadCount(0);
            cloud.fire("recent", new ArrayList<>(Collections.singletonList(r)));
        }
    }

    @Override
    public int getTotalUnreadCount() {
        int n = 0;
        if (cloud.account() != null) {
            for (RecentContactImpl r : cloud.mine().recents.values()) {
                n += r.getUnreadCount();
            }
        }
        return n;
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> list = new ArrayList<>();
        if (cloud.account() != null && uuids != null) {
            for (String uuid : uuids) {
                MessageImpl m = cloud.mine().find(uuid);
                if (m != null) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    /** Messages of the anchor's session before (QUERY_OLD) or after it; an anchor with time 0 stands for now. */
    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        if (cloud.account() == null) {
            return DoneFuture.failed(ResponseCode.RES_UNLOGIN);
        }
        long time = anchor.getTime() == 0 ? Long.MAX_VALUE : anchor.getTime();
        List<MessageImpl> all = cloud.mine().session(anchor.getSessionId(), anchor.getSessionType());
        List<IMMessage> hit = new ArrayList<>();
        if (direction == QueryDirectionEnum.QUERY_OLD) {
            for (int i = all.size() - 1; i >= 0 && hit.size() < limit; i--) {
                MessageImpl m = all.get(i);
                if (m.getTime() < time || (m.getTime() == time && !m.isTheSame(anchor) && anchor.getTime() != 0)) {
                    hit.add(m);
                }
            }
            Collections.reverse(hit);
        } else {
            for (MessageImpl m : all) {
                if (hit.size() >= limit) {
                    break;
                }
                if (m.getTime() > time) {
                    hit.add(m);
                }
            }
        }
        if (!asc) {
            Collections.reverse(hit);
        }
        return DoneFuture.ok(hit);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit) {
        if (cloud.account() == null) {
            return DoneFuture.failed(ResponseCode.RES_UNLOGIN);
        }
        List<IMMessage> hit = new ArrayList<>();
        List<MessageImpl> all = cloud.mine().session(anchor.getSessionId(), anchor.getSessionType());
        for (int i = all.size() - 1; i >= 0 && hit.size() < limit; i--) {
            MessageImpl m = all.get(i);
            if (m.getMsgType() == type && m.getTime() <= anchor.getTime()) {
                hit.add(m);
            }
        }
        return DoneFuture.ok(hit);
    }

    @Override
    public InvocationFuture<List<IMMessage>> searchMessageHistory(String keyword, List<String> fromAccounts, IMMessage anchor, int limit) {
        if (cloud.account() == null) {
            return DoneFuture.failed(ResponseCode.RES_UNLOGIN);
        }
        long time = anchor.getTime() == 0 ? Long.MAX_VALUE : anchor.getTime();
        List<IMMessage> hit = new ArrayList<>();
        List<MessageImpl> all = cloud.mine().session(anchor.getSessionId(), anchor.getSessionType());
        for (int i = all.size() - 1; i >= 0 && hit.size() < limit; i--) {
            MessageImpl m = all.get(i);
            if (m.getTime() <= time && m.getContent() != null && m.getContent().contains(keyword)
                    && (fromAccounts == null || fromAccounts.contains(m.getFromAccount()))) {
                hit.add(m);
            }
        }
        return DoneFuture.ok(hit);
    }

    @Override
    public List<MsgIndexRecord> searchAllSessionBlock(String keyword, int limit) {
        List<MsgIndexRecord> records = new ArrayList<>();
        if (cloud.account() == null || keyword == null || keyword.isEmpty()) {
            return records;
        }
        java.util.Map<String, List<MessageImpl>> bySession = new java.util.LinkedHashMap<>();
        List<MessageImpl> all = new ArrayList<>(cloud.mine().messages);
        Collections.sort(all, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        for (MessageImpl m : all) {
            if (m.getContent() != null && m.getContent().contains(keyword)) {
                String key = NimCloud.key(m.getSessionId(), m.getSessionType());
                if (!bySession.containsKey(key)) {
                    bySession.put(key, new ArrayList<MessageImpl>());
                }
                bySession.get(key).add(m);
            }
        }
        for (List<MessageImpl> hits : bySession.values()) {
            if (records.size() >= limit) {
                break;
            }
            records.add(new MsgIndexRecord(hits.get(0), hits.size(), keyword));
        }
        return records;
    }

    /** Each message of the one session containing the query, newest first. */
    @Override
    public List<MsgIndexRecord> searchSessionBlock(String query, SessionTypeEnum sessionType, String sessionId) {
        List<MsgIndexRecord> records = new ArrayList<>();
        if (cloud.account() == null || query == null || query.isEmpty()) {
            return records;
        }
        String key = NimCloud.key(sessionId, sessionType);
        List<MessageImpl> all = new ArrayList<>(cloud.mine().messages);
        Collections.sort(all, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        for (MessageImpl m : all) {
            if (m.getContent() != null && m.getContent().contains(query) && key.equals(NimCloud.key(m.getSessionId(), m.getSessionType()))) {
                records.add(new MsgIndexRecord(m, 1, query));
            }
        }
        return records;
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        if (!cloud.online()) {
            return DoneFuture.failed(ResponseCode.RES_UNLOGIN);
        }
        if (!cloud.account().equals(message.getFromAccount()) || message.getStatus() != com.netease.nimlib.sdk.msg.constant.MsgStatusEnum.success) {
            return DoneFuture.failed(ResponseCode.RES_NO_PERMISSION);
        }
        cloud.revoke(message);
        return DoneFuture.ok(null);
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        if (cloud.account() != null) {
            MessageImpl stored = cloud.mine().find(message.getUuid());
            cloud.mine().messages.remove(stored);
        }
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        if (cloud.account() != null) {
            cloud.removeMessages(cloud.mine(), account, sessionType);
        }
    }

    /** The server keeps no roaming copy apart from the device's store, so this clears that store. */
    @Override
    public void clearServerHistory(String account, SessionTypeEnum sessionType) {
        clearChattingHistory(account, sessionType);
    }
}
