package com.velsanor.talk.event;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * The text left in a chat's input when the chat closes, with the session's recent contact (posted
 * as "draft" through RxManager).
 */
public class DraftEvent {
    private String content;
    private RecentContact recentContact;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * This identifies which session the draft belongs to. Both fields are null until set.
     */
    public RecentContact getRecentContact() {
        return recentContact;
    }

    public void setRecentContact(RecentContact recentContact) {
        this.recentContact = recentContact;
    }
}
