package com.velsanor.talk.widget;

/**
 * Marks an "@name" in the chat input: the member it mentions (uid), or everyone (mentionAll). The input
 * panel collects these spans when the text is sent.
 */
public class MentionSpan {
    private final String uid;
    private final boolean mentionAll;

    public MentionSpan(String uid) {
        this.uid = uid;
        this.mentionAll = false;
    }

    /**
     * false marks nothing, with no uid and no mention-all, so the input panel skips it when
     * sending.
     */
    public MentionSpan(boolean mentionAll) {
        this.uid = null;
        this.mentionAll = mentionAll;
    }

    public String getUid() {
        return uid;
    }

    public boolean isMentionAll() {
        return mentionAll;
    }
}
