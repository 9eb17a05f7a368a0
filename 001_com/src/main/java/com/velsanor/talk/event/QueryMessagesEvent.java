package com.velsanor.talk.event;

import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

import java.util.List;

/**
 * Carries the messages of one conversation that matched a global search to the detail list
 * (posted sticky, read when the detail screen registers).
 */
public class QueryMessagesEvent {
    private List<QueryMessageBean> queryMessageBeans;

    /**
     * null until setQueryMessageBeans is called. The list is held by reference, so later changes
     * to it show through.
     */
    public List<QueryMessageBean> getQueryMessageBeans() {
        return queryMessageBeans;
    }

    public void setQueryMessageBeans(List<QueryMessageBean> queryMessageBeans) {
        this.queryMessageBeans = queryMessageBeans;
    }
}
