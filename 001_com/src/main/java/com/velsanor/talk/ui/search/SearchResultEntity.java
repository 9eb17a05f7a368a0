/*
 * Holds one search result row: what it points to, how to draw it, and for message hits the matched
 * messages. The activity fills it while searching and the grouped adapter reads it to bind rows.
 * In forward mode the whole object goes back to the caller as a Serializable Intent extra.
 */
package com.velsanor.talk.ui.search;

import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

import java.io.Serializable;
import java.util.List;

/**
 * 全局搜索结果实体类
 */
public class SearchResultEntity implements Serializable {
    private String portrait; //头像
    private String name; //名字
    private String target;  //用户id，群信息则为id，群id，
    private String remoteExt;// 群组的远端扩展字段
    /**
     * type sets how the conversation opens from a tap and which avatar placeholder the row uses.
     */
    private int type; //IM的类型，0单聊，1群聊
    private int searchType;  //搜索类型 1好友，2群聊，3消息
    private List<QueryMessageBean> queryMessageBeans; //当searchType 为3时，这里是搜索出来的消息

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }

    public List<QueryMessageBean> getQueryMessageBeans() {
        return queryMessageBeans;
    }

    public String getRemoteExt() {
        return remoteExt;
    }

    public int getSearchType() {
        return searchType;
    }

    public String getTarget() {
        return target;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setQueryMessageBeans(List<QueryMessageBean> queryMessageBeans) {
        this.queryMessageBeans = queryMessageBeans;
    }

    public void setRemoteExt(String remoteExt) {
        this.remoteExt = remoteExt;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setType(int type) {
        this.type = type;
    }
}
