/*
 * Holds one friend request as package-private fields, each with a getter and setter. Nothing is
 * validated or computed, so Strings start null and numbers start at 0 until set, and default Java
 * serialization writes every field.
 */
package com.selbelia.mpImSdk.Bean;

import java.io.Serializable;

public class FriendRequestBean implements Serializable {
    String friend_uid;//好友uid
    String avatar;//头像
    String display_name;//昵称
    String remark;//好友申请备注
    /**
     * Any int is accepted; the class keeps no list of allowed values.
     */
    int status;//好友申请状态
    long request_time;//加好友请求时间戳
    /**
     * An id held as text, unlike the long request_time above it.
     */
    String request_id;//好友请求id


    public String getAvatar() {
        return avatar;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getFriend_uid() {
        return friend_uid;
    }

    public String getRemark() {
        return remark;
    }

    public String getRequest_id() {
        return request_id;
    }

    public long getRequest_time() {
        return request_time;
    }

    public int getStatus() {
        return status;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setFriend_uid(String friend_uid) {
        this.friend_uid = friend_uid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setRequest_time(long request_time) {
        this.request_time = request_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
