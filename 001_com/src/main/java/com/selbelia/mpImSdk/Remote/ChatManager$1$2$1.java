package com.selbelia.mpImSdk.Remote;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.ImNet.ImNetCallback;
import com.selbelia.mpImSdk.ImNet.entity.BaseResponseVo;
import com.selbelia.mpImSdk.ImNet.entity.EncryptResponseVo;

import retrofit2.Call;

/**
 * Callback that turns a group-info response into a stored group; errors and failures are ignored.
 */
class ChatManager$1$2$1
implements ImNetCallback<EncryptResponseVo> {
    final /* synthetic */ ChatManager$1$2 this$2;

    ChatManager$1$2$1(ChatManager$1$2 outer) {
        this.this$2 = outer;
    }

    public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo baseResponseVo) {
        // The result is serialized with fastjson and read back with Gson so fields can be accessed
        // by name.
        String jsonString = JSON.toJSONString(baseResponseVo.getResult());
        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = jsonParser.parse(jsonString).getAsJsonObject();
        GroupDB groupDB = new GroupDB();
        groupDB.setGroup_id(jsonObject.get("gid").getAsString());
        // Stores the local save time, not a time sent by the server.
        groupDB.setCreate_dt(System.currentTimeMillis());
        groupDB.setHistory_message(jsonObject.get("history_message").getAsInt());
        groupDB.setJoin_type(jsonObject.get("join_type").getAsInt());
        groupDB.setMember_count(jsonObject.get("member_count").getAsInt());
        groupDB.setMute(jsonObject.get("mute").getAsInt());
        groupDB.setName(jsonObject.get("name").getAsString());
        groupDB.setOwner(jsonObject.get("owner").getAsString());
        groupDB.setPortrait(jsonObject.get("portrait").getAsString());
        // Each field read without a null check must be present, or the callback throws and nothing
        // is saved.
        groupDB.setRemoteExt(jsonObject.get("remoteExt").getAsString());
        groupDB.setLocalExt(jsonObject.get("localExt").getAsString());
        // member_total is optional and defaults to 0.
        groupDB.setMember_total(jsonObject.get("member_total") == null ? 0 : jsonObject.get("member_total").getAsInt());
        // Written on a new thread so the callback does not block on the database.
        new Thread(new ChatManager$1$2$1$1(this, groupDB)).start();
    }

    public void onError(Call<EncryptResponseVo> call, BaseResponseVo baseResponseVo) {
    }

    public void onFailure(Call<?> call, Throwable throwable) {
    }
}
