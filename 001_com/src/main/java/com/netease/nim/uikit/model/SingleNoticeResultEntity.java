package com.netease.nim.uikit.model;

import com.selbelia.mpImSdk.Bean.FriendRequestBean;

import java.util.ArrayList;

/**
 * A group of friend requests under a header ("近三天", "三天前").
 */
public class SingleNoticeResultEntity {
    private final String header;
    private final ArrayList<FriendRequestBean> children;

    public SingleNoticeResultEntity(String header, ArrayList<FriendRequestBean> children) {
        this.header = header;
        this.children = children;
    }

    public String getHeader() {
        return header;
    }

    public ArrayList<FriendRequestBean> getChildren() {
        return children;
    }
}
