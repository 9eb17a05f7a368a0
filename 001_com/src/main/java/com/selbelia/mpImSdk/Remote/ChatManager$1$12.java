package com.selbelia.mpImSdk.Remote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selbelia.mpImSdk.Bean.MemberBean;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.GroupMemberDb;

import java.util.Iterator;

/**
 * Saves the member list of a group without touching the group row itself.
 */
class ChatManager$1$12 implements Runnable {
	final ChatManager$1 outer;
	final JsonArray jsonArray;
	final JsonObject jsonObject;

	ChatManager$1$12(ChatManager$1 outer, JsonArray jsonArray, JsonObject jsonObject) {
		this.outer = outer;
		this.jsonArray = jsonArray;
		this.jsonObject = jsonObject;
	}

	public void run() {
		Iterator iterator = this.jsonArray.iterator();

		// An empty array writes nothing.
		while(iterator.hasNext()) {
			JsonElement element = (JsonElement)iterator.next();
			MemberBean member = this.outer.chatManager.gson.fromJson(element, MemberBean.class);
			GroupMemberDb memberDb = new GroupMemberDb();
			// Row id is gid followed by mid with no separator, e.g. "g1" + "23" = "g123".
			memberDb.setId(this.jsonObject.get("gid").getAsString() + member.getMid());
			memberDb.setAlias(member.getAlias());
			memberDb.setGid(this.jsonObject.get("gid").getAsString());
			memberDb.setMid(member.getMid());
			memberDb.setStatus(member.getStatus());
			memberDb.setType(member.getType());
			memberDb.setJoinTime(member.getJoinTime());
			memberDb.setAvatar(member.getAvatar());
			memberDb.setUser_status(member.getUser_status());
			memberDb.setRemoteExt(member.getRemoteExt());
			memberDb.setLocalExt(member.getLocalExt());
			DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertGroupMember(memberDb);
		}

	}
}
