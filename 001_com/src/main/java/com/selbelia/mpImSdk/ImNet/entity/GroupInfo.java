/*
 * Holds one group's settings and the current user's standing in it as a Serializable bean. Each
 * value sits in a public field with a matching getter and setter, so either route reads the same
 * storage. No setter checks its argument, and unset ints read as 0 while unset Strings read as
 * null.
 */
package com.selbelia.mpImSdk.ImNet.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it and breaks reading bytes serialized earlier.
 */
public class GroupInfo implements Serializable {
    /**
     * These int flags have no named constants, so 0 means both an explicit value and never set.
     */
    public int approve;           //是否需要管理员审批才能加入
    public long create_dt;         //群组创建时间 时间戳
    public String group_id;        //群组ID
    public int history_message;   //是否对新成员可见
    public int join_type;          //加群类型
    /**
     * Kept as a raw String with no parsing or length limit applied here.
     */
    public String localExt;        //自定义扩展字段
    public int member_count;       //成员数量
    public int mute;              //是否全员禁言
    /**
     * Capitalised unlike the other fields, so field-based mappers see Myrole while getter-based
     * ones see the bean property myrole.
     */
    public int Myrole;            //角色
    public String name;           //群名称
    public String owner;           //拥有者codeid
    public String portrait;        //群头像的url
    public String remoteExt;        //自定义扩展字段
    public int scan;               //是否需加入群才数扫码群名片
    public int status;             //用户在群中的状态

    public int getApprove() {
        return approve;
    }

    public void setApprove(int approve) {
        this.approve = approve;
    }

    public long getCreate_dt() {
        return create_dt;
    }

    public void setCreate_dt(long create_dt) {
        this.create_dt = create_dt;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getHistory_message() {
        return history_message;
    }

    public void setHistory_message(int history_message) {
        this.history_message = history_message;
    }

    public int getJoin_type() {
        return join_type;
    }

    public void setJoin_type(int join_type) {
        this.join_type = join_type;
    }

    public String getLocalExt() {
        return localExt;
    }

    public void setLocalExt(String localExt) {
        this.localExt = localExt;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public int getMyrole() {
        return Myrole;
    }

    public void setMyrole(int myrole) {
        // The parameter differs from the field only in case, so no this qualifier is needed.
        Myrole = myrole;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getRemoteExt() {
        return remoteExt;
    }

    public void setRemoteExt(String remoteExt) {
        this.remoteExt = remoteExt;
    }

    public int getScan() {
        return scan;
    }

    public void setScan(int scan) {
        this.scan = scan;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
