package com.selbelia.mpImSdk.Remote;

import com.google.gson.JsonObject;
import com.selbelia.mpImSdk.Constant.MqttConstant;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;
import com.selbelia.mpImSdk.DataBase.ImDAO;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.r;

/**
 * Saves a conversation and then asks the server for its messages over MQTT.
 */
class ChatManager$1$3 implements Runnable {
    final ChatManager$1 this$1;
    final ConversationBean val$conversationBean;

    ChatManager$1$3(final ChatManager$1 this$1, final ConversationBean val$conversationBean) {
        this.this$1 = this$1;
        this.val$conversationBean = val$conversationBean;
    }

    @Override
    public void run() {
        final ImDAO imDAO = DBHelper.getInstance(ChatManager.gContext).getImDAO();
        final ConversationBean val$conversationBean = this.val$conversationBean;
        // The row is inserted before the pull request is sent, so the conversation exists locally
        // before any pulled messages arrive.
        imDAO.insertConv(val$conversationBean);
        final r r = new r();
        // QoS 0 is at most once delivery, so a lost pull request is never resent.
        r.setQos(0);
        final JsonObject jsonObject = new JsonObject();
        // The same boxed 1 is used for both page and version.
        final Integer page = 1;
        jsonObject.addProperty("page", page);
        // Asks for the first page, with up to 60 messages, counted from the conversation's last
        // message id.
        jsonObject.addProperty("pagesize", 60);
        jsonObject.addProperty("messageId", val$conversationBean.getLastMid());
        jsonObject.addProperty("target", val$conversationBean.getConvId());
        jsonObject.addProperty("version", page);
        jsonObject.toString();
        r.setPayload(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
        this.this$1.this$0.sendMessage(MqttConstant.pullMsg, r);
    }
}
