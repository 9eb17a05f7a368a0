// Stand-in for the NetEase NIM SDK (no registry serves it): the logged-in account's system notices.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SystemMessageServiceImpl implements SystemMessageService {
    private final NimCloud cloud;

    SystemMessageServiceImpl(NimCloud cloud) {
        this.cloud = cloud;
    }

    private List<SystemMessage> all() {
        return cloud.account() == null ? new ArrayList<SystemMessage>() : cloud.mine().systemMessages;
    }

    /** Newest first. */
    @Override
    public List<SystemMessage> querySystemMessageByTypeBlock(List<SystemMessageType> types, int offset, int limit) {
        List<SystemMessage> hit = new ArrayList<>();
        List<SystemMessage> all = all();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (types.contains(all.get(i).getType())) {
                hit.add(all.get(i));
            }
        }
        int from = Math.min(offset, hit.size());
        return new ArrayList<>(hit.subList(from, Math.min(hit.size(), from + limit)));
    }

    @Override
    public int querySystemMessageUnreadCountByType(List<SystemMessageType> types) {
        int n = 0;
        for (SystemMessage m : all()) {
            if (m.isUnread() && types.contains(m.getType())) {
                n++;
            }
        }
        return n;
    }

    @Override
    public void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
        for (SystemMessage m : all()) {
            if (m.getMessageId() == messageId) {
                m.setStatus(status);
            }
        }
    }

    @Override
    public void resetSystemMessageUnreadCountByType(List<SystemMessageType> types) {
        for (SystemMessage m : all()) {
            if (types.contains(m.getType())) {
                m.setUnread(false);
            }
        }
    }

    @Override
    public void deleteSystemMessage(long messageId) {
        Iterator<SystemMessage> it = all().iterator();
        while (it.hasNext()) {
            if (it.next().getMessageId() == messageId) {
                it.remove();
            }
        }
    }

    @Override
    public void clearSystemMessagesByType(List<SystemMessageType> types) {
        Iterator<SystemMessage> it = all().iterator();
        while (it.hasNext()) {
            if (types.contains(it.next().getType())) {
                it.remove();
            }
        }
    }
}
