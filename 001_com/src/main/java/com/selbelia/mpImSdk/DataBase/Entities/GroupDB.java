package com.selbelia.mpImSdk.DataBase.Entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import java.io.Serializable;

/**
 * A group this account knows (table group), keyed by group_id.
 */
@Entity(tableName = "group")
public class GroupDB implements Serializable {
    /**
     * "group" is an SQL keyword. Hand-written queries on this table must quote the name, as in
     * `group`, or they fail to parse.
     */
    @PrimaryKey
    @NonNull
    public String group_id = "";
    /**
     * Each public field is a column of the same name. Renaming or adding one changes the schema of
     * this table.
     */
    public String name;
    public String portrait;
    public String owner;
    /**
     * member_count and member_total are stored separately. Nothing here keeps them in step.
     */
    public int member_count;
    public int member_total;
    public int mute;
    public int join_type;
    public int approve;
    public int scan;
    public int history_message;
    public int status;
    public long create_dt;
    public String localExt;
    /**
     * No serialVersionUID is declared, so changing the fields breaks reading earlier serialized
     * copies.
     */
    public String remoteExt;

    public @NonNull String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(@NonNull String group_id) {
        this.group_id = group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public int getMember_total() {
        return member_total;
    }

    public void setMember_total(int member_total) {
        this.member_total = member_total;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public int getJoin_type() {
        return join_type;
    }

    public void setJoin_type(int join_type) {
        this.join_type = join_type;
    }

    public int getApprove() {
        return approve;
    }

    public void setApprove(int approve) {
        this.approve = approve;
    }

    public int getScan() {
        return scan;
    }

    public void setScan(int scan) {
        this.scan = scan;
    }

    public int getHistory_message() {
        return history_message;
    }

    public void setHistory_message(int history_message) {
        this.history_message = history_message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreate_dt() {
        return create_dt;
    }

    public void setCreate_dt(long create_dt) {
        this.create_dt = create_dt;
    }

    public String getLocalExt() {
        return localExt;
    }

    public void setLocalExt(String localExt) {
        this.localExt = localExt;
    }

    public String getRemoteExt() {
        return remoteExt;
    }

    public void setRemoteExt(String remoteExt) {
        this.remoteExt = remoteExt;
    }
}
