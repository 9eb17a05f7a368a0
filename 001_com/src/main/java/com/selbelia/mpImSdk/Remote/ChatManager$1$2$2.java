package com.selbelia.mpImSdk.Remote;

import com.google.gson.JsonObject;
import com.selbelia.mpImSdk.Constant.MqttConstant;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.r;

/**
 * Stores the conversation, then asks the server for its messages starting from the last known
 * message id.
 */
class ChatManager$1$2$2 implements Runnable {
   final ChatManager$1$2 parent;
   final ConversationBean val$conversationBean;

   ChatManager$1$2$2(ChatManager$1$2 parent, ConversationBean conversationBean) {
      this.parent = parent;
      this.val$conversationBean = conversationBean;
   }

   public void run() {
      // The conversation is stored before the pull request so replies can find it locally.
      DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(this.val$conversationBean);
      r request = new r();
      request.setQos(0);
      JsonObject body = new JsonObject();
      body.addProperty("page", 1);
      // Requests the first page of up to 60 messages; "version" 1 goes with every pull sent here.
      body.addProperty("pagesize", 60);
      body.addProperty("messageId", this.val$conversationBean.getLastMid());
      body.addProperty("target", this.val$conversationBean.getConvId());
      body.addProperty("version", 1);
      body.toString();
      request.setPayload(body.toString().getBytes(StandardCharsets.UTF_8));
      this.parent.owner.manager.sendMessage(MqttConstant.pullMsg, request);
   }
}
