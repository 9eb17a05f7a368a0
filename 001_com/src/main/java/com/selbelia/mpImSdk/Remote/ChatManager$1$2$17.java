package com.selbelia.mpImSdk.Remote;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbelia.mpImSdk.Bean.DemoMessage;
import com.selbelia.mpImSdk.Constant.MqttConstant;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.MessageDB;
import com.selbelia.mpImSdk.Mqtt.SnowflakeIdWorker;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.r;

/**
 * Like the batch handler but without recall handling or confirmation: every message except a known
 * first one is inserted.
 */
class ChatManager$1$2$17 implements Runnable {
   final ChatManager$1$2 parent;

   ChatManager$1$2$17(ChatManager$1$2 parent) {
      this.parent = parent;
   }

   public void run() {
      String payload = new String(this.parent.val$message.getPayload());
      payload = this.parent.owner.manager.parseMessage(payload)[0];
      JsonParser parser = new JsonParser();
      JsonArray messages = parser.parse(payload).getAsJsonArray();
      if (messages.size() != 0) {
         for(int i = 0; i < messages.size(); ++i) {
            DemoMessage message = this.parent.owner.manager.gson.fromJson(messages.get(i), DemoMessage.class);
            if (i == 0) {
               String convId;
               if (message.getConvType() == 0) {
                  if (message.getFrom().equals(this.parent.owner.manager.userId)) {
                     convId = message.getTarget();
                  } else {
                     convId = message.getFrom();
                  }
               } else {
                  convId = message.getTarget();
               }

               // the batch was already stored when its first message is known
               if (DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessage(message.getMessageId(), convId) != null) {
                  continue;
               }
            }

            boolean memberUnknown = false;
            if (message.getConvType() == 1) {
               if (message.getContentType() != 12) {
                  if (message.getContentType() != 0) {
                     memberUnknown = DBHelper.getInstance(ChatManager.gContext).getImDAO().getGroupMemberBYTarget(message.getTarget(), message.getFrom()) == null;
                  }
               }
            }

            if (memberUnknown) {
               r request = new r();
               request.setQos(0);
               JsonObject body = new JsonObject();
               body.addProperty("gid", message.getTarget());
               JsonArray memberIds = new JsonArray();
               memberIds.add(message.getFrom());
               body.add("mids", memberIds);
               request.setPayload(body.toString().getBytes(StandardCharsets.UTF_8));
               this.parent.owner.manager.sendMessage(MqttConstant.getMemberInfo, request);
            }

            // All content types, type 0 included, are inserted without parsing the content.
            MessageDB record = new MessageDB();
            record.setMid(message.getMessageId());
            record.setType(message.getConvType());
            record.setMsgId(message.getMsgId());
            if (message.getConvType() == 0) {
               if (message.getFrom().equals(this.parent.owner.manager.userId)) {
                  record.setConvId(message.getTarget());
               } else {
                  record.setConvId(message.getFrom());
               }
            } else {
               record.setConvId(message.getTarget());
            }

            record.setFrom(message.getFrom());
            record.setTarget(message.getTarget());
            record.setContent_type(message.getContentType());
            record.setContent(message.getContent());
            String mentioned;
            if (message.getMentionedTarget() != null) {
               mentioned = message.getMentionedTarget().toString();
            } else {
               mentioned = null;
            }

            record.setMentionedTarget(mentioned);
            record.setUid(this.parent.owner.manager.userId);
            record.setDirection(message.getDirection());
            record.setStatus(message.getSend_status());
            record.setSendTime(message.getSendTime());
            // A seq of 0 is replaced by a generated id so the stored row has a non-zero seq.
            if (message.getSeq() == 0L) {
               record.setSeq(SnowflakeIdWorker.getInstance().generateId());
            } else {
               record.setSeq(message.getSeq());
            }

            DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(record);
         }
      }

   }
}
