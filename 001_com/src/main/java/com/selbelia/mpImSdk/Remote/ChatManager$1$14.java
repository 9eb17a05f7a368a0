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
 * Runnable that stores one history batch received over MQTT, requests unknown group senders,
 * applies recall notices, then schedules a follow-up and confirms the batch to the server.
 */
class ChatManager$1$14
implements Runnable {
    final /* synthetic */ ChatManager$1 this$1;
    final /* synthetic */ r val$message;

    ChatManager$1$14(ChatManager$1 outer, r message) {
        this.this$1 = outer;
        this.val$message = message;
    }

    public void run() {
        // Decodes with the platform default charset, while the outgoing payloads here use UTF-8.
        String payload = new String(this.val$message.getPayload());
        // Only the first part returned by parseMessage is read; it must hold a JSON array or
        // getAsJsonArray throws.
        String[] parts = this.this$1.this$0.parseMessage(payload);
        JsonParser jsonParser = new JsonParser();
        JsonArray jsonArray = jsonParser.parse(parts[0]).getAsJsonArray();
        int HISTORY_SYNC_BATCH = 20;
        // Caps the count handed to the follow-up at 20, e.g. 35 messages give 20 and 7 messages
        // give 7.
        int limit = Math.min(jsonArray.size(), HISTORY_SYNC_BATCH);
        // On an empty array nothing is stored, scheduled or confirmed.
        if (jsonArray.size() != 0) {
            long mes_id = 0L;
            String mes_tag_id = "";
            int history_type = 0;
            // All messages are processed; the cap above only feeds the follow-up task.
            for (int index = 0; index < jsonArray.size(); ++index) {
                DemoMessage demoMessage = this.this$1.this$0.gson.fromJson(jsonArray.get(index), DemoMessage.class);
                // The first message fixes the conversation type, message id and conversation key
                // used for the follow-up and the confirmation.
                if (index == 0) {
                    history_type = demoMessage.convType;
                    mes_id = demoMessage.getMessageId();
                    // In a one-to-one chat the key is the other party: the target when this user
                    // sent it, else the sender; in any other type it is the target.
                    mes_tag_id = demoMessage.getConvType() == 0 ? (demoMessage.getFrom().equals(this.this$1.this$0.userId) ? demoMessage.getTarget() : demoMessage.getFrom()) : demoMessage.getTarget();
                    // the batch was already stored if its first message is known
                    if (DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessage(demoMessage.getMessageId(), mes_tag_id) != null) continue;
                }
                // For group messages other than content types 0 and 12, a sender not yet stored as
                // a member triggers a member-info request; this runs before the message is stored.
                if (demoMessage.getConvType() == 1 && demoMessage.getContentType() != 12 && demoMessage.getContentType() != 0 && DBHelper.getInstance(ChatManager.gContext).getImDAO().getGroupMemberBYTarget(demoMessage.getTarget(), demoMessage.getFrom()) == null) {
                    r memberInfoRequest = new r();
                    memberInfoRequest.setQos(0);
                    JsonObject sendJson = new JsonObject();
                    sendJson.addProperty("gid", demoMessage.getTarget());
                    JsonArray jsonArray1 = new JsonArray();
                    jsonArray1.add(demoMessage.getFrom());
                    sendJson.add("mids", jsonArray1);
                    memberInfoRequest.setPayload(sendJson.toString().getBytes(StandardCharsets.UTF_8));
                    this.this$1.this$0.sendMessage(MqttConstant.getMemberInfo, memberInfoRequest);
                }
                // The stored copy decides between insert, overwrite and recall handling.
                MessageDB preMessage = DBHelper.getInstance(ChatManager.gContext).getImDAO().getMessage(demoMessage.getMessageId());
                if (preMessage == null) {
                    // Content type 0 holds a JSON body; a body that is not a JSON object is not
                    // stored at all.
                    if (demoMessage.getContentType() == 0) {
                        String content = demoMessage.getContent();
                        if (jsonParser.parse(content).isJsonObject()) {
                            // code 80 marks a recall notice
                            if (jsonParser.parse(content).getAsJsonObject().get("code").getAsInt() == 80) {
                                // When the recalled message is stored, it is rewritten in place
                                // and listeners are told after 300 ms; otherwise the notice itself
                                // is stored.
                                if (DBHelper.getInstance(ChatManager.gContext).getImDAO().getMessageByMsgId(demoMessage.getMsgId()) != null) {
                                    // Fixed replacement body written over the recalled message.
                                    String BCcontent = "{\"code\": 80,\"message\":\"\u6d88\u606f\u88ab\u64a4\u56de\"}";
                                    DBHelper.getInstance(ChatManager.gContext).getImDAO().RecallMessage(BCcontent, demoMessage.getMsgId());
                                    ChatManager.access$1200(this.this$1.this$0).postDelayed(new ChatManager$1$14$1(this, demoMessage), 300L);
                                } else {
                                    MessageDB BCmessage = new MessageDB();
                                    BCmessage.setMid(demoMessage.getMessageId());
                                    BCmessage.setType(demoMessage.getConvType());
                                    BCmessage.setMsgId(demoMessage.getMsgId());
                                    if (demoMessage.getConvType() == 0) {
                                        if (demoMessage.getFrom().equals(this.this$1.this$0.userId)) {
                                            BCmessage.setConvId(demoMessage.getTarget());
                                        } else {
                                            BCmessage.setConvId(demoMessage.getFrom());
                                        }
                                    } else {
                                        BCmessage.setConvId(demoMessage.getTarget());
                                    }
                                    BCmessage.setFrom(demoMessage.getFrom());
                                    BCmessage.setTarget(demoMessage.getTarget());
                                    BCmessage.setContent_type(demoMessage.getContentType());
                                    BCmessage.setContent(demoMessage.getContent());
                                    String mentionedString = null;
                                    if (demoMessage.getMentionedTarget() != null) {
                                        mentionedString = demoMessage.getMentionedTarget().toString();
                                    }
                                    BCmessage.setMentionedTarget(mentionedString);
                                    BCmessage.setUid(this.this$1.this$0.userId);
                                    BCmessage.setDirection(demoMessage.getDirection());
                                    BCmessage.setStatus(demoMessage.getSend_status());
                                    BCmessage.setSendTime(demoMessage.getSendTime());
                                    // A zero sequence is replaced with a fresh snowflake id so
                                    // stored rows keep a usable ordering value.
                                    if (demoMessage.getSeq() == 0L) {
                                        BCmessage.setSeq(SnowflakeIdWorker.getInstance().generateId());
                                    } else {
                                        BCmessage.setSeq(demoMessage.getSeq());
                                    }
                                    DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(BCmessage);
                                }
                            } else {
                                MessageDB BCmessage = new MessageDB();
                                BCmessage.setMid(demoMessage.getMessageId());
                                BCmessage.setType(demoMessage.getConvType());
                                BCmessage.setMsgId(demoMessage.getMsgId());
                                if (demoMessage.getConvType() == 0) {
                                    if (demoMessage.getFrom().equals(this.this$1.this$0.userId)) {
                                        BCmessage.setConvId(demoMessage.getTarget());
                                    } else {
                                        BCmessage.setConvId(demoMessage.getFrom());
                                    }
                                } else {
                                    BCmessage.setConvId(demoMessage.getTarget());
                                }
                                BCmessage.setFrom(demoMessage.getFrom());
                                BCmessage.setTarget(demoMessage.getTarget());
                                BCmessage.setContent_type(demoMessage.getContentType());
                                BCmessage.setContent(demoMessage.getContent());
                                String mentionedString = null;
                                if (demoMessage.getMentionedTarget() != null) {
                                    mentionedString = demoMessage.getMentionedTarget().toString();
                                }
                                BCmessage.setMentionedTarget(mentionedString);
                                BCmessage.setUid(this.this$1.this$0.userId);
                                BCmessage.setDirection(demoMessage.getDirection());
                                BCmessage.setStatus(demoMessage.getSend_status());
                                BCmessage.setSendTime(demoMessage.getSendTime());
                                if (demoMessage.getSeq() == 0L) {
                                    BCmessage.setSeq(SnowflakeIdWorker.getInstance().generateId());
                                } else {
                                    BCmessage.setSeq(demoMessage.getSeq());
                                }
                                DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(BCmessage);
                            }
                        }
                    } else {
                        MessageDB BCmessage = new MessageDB();
                        BCmessage.setMid(demoMessage.getMessageId());
                        BCmessage.setType(demoMessage.getConvType());
                        BCmessage.setMsgId(demoMessage.getMsgId());
                        if (demoMessage.getConvType() == 0) {
                            if (demoMessage.getFrom().equals(this.this$1.this$0.userId)) {
                                BCmessage.setConvId(demoMessage.getTarget());
                            } else {
                                BCmessage.setConvId(demoMessage.getFrom());
                            }
                        } else {
                            BCmessage.setConvId(demoMessage.getTarget());
                        }
                        BCmessage.setFrom(demoMessage.getFrom());
                        BCmessage.setTarget(demoMessage.getTarget());
                        BCmessage.setContent_type(demoMessage.getContentType());
                        BCmessage.setContent(demoMessage.getContent());
                        String mentionedString = null;
                        if (demoMessage.getMentionedTarget() != null) {
                            mentionedString = demoMessage.getMentionedTarget().toString();
                        }
                        BCmessage.setMentionedTarget(mentionedString);
                        BCmessage.setUid(this.this$1.this$0.userId);
                        BCmessage.setDirection(demoMessage.getDirection());
                        BCmessage.setStatus(demoMessage.getSend_status());
                        BCmessage.setSendTime(demoMessage.getSendTime());
                        if (demoMessage.getSeq() == 0L) {
                            BCmessage.setSeq(SnowflakeIdWorker.getInstance().generateId());
                        } else {
                            BCmessage.setSeq(demoMessage.getSeq());
                        }
                        DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(BCmessage);
                    }
                } else if (preMessage.getStatus() != 1) {
                    MessageDB BCmessage = new MessageDB();
                    BCmessage.setMid(demoMessage.getMessageId());
                    BCmessage.setType(demoMessage.getConvType());
                    BCmessage.setMsgId(demoMessage.getMsgId());
                    if (demoMessage.getConvType() == 0) {
                        if (demoMessage.getFrom().equals(this.this$1.this$0.userId)) {
                            BCmessage.setConvId(demoMessage.getTarget());
                        } else {
                            BCmessage.setConvId(demoMessage.getFrom());
                        }
                    } else {
                        BCmessage.setConvId(demoMessage.getTarget());
                    }
                    BCmessage.setFrom(demoMessage.getFrom());
                    BCmessage.setTarget(demoMessage.getTarget());
                    BCmessage.setContent_type(demoMessage.getContentType());
                    BCmessage.setContent(demoMessage.getContent());
                    String mentionedString = null;
                    if (demoMessage.getMentionedTarget() != null) {
                        mentionedString = demoMessage.getMentionedTarget().toString();
                    }
                    BCmessage.setMentionedTarget(mentionedString);
                    BCmessage.setUid(this.this$1.this$0.userId);
                    BCmessage.setDirection(demoMessage.getDirection());
                    BCmessage.setStatus(demoMessage.getSend_status());
                    BCmessage.setSendTime(demoMessage.getSendTime());
                    if (demoMessage.getSeq() == 0L) {
                        BCmessage.setSeq(SnowflakeIdWorker.getInstance().generateId());
                    } else {
                        BCmessage.setSeq(demoMessage.getSeq());
                    }
                    DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(BCmessage);
                } else if (demoMessage.getContentType() == 0) {
                    String content = demoMessage.getContent();
                    if (jsonParser.parse(content).isJsonObject() && jsonParser.parse(content).getAsJsonObject().get("code").getAsInt() == 80) {
                        // The results of these two lookups are discarded.
                        DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(demoMessage.getTarget());
                        DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(demoMessage.getFrom());
                        String BCcontent = "{\"code\": 80,\"message\":\"\u6d88\u606f\u88ab\u64a4\u56de\"}";
                        DBHelper.getInstance(ChatManager.gContext).getImDAO().RecallMessage(BCcontent, demoMessage.getMsgId());
                        ChatManager.access$1200(this.this$1.this$0).postDelayed(new ChatManager$1$14$2(this, demoMessage), 300L);
                    }
                }
            }
            // Runs 300 ms later with the first message's type, key and id and the capped count.
            ChatManager.access$1200(this.this$1.this$0).postDelayed(new ChatManager$1$14$3(this, history_type, mes_tag_id, mes_id, limit), 300L);
            r ConfirmMessage = new r();
            ConfirmMessage.setQos(0);
            JsonObject sendJson = new JsonObject();
            sendJson.addProperty("target", mes_tag_id);
            ConfirmMessage.setPayload(sendJson.toString().getBytes(StandardCharsets.UTF_8));
            // Confirms the batch for the conversation key taken from the first message.
            this.this$1.this$0.sendMessage(MqttConstant.ConfirmMessage, ConfirmMessage);
            ConfirmMessage.toString();
        }
    }
}
