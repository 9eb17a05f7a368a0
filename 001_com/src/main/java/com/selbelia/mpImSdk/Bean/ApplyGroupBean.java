/*
 * Holds the fields of one request to join a group as package-private values, each with a getter
 * and setter, and nothing else. No method validates or derives anything. Every String starts null
 * and every number starts at 0 until a setter, or a class in the same package, assigns it. Default
 * Java serialization writes all the fields, so the object can be passed whole through any
 * Serializable channel.
 */
package com.selbelia.mpImSdk.Bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping a field changes it, and older serialized copies then fail to load.
 */
public class ApplyGroupBean implements Serializable {
    String gid;
    String group_name;
    String approver;
    String mid;
    String avatar;
    String display_name;
    String portrait;
    String reject_reason;
    String explain;
    String id;
    String msgId;//消息id
    String remoteExt;//远端扩展字段
    /**
     * status and manage are separate ints with no shared logic: setting one never changes the
     * other, and any int is accepted.
     */
    int status;//请求状态
    int manage;//管理员处理状态
    /**
     * A plain long with no unit or range check; a caller that mixes seconds and milliseconds gets
     * no error here.
     */
    long apply_time;//申请加入的时间戳

    public long getApply_time() {
        return apply_time;
    }

    public String getApprover() {
        return approver;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getExplain() {
        return explain;
    }

    public String getGid() {
        return gid;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getId() {
        return id;
    }

    public int getManage() {
        return manage;
    }

    public String getMid() {
        return mid;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public String getRemoteExt() {
        return remoteExt;
    }

    public int getStatus() {
        return status;
    }

    public void setApply_time(long apply_time) {
        this.apply_time = apply_time;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setManage(int manage) {
        this.manage = manage;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public void setRemoteExt(String remoteExt) {
        this.remoteExt = remoteExt;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
