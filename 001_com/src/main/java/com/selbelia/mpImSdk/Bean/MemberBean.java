/*
 * Holds one group member's fields as plain data, each with a getter and setter and no validation;
 * Strings start null and numbers start at 0 until set.
 */
package com.selbelia.mpImSdk.Bean;

import java.io.Serializable;

public class MemberBean implements Serializable {
    String mid;
    String alias;
    String avatar;
    /**
     * status, type and user_status are three separate ints; any value is accepted and none is
     * derived from another.
     */
    int status;
    int type;
    /**
     * join_time (text) and joinTime (long) are stored separately with no conversion between them,
     * so setting one leaves the other unchanged and the two can disagree.
     */
    String join_time;
    long joinTime;
    int user_status;//群成员状态
    /**
     * Public like remoteExt, so callers may assign it directly instead of using setLocalExt.
     */
    public String localExt;//本地扩展字段
    public String remoteExt;//远端扩展

    public String getAlias() {
        return alias;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public String getJoin_time() {
        return join_time;
    }

    public String getLocalExt() {
        return localExt;
    }

    public String getMid() {
        return mid;
    }

    public String getRemoteExt() {
        return remoteExt;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getUser_status() {
        return user_status;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setJoin_time(String join_time) {
        this.join_time = join_time;
    }

    public void setLocalExt(String localExt) {
        this.localExt = localExt;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setRemoteExt(String remoteExt) {
        this.remoteExt = remoteExt;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_status(int user_status) {
        this.user_status = user_status;
    }
}
