package com.selbelia.mpImSdk.Remote;

import com.google.gson.JsonObject;
import com.selbelia.mpImSdk.Constant.MqttConstant;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.r;

/**
 * Stores the conversation, then requests its messages from the server, starting at its last
 * message id.
 */
class ChatManager$1$2$3 implements Runnable {
   final ChatManager$1$2 parent;
   final ConversationBean val$conversationBean;

   ChatManager$1$2$3(ChatManager$1$2 parent, ConversationBean conversationBean) {
      this.parent = parent;
      this.val$conversationBean = conversationBean;
   }

   public void run() {
      // Stored before the pull so messages that arrive have a conversation to belong to.
      DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(this.val$conversationBean);
      r request = new r();
      request.setQos(0);
      JsonObject body = new JsonObject();
      body.addProperty("page", 1);
      // Requests page 1 with 60 messages per page, anchored on the conversation's last message id.
      body.addProperty("pagesize", 60);
      body.addProperty("messageId", this.val$conversationBean.getLastMid());
      body.addProperty("target", this.val$conversationBean.getConvId());
      body.addProperty("version", 1);
      body.toString();
      request.setPayload(body.toString().getBytes(StandardCharsets.UTF_8));
      this.parent.owner.manager.sendMessage(MqttConstant.pullMsg, request);
   }
}
