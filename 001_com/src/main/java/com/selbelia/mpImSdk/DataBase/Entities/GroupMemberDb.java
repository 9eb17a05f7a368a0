package com.selbelia.mpImSdk.DataBase.Entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import java.io.Serializable;

/**
 * One member of one group (table GROUP_MEMBER); id is the group id followed by the member id.
 */
@Entity(tableName = "GROUP_MEMBER")
public class GroupMemberDb implements Serializable {
    /**
     * id is gid followed by mid, so gid "g1" and mid "u2" give "g1u2". Setting gid or mid does not
     * update id.
     */
    @PrimaryKey
    @NonNull
    public String id = "";
    /**
     * Each public field is a GROUP_MEMBER column of the same name. Renaming a field renames its
     * column.
     */
    public String gid;
    public String mid;
    public String alias;
    public String avatar;
    public int status;
    public int type;
    /**
     * Stored as a long. Nothing here fixes its unit.
     */
    public long joinTime;
    public int user_status;
    public String localExt;
    /**
     * No serialVersionUID is declared, so changing the fields breaks reading earlier serialized
     * copies.
     */
    public String remoteExt;

    public @NonNull String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public int getUser_status() {
        return user_status;
    }

    public void setUser_status(int user_status) {
        this.user_status = user_status;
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
