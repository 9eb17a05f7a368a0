package com.velsanor.talk.event;

import com.velsanor.talk.bean.EncryTextInfo;

import java.util.List;

/**
 * Carries the encrypted-chat texts of one session that matched a global search to the detail list
 * (posted sticky, read when the detail screen registers).
 */
public class EncryTextEvent {
    private List<EncryTextInfo> list;

    /**
     * null until setList is called. The list is held by reference, so later changes to it show
     * through.
     */
    public List<EncryTextInfo> getList() {
        return list;
    }

    public void setList(List<EncryTextInfo> list) {
        this.list = list;
    }
}
