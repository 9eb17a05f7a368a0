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
 * Runnable that stores a received batch as-is, with no recall handling and no check for stored
 * copies beyond the first message.
 */
class ChatManager$1$18
implements Runnable {
    final /* synthetic */ ChatManager$1 this$1;
    final /* synthetic */ r val$message;

    ChatManager$1$18(ChatManager$1 outer, r message) {
        this.this$1 = outer;
        this.val$message = message;
    }

    public void run() {
        String payload = new String(this.val$message.getPayload());
        // Only the first parsed part is used and must be a JSON array.
        String[] parts = this.this$1.this$0.parseMessage(payload);
        JsonParser jsonParser = new JsonParser();
        JsonArray jsonArray = jsonParser.parse(parts[0]).getAsJsonArray();
        int index = 0;
        if (jsonArray.size() == 0) {
            return;
        }
        while (index < jsonArray.size()) {
            DemoMessage demoMessage = this.this$1.this$0.gson.fromJson(jsonArray.get(index), DemoMessage.class);
            // A stored first message marks the batch as already received, so only that message is
            // skipped.
            if (index == 0) {
                // Conversation key: in a one-to-one chat, the other party; otherwise the target.
                String mes_tag_id = demoMessage.getConvType() == 0 ? (demoMessage.getFrom().equals(this.this$1.this$0.userId) ? demoMessage.getTarget() : demoMessage.getFrom()) : demoMessage.getTarget();
                // the batch was already stored if its first message is known
                if (DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessage(demoMessage.getMessageId(), mes_tag_id) != null) {
                    ++index;
                    continue;
                }
            }
            // Group senders not stored as members, outside content types 0 and 12, trigger a
            // member-info request before the insert.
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
            MessageDB BjMessage = new MessageDB();
            BjMessage.setMid(demoMessage.getMessageId());
            BjMessage.setType(demoMessage.getConvType());
            BjMessage.setMsgId(demoMessage.getMsgId());
            if (demoMessage.getConvType() == 0) {
                if (demoMessage.getFrom().equals(this.this$1.this$0.userId)) {
                    BjMessage.setConvId(demoMessage.getTarget());
                } else {
                    BjMessage.setConvId(demoMessage.getFrom());
                }
            } else {
                BjMessage.setConvId(demoMessage.getTarget());
            }
            BjMessage.setFrom(demoMessage.getFrom());
            BjMessage.setTarget(demoMessage.getTarget());
            BjMessage.setContent_type(demoMessage.getContentType());
            BjMessage.setContent(demoMessage.getContent());
            String mentionedString = null;
            if (demoMessage.getMentionedTarget() != null) {
                mentionedString = demoMessage.getMentionedTarget().toString();
            }
            BjMessage.setMentionedTarget(mentionedString);
            BjMessage.setUid(this.this$1.this$0.userId);
            BjMessage.setDirection(demoMessage.getDirection());
            BjMessage.setStatus(demoMessage.getSend_status());
            BjMessage.setSendTime(demoMessage.getSendTime());
            // A zero sequence gets a snowflake id instead.
            if (demoMessage.getSeq() == 0L) {
                BjMessage.setSeq(SnowflakeIdWorker.getInstance().generateId());
            } else {
                BjMessage.setSeq(demoMessage.getSeq());
            }
            DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(BjMessage);
            ++index;
        }
    }
}
