package com.netease.nim.uikit.contact.core.item;

import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.velsanor.talk.bean.EncryTextInfo;

import java.util.List;

/**
 * A message search hit (item type 4): the chat it is in with the found record, or the matching
 * encrypted texts of that chat.
 */
public class MsgItem extends AbsContactItem {
    public static final int TYPE = 4;

    private final IContact contact;
    private final MsgIndexRecord record;
    private final boolean querySession;
    /**
     * Null until setEncryTextInfo is called.
     */
    private List<EncryTextInfo> encryTextInfo;

    public MsgItem(IContact contact, MsgIndexRecord record, boolean querySession) {
        this.contact = contact;
        this.record = record;
        this.querySession = querySession;
    }

    public IContact getContact() {
        return contact;
    }

    public MsgIndexRecord getRecord() {
        return record;
    }

    public boolean isQuerySession() {
        return querySession;
    }

    public List<EncryTextInfo> getEncryTextInfo() {
        return encryTextInfo;
    }

    public void setEncryTextInfo(List<EncryTextInfo> encryTextInfo) {
        this.encryTextInfo = encryTextInfo;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }

    @Override
    public String getSortText() {
        // Hits sort by the chat's display name, not by the message text.
        return contact.getDisplayName();
    }
}
