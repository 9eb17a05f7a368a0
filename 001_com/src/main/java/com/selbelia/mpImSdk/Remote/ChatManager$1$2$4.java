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
 * Builds a local group record from a successful group-info reply; errors and failures are ignored.
 */
class ChatManager$1$2$4 implements ImNetCallback<EncryptResponseVo> {
   final ChatManager$1$2 parent;

   ChatManager$1$2$4(ChatManager$1$2 parent) {
      this.parent = parent;
   }

   public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
   }

   public void onFailure(Call<?> call, Throwable error) {
   }

   public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
      // The result is turned into JSON text with fastjson, then read back with Gson as an object.
      String resultJson = JSON.toJSONString(response.getResult());
      JsonObject result = (new JsonParser()).parse(resultJson).getAsJsonObject();
      GroupDB group = new GroupDB();
      // Every field read here except "member_total" must be present, or the get call returns null
      // and throws before anything is stored.
      group.setGroup_id(result.get("gid").getAsString());
      // The creation time is the local receive time, not a value from the server.
      group.setCreate_dt(System.currentTimeMillis());
      group.setHistory_message(result.get("history_message").getAsInt());
      group.setJoin_type(result.get("join_type").getAsInt());
      group.setMember_count(result.get("member_count").getAsInt());
      group.setMute(result.get("mute").getAsInt());
      group.setName(result.get("name").getAsString());
      group.setOwner(result.get("owner").getAsString());
      group.setPortrait(result.get("portrait").getAsString());
      group.setRemoteExt(result.get("remoteExt").getAsString());
      group.setLocalExt(result.get("localExt").getAsString());
      int memberTotal;
      // A reply without "member_total" stores 0.
      if (result.get("member_total") == null) {
         memberTotal = 0;
      } else {
         memberTotal = result.get("member_total").getAsInt();
      }

      group.setMember_total(memberTotal);
      (new Thread(new ChatManager$1$2$4$1(this, group))).start();
   }
}
