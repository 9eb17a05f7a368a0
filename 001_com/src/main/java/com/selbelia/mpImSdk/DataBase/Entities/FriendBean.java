package com.selbelia.mpImSdk.DataBase.Entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import java.io.Serializable;

/**
 * A user known to this account (table FRIEND): friends, strangers met in chats and the account itself (status 4).
 */
@Entity(tableName = "FRIEND")
public class FriendBean implements Serializable {
    /**
     * One row per user. It defaults to "" so the non-null key holds before it is set.
     */
    @PrimaryKey
    @NonNull
    public String friend_uid = "";
    /**
     * Each public field is a FRIEND column of the same snake_case name. Renaming a field renames
     * its column.
     */
    public String alias;
    public String display_name;
    public String avatar;
    /**
     * 4 marks this account's own row, so a query by status includes it unless it leaves 4 out.
     */
    public int status;
    public int type;
    public int user_status;
    public String localExt;
    public String remoteExt;

    public @NonNull String getFriend_uid() {
        return friend_uid;
    }

    public void setFriend_uid(@NonNull String friend_uid) {
        this.friend_uid = friend_uid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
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
