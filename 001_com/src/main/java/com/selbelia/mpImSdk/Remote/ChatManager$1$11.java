package com.selbelia.mpImSdk.Remote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selbelia.mpImSdk.Bean.MemberBean;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.DataBase.Entities.GroupMemberDb;

import java.util.Iterator;

/**
 * Saves a group and then each of its members from the JSON payload.
 */
class ChatManager$1$11 implements Runnable {
	final ChatManager$1 outer;
	final GroupDB groupDb;
	final JsonArray jsonArray;
	final JsonObject jsonObject;

	ChatManager$1$11(ChatManager$1 outer, GroupDB groupDb, JsonArray jsonArray, JsonObject jsonObject) {
		this.outer = outer;
		this.groupDb = groupDb;
		this.jsonArray = jsonArray;
		this.jsonObject = jsonObject;
	}

	public void run() {
		// The group row is written before its members.
		DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertGroup(this.groupDb);
		Iterator iterator = this.jsonArray.iterator();

		while(iterator.hasNext()) {
			// An empty member array leaves only the group row stored.
			JsonElement element = (JsonElement)iterator.next();
			MemberBean member = this.outer.chatManager.gson.fromJson(element, MemberBean.class);
			GroupMemberDb memberDb = new GroupMemberDb();
			// Row id is gid followed by mid with no separator, e.g. gid "g1" and mid "23" give
			// "g1" + "23" = "g123".
			memberDb.setId(this.jsonObject.get("gid").getAsString() + member.getMid());
			memberDb.setAlias(member.getAlias());
			memberDb.setGid(this.jsonObject.get("gid").getAsString());
			memberDb.setMid(member.getMid());
			memberDb.setStatus(member.getStatus());
			memberDb.setType(member.getType());
			memberDb.setJoinTime(member.getJoinTime());
			memberDb.setAvatar(member.getAvatar());
			memberDb.setUser_status(member.getUser_status());
			memberDb.setLocalExt(member.getLocalExt());
			memberDb.setRemoteExt(member.getRemoteExt());
			DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertGroupMember(memberDb);
		}

	}
}
