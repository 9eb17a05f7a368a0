/*
 * Processes one batch of chat messages that arrived over MQTT. The payload is turned into a JSON
 * array of messages and each one is checked against the local database. Messages not yet stored,
 * or stored with a status other than 1, are written to the database. A recall notice rewrites the
 * stored message it points to. Listener callbacks are posted to chatManager's workHandler with a
 * delay, so they run after the database write has been issued. If any message was stored, one
 * confirmation for the first message's conversation is published.
 */
package com.selbelia.mpImSdk.Remote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbelia.mpImSdk.Bean.DemoMessage;
import com.selbelia.mpImSdk.Constant.MqttConstant;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.MessageDB;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Mqtt.SnowflakeIdWorker;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Holds no state of its own: all it needs comes through the wrapper, namely the raw MqttMessage
 * and, through outer.chatManager, the user id, Gson instance, listener collections, work handler
 * and publish method.
 */
class RecvMessageTask implements  Runnable{

    /**
     * Supplies both the incoming MqttMessage and the ChatManager whose state every step of run
     * reads.
     */
    final ChatMqttCallback.MessageArrivedTask wrapper;
    RecvMessageTask(ChatMqttCallback.MessageArrivedTask wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        // Decodes the payload with the platform default charset, while the payloads this task
        // publishes are encoded explicitly as UTF-8.
        String msg = new String(wrapper.message.getPayload());

        // Only element 0 of the returned array is used below, and it must hold JSON array text;
        // otherwise getAsJsonArray throws and the whole batch is dropped.
        String[] json_mss = wrapper.outer.chatManager.parseMessage(msg);
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(json_mss[0]);
        //遍历所有消息
        JsonArray jsonArray = jsonElement.getAsJsonArray();
        //收到会话信息
        if(jsonArray.size()!=0){
            // Taken from the first message only and used later as the single confirmation target
            // for the whole batch, even if later messages belong to other conversations.
            String conId = "";
            // Set to 1 once any message is stored in this batch; it is never reset, so one stored
            // message is enough to trigger the confirmation.
            int code = 0;
            for (int i = 0; i < jsonArray.size(); i++) {
                DemoMessage demoMessage = wrapper.outer.chatManager.gson.fromJson(jsonArray.get(i), DemoMessage.class);
                boolean needNotify = false;

                // Only the first message goes through this lookup by message id and conversation
                // id; later messages are only checked by message id, further down.
                if(i==0){
                    // With convType 0, the conversation id is whichever side is not the current
                    // user. For example, from=userId and target=B gives B, while from=B gives B
                    // too. Any other convType uses target.
                    if(demoMessage.getConvType()==0) {
                        if (demoMessage.getFrom().equals(wrapper.outer.chatManager.userId)) {
                            conId = demoMessage.getTarget();
                        } else {
                            conId = demoMessage.getFrom();
                        }
                    }
                    else{
                        conId = demoMessage.getTarget();
                    }
                    QueryMessageBean queryMessageBean = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessage(demoMessage.getMessageId(),conId);
                    // conId is already set before this skip, so a duplicate first message still
                    // decides where the confirmation goes if a later message gets stored.
                    if(queryMessageBean!=null){
                        continue;
                    }
                }

                //如果不在群成员表
                if(demoMessage.getConvType() == 1&&demoMessage.getContentType()!=12&&demoMessage.getContentType()!=0){
                    //请求群成员信息
                    if(DBHelper.getInstance(ChatManager.gContext).getImDAO().getGroupMemberBYTarget(demoMessage.getTarget(),demoMessage.getFrom()) == null){

                        // Publishes a request for the sender's member record when the (group,
                        // sender) pair has no row yet. Nothing here waits for the reply, and the
                        // message is still stored below either way.
                        MqttMessage mqttMessage = new MqttMessage();
                        mqttMessage.setQos(0);
                        JsonObject jsonObject = new JsonObject();
                        // The payload has the shape {"gid": target, "mids": [from]}: one group and
                        // a one-element array holding only this sender.
                        jsonObject.addProperty("gid",demoMessage.getTarget());
                        JsonArray mids = new JsonArray();
                        mids.add(demoMessage.getFrom());


                        jsonObject.add("mids",mids);

                        mqttMessage.setPayload(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
                        wrapper.outer.chatManager.sendMessage(MqttConstant.getMemberInfo,mqttMessage);
                    }
                }

                // Looked up by message id alone. Null means the message has never been stored; a
                // non-null row is only rewritten when its status is not 1.
                MessageDB messageDB = DBHelper.getInstance(ChatManager.gContext).getImDAO().getMessage(demoMessage.getMessageId());
                // A new instance for each loop pass, so a posted callback never sees fields from a
                // later message.
                MessageDB messageDB_tmp = new  MessageDB();
                //消息表中没有数据
                if(messageDB == null){
                        // Content type 0 carries a JSON control payload. Content that is not a
                        // JSON object is neither stored nor announced, and it leaves code
                        // unchanged.
                        if(demoMessage.getContentType()==0) {
                            if(!jsonParser.parse(demoMessage.getContent()).isJsonObject()){
                                needNotify = false;
                            }
                            else{
                                JsonObject content = jsonParser.parse(demoMessage.getContent()).getAsJsonObject();
                                // Expects a "code" member. The value 80 marks a recall; any other
                                // value is stored as an ordinary message below.
                                if(content.get("code").getAsInt()==80){
                                    DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(demoMessage.getTarget());
                                    DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(demoMessage.getFrom());
                                    // Overwrites the stored content of the message with this msgId
                                    // with a fixed recall payload. The recall notice itself is
                                    // never inserted, so code stays 0 for it.
                                    DBHelper.getInstance(ChatManager.gContext).getImDAO().RecallMessage("{\"code\": 80,\"message\":\"消息被撤回\"}", demoMessage.getMsgId());
                                    // After 300 ms the row is read back by msgId; recall listeners
                                    // are only told if that row exists, and they get the row plus
                                    // the notice's target and from.
                                    wrapper.outer.chatManager.workHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            QueryMessageBean queryMessageBean = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessageBYMSGID(demoMessage.getMsgId());
                                            if(queryMessageBean!=null){
                                                Iterator iterator = wrapper.outer.chatManager.onRecallMessageListeners.iterator();
                                                OnRecallMessageListener onRecallMessageListener;
                                                while (iterator.hasNext()) {
                                                    onRecallMessageListener = (OnRecallMessageListener) iterator.next();
                                                    onRecallMessageListener.onRecallMessage(queryMessageBean,demoMessage.getTarget(),demoMessage.getFrom());
                                                }
                                            }
                                        }
                                    },300);
                                }
                                else{
                                    // Builds the same row layout as the other two insert paths:
                                    // mid, msgId, conversation id, parties, content, mentions,
                                    // user id, direction, status, send time and seq.
                                    messageDB_tmp = new  MessageDB();
                                    messageDB_tmp.setMid(demoMessage.getMessageId());
                                    messageDB_tmp.setType(demoMessage.getConvType());
                                    messageDB_tmp.setMsgId(demoMessage.getMsgId());
                                    // Same rule as for conId above, applied to this message, so
                                    // each stored row carries its own conversation even when the
                                    // batch mixes conversations.
                                    if(demoMessage.getConvType()==0) {
                                        if (demoMessage.getFrom().equals(wrapper.outer.chatManager.userId)) {
                                            messageDB_tmp.setConvId(demoMessage.getTarget());
                                        } else {
                                            messageDB_tmp.setConvId(demoMessage.getFrom());
                                        }
                                    }
                                    else{
                                        messageDB_tmp.setConvId(demoMessage.getTarget());
                                    }
                                    messageDB_tmp.setFrom(demoMessage.getFrom());
                                    messageDB_tmp.setTarget(demoMessage.getTarget());
                                    messageDB_tmp.setContent_type(demoMessage.getContentType());
                                    messageDB_tmp.setContent(demoMessage.getContent());
                                    // Stores the mentioned targets as their toString text, or null
                                    // when there are none.
                                    messageDB_tmp.setMentionedTarget(demoMessage.getMentionedTarget() != null ? demoMessage.getMentionedTarget().toString() : null);
                                    messageDB_tmp.setUid(wrapper.outer.chatManager.userId);
                                    messageDB_tmp.setDirection(demoMessage.getDirection());
                                    messageDB_tmp.setStatus(demoMessage.getSend_status());
                                    messageDB_tmp.setSendTime(demoMessage.getSendTime());
                                    // A seq of 0 is replaced by a locally generated Snowflake id
                                    // so that every stored row has a nonzero seq.
                                    if(demoMessage.getSeq()==0){
                                        messageDB_tmp.setSeq(SnowflakeIdWorker.getInstance().generateId());
                                    }
                                    else {
                                        messageDB_tmp.setSeq(demoMessage.getSeq());
                                    }
                                    DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(messageDB_tmp);
                                    // Marks that the batch stored something, so the confirmation
                                    // is sent after the loop.
                                    code = 1;
                                    needNotify = true;
                                }
                            }
                        }
                        else{
                            // Any content type other than 0 is stored as it is, with no JSON check
                            // of its content.
                            messageDB_tmp.setMid(demoMessage.getMessageId());
                            messageDB_tmp.setType(demoMessage.getConvType());
                            messageDB_tmp.setMsgId(demoMessage.getMsgId());
                            if(demoMessage.getConvType()==0) {
                                if (demoMessage.getFrom().equals(wrapper.outer.chatManager.userId)) {
                                    messageDB_tmp.setConvId(demoMessage.getTarget());
                                } else {
                                    messageDB_tmp.setConvId(demoMessage.getFrom());
                                }
                            }
                            else{
                                messageDB_tmp.setConvId(demoMessage.getTarget());
                            }
                            messageDB_tmp.setFrom(demoMessage.getFrom());
                            messageDB_tmp.setTarget(demoMessage.getTarget());
                            messageDB_tmp.setContent_type(demoMessage.getContentType());
                            messageDB_tmp.setContent(demoMessage.getContent());
                            messageDB_tmp.setMentionedTarget(demoMessage.getMentionedTarget() != null ? demoMessage.getMentionedTarget().toString() : null);
                            messageDB_tmp.setUid(wrapper.outer.chatManager.userId);
                            messageDB_tmp.setDirection(demoMessage.getDirection());
                            messageDB_tmp.setStatus(demoMessage.getSend_status());
                            messageDB_tmp.setSendTime(demoMessage.getSendTime());
                            if(demoMessage.getSeq()==0){
                                messageDB_tmp.setSeq(SnowflakeIdWorker.getInstance().generateId());
                            }
                            else {
                                messageDB_tmp.setSeq(demoMessage.getSeq());
                            }
                            DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(messageDB_tmp);
                            code = 1;
                            needNotify = true;
                        }
                        //延迟通知界面刷新
                        if(needNotify) {
                            // The row is copied to a final local so the anonymous Runnable can
                            // capture it; demoMessage is already effectively final inside the loop
                            // pass.
                            final MessageDB fimalMessageDB = messageDB_tmp;
                            // Runs 200 ms later on workHandler. It queries the conversation with
                            // the row's mid and the argument 1, then hands the result list and
                            // conversation id to every receive listener.
                            wrapper.outer.chatManager.workHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Iterator iterator = wrapper.outer.chatManager.onReceiveMessageListeners.iterator();
                                    List<QueryMessageBean> queryMessageBean = new ArrayList<>();
                                    // convType 0 uses the friend query and every other type uses
                                    // the group query, the same split used for the conversation
                                    // id.
                                    if(demoMessage.getConvType()==0){
                                        queryMessageBean = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryOldFriendMessage(fimalMessageDB.getConvId(),fimalMessageDB.getMid(),1);
                                    }
                                    else{
                                        queryMessageBean = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryOldGroupMessage(fimalMessageDB.getConvId(),fimalMessageDB.getMid(),1);
                                    }
                                    OnReceiveMessageListener onReceiveMessageListener;
                                    while (iterator.hasNext()) {
                                        onReceiveMessageListener = (OnReceiveMessageListener) iterator.next();
                                        onReceiveMessageListener.OnReceiveMessage(queryMessageBean,fimalMessageDB.getConvId());
                                    }
                                }
                            },200);
                        }
                }
                else{
                    // A stored row with status 1 is left alone: it is not rewritten, no listener
                    // is called, and code is not set. Any other status gets the incoming fields
                    // written again through InsertMessage.
                    if((messageDB.getStatus()!=1)){
                        messageDB_tmp.setMid(demoMessage.getMessageId());
                        messageDB_tmp.setType(demoMessage.getConvType());
                        messageDB_tmp.setMsgId(demoMessage.getMsgId());
                        if(demoMessage.getConvType()==0) {
                            if (demoMessage.getFrom().equals(wrapper.outer.chatManager.userId)) {
                                messageDB_tmp.setConvId(demoMessage.getTarget());
                            } else {
                                messageDB_tmp.setConvId(demoMessage.getFrom());
                            }
                        }
                        else{
                            messageDB_tmp.setConvId(demoMessage.getTarget());
                        }
                        messageDB_tmp.setFrom(demoMessage.getFrom());
                        messageDB_tmp.setTarget(demoMessage.getTarget());
                        messageDB_tmp.setContent_type(demoMessage.getContentType());
                        messageDB_tmp.setContent(demoMessage.getContent());
                        messageDB_tmp.setMentionedTarget(demoMessage.getMentionedTarget() != null ? demoMessage.getMentionedTarget().toString() : null);
                        messageDB_tmp.setUid(wrapper.outer.chatManager.userId);
                        messageDB_tmp.setDirection(demoMessage.getDirection());
                        messageDB_tmp.setStatus(demoMessage.getSend_status());
                        messageDB_tmp.setSendTime(demoMessage.getSendTime());
                        if(demoMessage.getSeq()==0){
                            messageDB_tmp.setSeq(SnowflakeIdWorker.getInstance().generateId());
                        }
                        else {
                            messageDB_tmp.setSeq(demoMessage.getSeq());
                        }
                        DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(messageDB_tmp);
                        final MessageDB fimalMessageDB = messageDB_tmp;
                        // The same delayed notification as for a new message, so listeners see the
                        // rewritten row.
                        wrapper.outer.chatManager.workHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Iterator iterator = wrapper.outer.chatManager.onReceiveMessageListeners.iterator();
                                List<QueryMessageBean> queryMessageBean = new ArrayList<>();
                                if(demoMessage.getConvType()==0){
                                    queryMessageBean = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryOldFriendMessage(fimalMessageDB.getConvId(),fimalMessageDB.getMid(),1);
                                }
                                else{
                                    queryMessageBean = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryOldGroupMessage(fimalMessageDB.getConvId(),fimalMessageDB.getMid(),1);
                                }
                                OnReceiveMessageListener onReceiveMessageListener;
                                while (iterator.hasNext()) {
                                    onReceiveMessageListener = (OnReceiveMessageListener) iterator.next();
                                    onReceiveMessageListener.OnReceiveMessage(queryMessageBean,fimalMessageDB.getConvId());
                                }
                            }
                        },200);
                        // A rewrite also counts as stored, so it triggers the confirmation.
                        code = 1;
                    }
                }

            }

            // One confirmation per batch at most, sent only after every message has been handled.
            if(code==1){
                MqttMessage mqttMessage = new MqttMessage();
                mqttMessage.setQos(0);
                JsonObject jsonObject = new JsonObject();
                // The payload is {"target": conId}, where conId comes from the first message of
                // the batch, as computed above.
                jsonObject.addProperty("target",conId);
                mqttMessage.setPayload(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
                // Published with QoS 0, like the member-info request, through chatManager's send
                // method.
                wrapper.outer.chatManager.sendMessage(MqttConstant.ConfirmMessage,mqttMessage);
            }

        }
    }
}
