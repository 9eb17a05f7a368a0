package com.selbelia.mpImSdk.Remote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selbelia.mpImSdk.Bean.MemberBean;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.DataBase.Entities.GroupMemberDb;

/**
 * Runnable that stores a group and then each member in the given array.
 */
class ChatManager$1$2$10
implements Runnable {
    final /* synthetic */ ChatManager$1$2 this$2;
    final /* synthetic */ GroupDB val$groupDB;
    final /* synthetic */ JsonArray val$jsonArray;
    final /* synthetic */ JsonObject val$jsonObject;

    ChatManager$1$2$10(ChatManager$1$2 outer, GroupDB groupDB, JsonArray jsonArray, JsonObject jsonObject) {
        this.this$2 = outer;
        this.val$groupDB = groupDB;
        this.val$jsonArray = jsonArray;
        this.val$jsonObject = jsonObject;
    }

    public void run() {
        // The group is written before its members.
        DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertGroup(this.val$groupDB);
        JsonArray jsonArray = this.val$jsonArray;
        int count = jsonArray.size();
        int index = 0;
        while (index < count) {
            JsonElement jsonElement = jsonArray.get(index);
            MemberBean memberBean = this.this$2.this$1.this$0.gson.fromJson(jsonElement, MemberBean.class);
            GroupMemberDb groupMemberDb = new GroupMemberDb();
            // The row id joins gid and mid with no separator, e.g. gid "g1" and mid "23" give
            // "g123", the same id as gid "g12" and mid "3".
            groupMemberDb.setId(this.val$jsonObject.get("gid").getAsString() + memberBean.getMid());
            groupMemberDb.setAlias(memberBean.getAlias());
            groupMemberDb.setGid(this.val$jsonObject.get("gid").getAsString());
            groupMemberDb.setMid(memberBean.getMid());
            groupMemberDb.setStatus(memberBean.getStatus());
            groupMemberDb.setType(memberBean.getType());
            groupMemberDb.setJoinTime(memberBean.getJoinTime());
            groupMemberDb.setAvatar(memberBean.getAvatar());
            groupMemberDb.setUser_status(memberBean.getUser_status());
            groupMemberDb.setLocalExt(memberBean.getLocalExt());
            groupMemberDb.setRemoteExt(memberBean.getRemoteExt());
            // Each member is written in its own call, so a failure partway leaves the earlier
            // members stored.
            DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertGroupMember(groupMemberDb);
            ++index;
        }
    }
}
