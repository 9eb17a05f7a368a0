package com.selbelia.mpImSdk.Remote;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.ImNet.ImNetCallback;
import com.selbelia.mpImSdk.ImNet.entity.BaseResponseVo;
import com.selbelia.mpImSdk.ImNet.entity.EncryptResponseVo;

import retrofit2.Call;

class ChatManager$1$5 implements ImNetCallback<EncryptResponseVo> {
    final ChatManager$1 this$1;

    ChatManager$1$5(final ChatManager$1 this$1) {
        this.this$1 = this$1;
    }

    public void onSuccess(final Call<EncryptResponseVo> call, final BaseResponseVo baseResponseVo) {
        // The result is re-serialized with fastjson and re-parsed with Gson, so its fields can be
        // read by key whatever type getResult returns.
        final JsonObject asJsonObject = new JsonParser().parse(JSON.toJSONString(baseResponseVo.getResult())).getAsJsonObject();
        final GroupDB groupDB = new GroupDB();
        // Every key but member_total must be present; a missing one makes get return null and this
        // callback throws before anything is stored.
        groupDB.setGroup_id(asJsonObject.get("gid").getAsString());
        groupDB.setCreate_dt(System.currentTimeMillis());
        groupDB.setHistory_message(asJsonObject.get("history_message").getAsInt());
        groupDB.setJoin_type(asJsonObject.get("join_type").getAsInt());
        groupDB.setMember_count(asJsonObject.get("member_count").getAsInt());
        groupDB.setMute(asJsonObject.get("mute").getAsInt());
        groupDB.setName(asJsonObject.get("name").getAsString());
        groupDB.setOwner(asJsonObject.get("owner").getAsString());
        groupDB.setPortrait(asJsonObject.get("portrait").getAsString());
        groupDB.setRemoteExt(asJsonObject.get("remoteExt").getAsString());
        groupDB.setLocalExt(asJsonObject.get("localExt").getAsString());
        // member_total is optional and falls back to 0 when the key is absent.
        groupDB.setMember_total((asJsonObject.get("member_total") == null) ? 0 : asJsonObject.get("member_total").getAsInt());
        // The insert runs on a new thread, so it is not finished when onSuccess returns.
        new Thread(new ChatManager$1$5$1(this, groupDB)).start();
    }

    public void onFailure(final Call<?> call, final Throwable t) {
    }

    public void onError(final Call<EncryptResponseVo> call, final BaseResponseVo baseResponseVo) {
    }
}
