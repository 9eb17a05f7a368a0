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
 * Handles one incoming batch of messages: stores each new or unconfirmed one, applies recall
 * notices, then schedules a follow-up and confirms the conversation to the server.
 */
class ChatManager$1$2$13 implements Runnable {
   final ChatManager$1$2 parent;

   ChatManager$1$2$13(ChatManager$1$2 parent) {
      this.parent = parent;
   }

   public void run() {
      // The payload bytes are decoded with the platform default charset, while outgoing payloads
      // here use UTF-8.
      String payload = new String(this.parent.val$message.getPayload());
      // Only the first element returned by parseMessage is used as the JSON text; it must be a
      // JSON array or getAsJsonArray throws.
      payload = this.parent.owner.manager.parseMessage(payload)[0];
      JsonParser parser = new JsonParser();
      JsonArray messages = parser.parse(payload).getAsJsonArray();
      // Caps the count passed to the follow-up at 20; a batch of 35 messages gives 20, a batch of
      // 7 gives 7.
      int firstSize = Math.min(messages.size(), 20);
      // An empty batch does nothing at all: no follow-up is posted and no confirmation is sent.
      if (messages.size() != 0) {
         long firstMessageId = 0L;
         int convType = 0;
         String conversation = "";

         for(int i = 0; i < messages.size(); ++i) {
            DemoMessage message = this.parent.owner.manager.gson.fromJson(messages.get(i), DemoMessage.class);
            // Conversation type, first id and conversation id come from the first message only and
            // stand for the whole batch.
            if (i == 0) {
               convType = message.convType;
               firstMessageId = message.getMessageId();
               String convId;
               // For type 0 the conversation is keyed by the other party: the target when this
               // user sent it, else the sender. Other types use the target.
               if (message.getConvType() == 0) {
                  if (message.getFrom().equals(this.parent.owner.manager.userId)) {
                     convId = message.getTarget();
                  } else {
                     convId = message.getFrom();
                  }
               } else {
                  convId = message.getTarget();
               }

               conversation = convId;
               // the batch was already stored when its first message is known
               if (DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessage(message.getMessageId(), convId) != null) {
                  // Skips only the first message; later messages in the batch are still processed.
                  continue;
               }
            }

            boolean memberUnknown = false;
            // For type 1, content types other than 0 and 12 trigger a member lookup when the
            // sender is not yet a known member of that target.
            if (message.getConvType() == 1) {
               if (message.getContentType() != 12) {
                  if (message.getContentType() != 0) {
                     memberUnknown = DBHelper.getInstance(ChatManager.gContext).getImDAO().getGroupMemberBYTarget(message.getTarget(), message.getFrom()) == null;
                  }
               }
            }

            // The member-info request is sent before the message is stored and does not wait for a
            // reply.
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

            MessageDB stored = DBHelper.getInstance(ChatManager.gContext).getImDAO().getMessage(message.getMessageId());
            // Three cases follow: no local row, a local row whose status is not 1, and a local row
            // with status 1 that may carry a recall.
            if (stored == null) {
               if (message.getContentType() == 0) {
                  String content = message.getContent();
                  // Content of type 0 must parse as JSON; content that is JSON but not an object
                  // is not stored at all.
                  if (parser.parse(content).isJsonObject()) {
                     JsonObject contentJson = parser.parse(content).getAsJsonObject();
                     // code 80 marks a recall notice
                     if (contentJson.get("code").getAsInt() == 80) {
                        // A recall for a message held locally rewrites that message; one for an
                        // unknown message is stored as a row of its own.
                        if (DBHelper.getInstance(ChatManager.gContext).getImDAO().getMessageByMsgId(message.getMsgId()) != null) {
                           DBHelper.getInstance(ChatManager.gContext).getImDAO().RecallMessage("{\"code\": 80,\"message\":\"消息被撤回\"}", message.getMsgId());
                           // The listener runs 300 ms later on workHandler, after the recall has
                           // been written.
                           this.parent.owner.manager.workHandler.postDelayed(new ChatManager$1$2$13$1(this, message), 300L);
                        } else {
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
                           // A seq of 0 is treated as absent and replaced by a generated id so
                           // every stored row has a non-zero seq.
                           if (message.getSeq() == 0L) {
                              record.setSeq(SnowflakeIdWorker.getInstance().generateId());
                           } else {
                              record.setSeq(message.getSeq());
                           }

                           DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(record);
                        }
                     } else {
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
                        if (message.getSeq() == 0L) {
                           record.setSeq(SnowflakeIdWorker.getInstance().generateId());
                        } else {
                           record.setSeq(message.getSeq());
                        }

                        DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(record);
                     }
                  }
               } else {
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
                  if (message.getSeq() == 0L) {
                     record.setSeq(SnowflakeIdWorker.getInstance().generateId());
                  } else {
                     record.setSeq(message.getSeq());
                  }

                  DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(record);
               }
            } else if (stored.getStatus() != 1) {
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
               if (message.getSeq() == 0L) {
                  record.setSeq(SnowflakeIdWorker.getInstance().generateId());
               } else {
                  record.setSeq(message.getSeq());
               }

               DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(record);
            } else if (message.getContentType() == 0) {
               String content = message.getContent();
               if (parser.parse(content).isJsonObject()) {
                  JsonObject contentJson = parser.parse(content).getAsJsonObject();
                  if (contentJson.get("code").getAsInt() == 80) {
                     // Both lookups discard their results; only the recall update and the delayed
                     // notice have an effect.
                     DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(message.getTarget());
                     DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(message.getFrom());
                     DBHelper.getInstance(ChatManager.gContext).getImDAO().RecallMessage("{\"code\": 80,\"message\":\"消息被撤回\"}", message.getMsgId());
                     this.parent.owner.manager.workHandler.postDelayed(new ChatManager$1$2$13$2(this, message), 300L);
                  }
               }
            }
         }

         // The follow-up gets the first message's type and conversation together with the capped
         // count, and runs 300 ms after the inserts were issued.
         this.parent.owner.manager.workHandler.postDelayed(new ChatManager$1$2$13$3(this, convType, conversation, firstMessageId, firstSize), 300L);
         r confirm = new r();
         confirm.setQos(0);
         JsonObject body = new JsonObject();
         // The confirmation names only the first message's conversation, even if later messages
         // belong to other ones.
         body.addProperty("target", conversation);
         confirm.setPayload(body.toString().getBytes(StandardCharsets.UTF_8));
         this.parent.owner.manager.sendMessage(MqttConstant.ConfirmMessage, confirm);
         String tag = ChatManager.TAG;
         confirm.toString();
      }

   }
}
