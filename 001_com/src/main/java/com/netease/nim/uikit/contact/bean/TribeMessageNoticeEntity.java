package com.netease.nim.uikit.contact.bean;

import com.netease.nimlib.sdk.msg.model.SystemMessage;

/**
 * A row of the notice lists: a system notice (type 2) or a section header with its title
 * (types 1 "三天前" and 3 "近三天").
 */
public class TribeMessageNoticeEntity {
    /**
     * Only the message can be replaced. Type and title are fixed at construction.
     */
    private SystemMessage message;
    private final int type;
    private final String title;

    public TribeMessageNoticeEntity(SystemMessage message, int type, String title) {
        this.message = message;
        this.type = type;
        this.title = title;
    }

    public SystemMessage getMessage() {
        return message;
    }

    public void setMessage(SystemMessage message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
