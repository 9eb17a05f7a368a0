/*
 * Pairs a GroupMemberDb record with an int image value. image is 0 and groupMemberDb is null until
 * their setters are called, and the accessors only store and return them.
 */
package com.velsanor.talk.ui.cxim.bean;

import com.selbelia.mpImSdk.DataBase.Entities.GroupMemberDb;

import java.io.Serializable;

public class TeamHeadBeanNew  implements Serializable {
    private GroupMemberDb groupMemberDb;
    private int image;

    public GroupMemberDb getGroupMemberDb() {
        return groupMemberDb;
    }

    public int getImage() {
        return image;
    }

    public void setGroupMemberDb(GroupMemberDb groupMemberDb) {
        this.groupMemberDb = groupMemberDb;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
