/*
 * Handles the MQTT session's inbound side: each command the server pushes becomes local database
 * writes, follow-up MQTT requests and listener calls. connectComplete records the user and token
 * on the shared ChatManager and schedules a profile refresh and an offline pull. messageArrived
 * posts a MessageArrivedTask to chatManager.workHandler, and its run picks a branch by comparing
 * the topic with each MqttConstant code. Branches either work inline on workHandler or hand the
 * work to small Runnables that start on new threads, run directly, or are posted back to
 * workHandler after a delay. All state is shared through the ChatManager instance (userId, token,
 * gson, workHandler, listener lists) and the DBHelper singleton reached with ChatManager.gContext,
 * so both must be ready before the first callback. Many requests sent here come back as later
 * topics handled by the same dispatcher, for example pullMsg, OfflineMsgPull, getUserInfo and
 * getMemberInfo.
 */
package com.selbelia.mpImSdk.Remote;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbelia.mpImSdk.Bean.DemoMessage;
import com.selbelia.mpImSdk.Bean.MRMCBean;
import com.selbelia.mpImSdk.Bean.MemberBean;
import com.selbelia.mpImSdk.Bean.SilentNotificationBean;
import com.selbelia.mpImSdk.Constant.MqttConstant;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.DataBase.Entities.GroupMemberDb;
import com.selbelia.mpImSdk.DataBase.Entities.MessageDB;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.DataBase.ImDAO;
import com.selbelia.mpImSdk.ImNet.ImNetCallback;
import com.selbelia.mpImSdk.ImNet.ImRequestManager;
import com.selbelia.mpImSdk.ImNet.entity.BaseResponseVo;
import com.selbelia.mpImSdk.ImNet.entity.EncryptResponseVo;
import com.selbelia.mpImSdk.Mqtt.InterFace.ConnectionStatusListener;
import com.selbelia.mpImSdk.Mqtt.SnowflakeIdWorker;
import com.selbelia.mpImSdk.Utils.AESUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import retrofit2.Call;

/**
 * The inbound side of the MQTT connection: records the user once connected and hands each message that
 * the server pushes (the topic is its command code, see MqttConstant) to MessageArrivedTask on the work
 * handler. The classes nested below do the work for each command; those named ...Copy and the Pull...
 * tasks are a second reading of the same tasks that nothing starts.
 */
class ChatMqttCallback implements MqttCallbackExtended {
    /**
     * Shared session object. Every task reaches userId, token, gson, workHandler, ApiParamSecret
     * and the listener lists through this one reference.
     */
    final ChatManager chatManager;
    /**
     * Written into chatManager.userId only in connectComplete, so until the first completed
     * connect chatManager.userId keeps whatever value it had before.
     */
    final String UserName;
    /**
     * Copied into chatManager.token on connect; the group-info HTTP requests below read it from
     * chatManager, not from this field.
     */
    final String userToken;

    /**
     * Only stores the three values. Nothing on chatManager changes until Paho calls one of the
     * callbacks.
     */
    ChatMqttCallback(final ChatManager chatManager, final String UserName, final String userToken) {
        this.chatManager = chatManager;
        this.UserName = UserName;
        this.userToken = userToken;
    }

    /**
     * The reconnect flag is never read, so the first connect and every automatic reconnect both
     * overwrite userId and token and post a new follow-up task.
     */
    public void connectComplete(final boolean reconnect, final String serverURI) {
        new StringBuilder().append("connect to ").append(serverURI).toString();
        // The user id and token are recorded only once the connection has completed.
        this.chatManager.userId = this.UserName;
        this.chatManager.token = this.userToken;
        // Follow-up work runs on workHandler one second after connecting, not on the MQTT callback
        // thread.
        this.chatManager.workHandler.postDelayed(new ConnectCompleteTask(this), 1000L);
    }

    /**
     * Called by the Paho client when the connection drops. cause carries the reason for the loss.
     */
    public void connectionLost(final Throwable cause) {
        // Reconnect is started only when a cause is given; a null cause starts no reconnect.
        if (cause != null) {
            // startReconnectTask is called directly on the thread that delivered the callback, not
            // posted to workHandler.
            this.chatManager.startReconnectTask();
        }
    }

    /**
     * topic carries the command code that MessageArrivedTask compares against MqttConstant. The
     * whole MqttMessage is handed over, so its payload is decoded later on the handler and not
     * here.
     */
    public void messageArrived(final String topic, final MqttMessage message) throws Exception {
        final StringBuilder sb = new StringBuilder();
        sb.append("topic:").append(topic).append(",message:").append(new String(message.getPayload()));
        sb.toString();
        // Each incoming message is handled on workHandler, so the MQTT callback thread returns
        // quickly.
        this.chatManager.workHandler.post(new MessageArrivedTask(this, topic, message));
    }

    /**
     * Delivery confirmations for outgoing requests are not tracked. A pull, confirm or info
     * request sent from this class gets no follow-up from here if it is lost.
     */
    public void deliveryComplete(final IMqttDeliveryToken token) {
    }

    /**
     * Posted with a 1000 ms delay from connectComplete. Each connect, including each reconnect,
     * posts a new instance, so the profile refresh and the offline pull run again after every
     * reconnect.
     */
    static class ConnectCompleteTask implements Runnable {
    	/**
    	 * The task keeps no state of its own and reads chatManager through this reference.
    	 */
    	final ChatMqttCallback outer;

    	ConnectCompleteTask(ChatMqttCallback outer) {
    		this.outer = outer;
    	}

    	/**
    	 * Runs on workHandler. Neither call's result is checked, so a failure in one does not stop
    	 * the other from being attempted, unless updateMyInfo itself throws.
    	 */
    	public void run() {
    		// Both calls are started in this order; the profile callback does nothing, so
    		// getOfflineMessage does not wait for it.
    		this.outer.chatManager.updateMyInfo(new MyInfoCallBack(this));
    		this.outer.chatManager.getOfflineMessage();
    	}
    }

    /**
     * Callback for updateMyInfo; both outcomes are ignored, so a failed profile fetch does not stop
     * the offline-message pull that follows.
     */
    static class MyInfoCallBack implements GetFriendInfoCallBack {
    	/**
    	 * Back-reference kept to match the nesting of the other callbacks.
    	 */
    	final ConnectCompleteTask outer;

    	MyInfoCallBack(ConnectCompleteTask outer) {
    		this.outer = outer;
    	}

    	/**
    	 * The fetched bean is neither stored nor forwarded by this callback.
    	 */
    	public void onSuccess(FriendBean bean) {
    	}

    	/**
    	 * code and msg are dropped, so a failed profile fetch leaves no trace here and does not
    	 * stop the following offline pull.
    	 */
    	public void onFail(int code, String msg) {
    	}
    }

    /**
     * Holds one received message until workHandler runs it. run compares the topic with each
     * command code in turn, handles only the first match, and does nothing for an unknown topic.
     */
    static class MessageArrivedTask implements Runnable {
        final ChatMqttCallback outer;
        /**
         * Compared with equals against the constants, so the spelling and case must match exactly.
         * The literal "ROFL" is the only code written inline rather than taken from MqttConstant.
         */
        final String topic;
        /**
         * Each branch decodes the payload itself with new String(bytes), which uses the platform
         * default charset, while every request built here is encoded as UTF-8.
         */
        final MqttMessage message;

        MessageArrivedTask(ChatMqttCallback outer, String topic, MqttMessage message) {
            this.outer = outer;
            this.topic = topic;
            this.message = message;
        }

        /**
         * Every branch passes the payload through chatManager.parseMessage and reads part [0] as
         * JSON. Some branches also require part [2] to equal "success" and ignore other results,
         * while others do not check it. A missing key makes get return null, and the getAs call
         * then throws and ends this run.
         */
        public void run() {
            // A pushed summary for one conversation. The conversation row is rebuilt from the
            // summary, the unread count and mention flag are carried over from the stored row, and
            // the row is stored and its messages requested.
            if (this.topic.equals(MqttConstant.msgArrive)) {
                // Part [0] is the JSON text of the summary. The other parts returned by
                // parseMessage are not read in this branch.
                String[] split_format_message = this.outer.chatManager.parseMessage(new String(this.message.getPayload()));
                JsonObject sourcebean = new JsonParser().parse(split_format_message[0]).getAsJsonObject();
                // finalconv starts empty, so any field not set below is stored with
                // ConversationBean's default value, not with the value from the old row.
                ConversationBean finalconv = new ConversationBean();
                // getConv returns null for a conversation not stored yet, and that picks the
                // new-row path below.
                final ConversationBean old = DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(sourcebean.get("convId").getAsString());
                if (old != null) {
                    // Unread grows only for incoming messages (direction not 1) that are not type
                    // 12 and are newer than the stored last id. For example, stored unread 3 and
                    // lastMid 100 with a push of messageId 105 and unread_num 2 gives 5. The same
                    // push repeated with messageId 100 keeps 3.
                    if (sourcebean.get("direction").getAsInt() != 1 && sourcebean.get("contentType").getAsInt() != 12 && (old.getLastMid() < sourcebean.get("messageId").getAsLong())) {
                        finalconv.setUnreadCount(old.getUnreadCount() + sourcebean.get("unread_num").getAsInt());
                    } else {
                        finalconv.setUnreadCount(old.getUnreadCount());
                    }
                    // The mention flag is sticky. Once the stored row has 1 it stays 1 here,
                    // whatever the new summary says. Only a 0 stored flag is recomputed from the
                    // summary's mentioned count.
                    if (old.getIsMentioned() == 1) {
                        finalconv.setIsMentioned(1);
                    } else {
                        if (sourcebean.get("mentioned").getAsInt() > 0) {
                            finalconv.setIsMentioned(1);
                        } else {
                            finalconv.setIsMentioned(0);
                        }
                    }
                } else {
                    // A new conversation starts at exactly 1 unread for an incoming message,
                    // whatever unread_num says. Its mention flag is not set on this path, so it
                    // gets the default.
                    if (sourcebean.get("direction").getAsInt() != 1 && sourcebean.get("contentType").getAsInt() != 12) {
                        finalconv.setUnreadCount(1);
                    } else {
                        finalconv.setUnreadCount(0);
                    }
                }
                // convType 1 takes the group path. Every other value, including unknown ones,
                // takes the one-to-one path below.
                if (sourcebean.get("convType").getAsInt() == 1) {
                    // Uses the application context from ChatManager.Instance(), while the other
                    // lookups in this branch use gContext.
                    GroupDB groupDB = DBHelper.getInstance(ChatManager.Instance().getApplicationContext()).getImDAO().getGroupInfo(sourcebean.get("convId").getAsString());
                    // An unknown group is fetched over HTTP and stored later by
                    // ArrivedGroupInfoCallBack. The conversation below is stored without waiting,
                    // so for a moment it can exist without its group row.
                    if (groupDB == null) {
                        JsonObject pallbody = new JsonObject();
                        pallbody.addProperty("gid", sourcebean.get("convId").getAsString());
                        try {
                            // The {"gid"} body is encrypted with ApiParamSecret and sent as the
                            // "data" field. If encryption throws, the trace is printed and the
                            // fetch is skipped, but the conversation is still stored below.
                            String encrypt = AESUtil.encrypt(pallbody.toString(), this.outer.chatManager.ApiParamSecret);
                            JsonObject json2 = new JsonObject();
                            json2.addProperty("data", encrypt);
                            // The request is asynchronous. This run goes on at once, and the next
                            // summary for the same group fetches again if the row still is not
                            // stored.
                            ImRequestManager.instance().getGroupInfo(this.outer.chatManager.token, json2, new ArrivedGroupInfoCallBack(this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    finalconv.setConvId(sourcebean.get("convId").getAsString());
                    finalconv.setConvType(sourcebean.get("convType").getAsInt());
                    // For type 12 summaries, pushContent and the group id are passed to
                    // isMeInOperated before the conversation row is written.
                    if (sourcebean.get("contentType").getAsInt() == 12) {
                        this.outer.chatManager.isMeInOperated(sourcebean.get("pushContent").getAsString(), sourcebean.get("convId").getAsString());
                    }
                    // isTop, muted, localExt, remoteExt, pushContent, messageId, sendTime and
                    // contentType must all be present. A missing one throws before the row is
                    // stored or the pull is sent.
                    finalconv.setIsTop(sourcebean.get("isTop").getAsInt());
                    finalconv.setIsSilent(sourcebean.get("muted").getAsInt());
                    finalconv.setLocalExt(sourcebean.get("localExt").getAsString());
                    finalconv.setRemoteExt(sourcebean.get("remoteExt").getAsString());
                    finalconv.setPushContent(sourcebean.get("pushContent").getAsString());
                    finalconv.setLastMid(sourcebean.get("messageId").getAsLong());
                    finalconv.setSendTime(sourcebean.get("sendTime").getAsLong());
                    finalconv.setContentType(sourcebean.get("contentType").getAsInt());
                    // run is called directly, not on a thread, so the insert and the pull request
                    // both happen on workHandler inside this run.
                    new GroupConvPullTask(this, finalconv).run();
                } else {
                    // getFriend returns a list. An empty list, or a first entry with status 3,
                    // triggers a getUserInfo request, and the getUserInfo branch stores the reply.
                    if (DBHelper.getInstance(ChatManager.gContext).getImDAO().getFriend(sourcebean.get("convId").getAsString()).size() == 0) {
                        MqttMessage rfriendInfom = new MqttMessage();
                        rfriendInfom.setQos(0);
                        JsonObject body = new JsonObject();
                        body.addProperty("friend_uid", sourcebean.get("convId").getAsString());
                        rfriendInfom.setPayload(body.toString().getBytes(StandardCharsets.UTF_8));
                        // Sent with QoS 0 and the body {"friend_uid": convId}. The profile arrives
                        // later on the getUserInfo topic.
                        this.outer.chatManager.sendMessage(MqttConstant.getUserInfo, rfriendInfom);
                    } else if (DBHelper.getInstance(ChatManager.gContext).getImDAO().getFriend(sourcebean.get("convId").getAsString()).get(0).getStatus() == 3) {
                        MqttMessage rfriendInfom2 = new MqttMessage();
                        rfriendInfom2.setQos(0);
                        JsonObject body2 = new JsonObject();
                        body2.addProperty("friend_uid", sourcebean.get("convId").getAsString());
                        rfriendInfom2.setPayload(body2.toString().getBytes(StandardCharsets.UTF_8));
                        this.outer.chatManager.sendMessage(MqttConstant.getUserInfo, rfriendInfom2);
                    }
                    // No mention flag is set on the one-to-one path, so the row keeps the flag
                    // computed above from the old row, or the default for a new row.
                    finalconv.setConvId(sourcebean.get("convId").getAsString());
                    finalconv.setConvType(sourcebean.get("convType").getAsInt());
                    finalconv.setPushContent(sourcebean.get("pushContent").getAsString());
                    finalconv.setLastMid(sourcebean.get("messageId").getAsLong());
                    finalconv.setSendTime(sourcebean.get("sendTime").getAsLong());
                    finalconv.setContentType(sourcebean.get("contentType").getAsInt());
                    finalconv.setLocalExt(sourcebean.get("localExt").getAsString());
                    finalconv.setRemoteExt(sourcebean.get("remoteExt").getAsString());
                    finalconv.setIsTop(sourcebean.get("isTop").getAsInt());
                    finalconv.setIsSilent(sourcebean.get("muted").getAsInt());
                    // As on the group path, the row is stored and the pull request sent on
                    // workHandler before this run returns.
                    new FriendConvPullTask(this, finalconv).run();
                }
            } else if (this.topic.equals("ROFL")) {
                String[] split_format_msg = this.outer.chatManager.parseMessage(new String(this.message.getPayload()));
                JsonObject bean2 = new JsonParser().parse(split_format_msg[0]).getAsJsonObject();
                // kick_type is read inside the loop, so with no listeners registered the payload
                // is never checked and a missing key does not throw.
                for (ConnectionStatusListener ln : this.outer.chatManager.connectionStatusListenerList) {
                    if (bean2.get("kick_type").getAsInt() == 0) {
                        ln.ConnectionStatusChanged(1, bean2.get("reason").getAsString());
                    }
                }
            } else if (this.topic.equals(MqttConstant.offLineMsgSync)) {
                String[] split_format_message2 = this.outer.chatManager.parseMessage(new String(this.message.getPayload()));
                // Part [0] must be a JSON array. Gson maps each element to MRMCBean by field name.
                JsonArray arraybean = new JsonParser().parse(split_format_message2[0]).getAsJsonArray();
                Gson gson = new Gson();
                for (int i = 0; i < arraybean.size(); i++) {
                    ConversationBean bean3 = new ConversationBean();
                    MRMCBean mrmcbean = gson.fromJson(arraybean.get(i), MRMCBean.class);
                    ConversationBean convbean = DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(mrmcbean.getConvId());
                    // The page size is the absolute unread count capped at 60. For example, -7
                    // gives 7, 150 gives 60, and 0 stays 0.
                    int unreadNum = Math.abs(mrmcbean.getUnread_num());
                    if (unreadNum > 60) {
                        unreadNum = 60;
                    }
                    // With a stored row, only summaries at or after the stored last id are
                    // handled. An older summary is skipped completely: no pull, no info fetch and
                    // no row update.
                    if (convbean != null) {
                        if (convbean.getLastMid() <= mrmcbean.getMessageId()) {
                            MqttMessage rabandonMessage = new MqttMessage();
                            rabandonMessage.setQos(0);
                            JsonObject body3 = new JsonObject();
                            // The pull asks for page 1 with version 1, anchored at the summary's
                            // messageId, with the capped unread count as the page size.
                            body3.addProperty("version", 1);
                            body3.addProperty("page", 1);
                            body3.addProperty("pagesize", unreadNum);
                            body3.addProperty("messageId", mrmcbean.getMessageId());
                            body3.addProperty("target", mrmcbean.getConvId());
                            String s = body3.toString();
                            rabandonMessage.setPayload(body3.toString().getBytes(StandardCharsets.UTF_8));
                            // Sent on OfflineMsgPull, so the reply is stored by the
                            // OfflineMessagePullTask branch of this dispatcher.
                            this.outer.chatManager.sendMessage(MqttConstant.OfflineMsgPull, rabandonMessage);
                            // Group summaries fetch group info when no group row exists, then
                            // rebuild the conversation from the summary.
                            if (mrmcbean.getConvType() == 1) {
                                GroupDB gp = DBHelper.getInstance(ChatManager.gContext).getImDAO().getGroupInfo(mrmcbean.getConvId());
                                if (gp == null) {
                                    JsonObject pullbody = new JsonObject();
                                    pullbody.addProperty("gid", mrmcbean.getConvId());
                                    try {
                                        String encrypt2 = AESUtil.encrypt(pullbody.toString(), this.outer.chatManager.ApiParamSecret);
                                        JsonObject json3 = new JsonObject();
                                        json3.addProperty("data", encrypt2);
                                        ImRequestManager.instance().getGroupInfo(this.outer.chatManager.token, json3, new OfflineGroupInfoCallBack(this));
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                    }
                                }
                                // The stored unread count adds unread_num as sent, not the capped
                                // page size. For example, stored 4 and unread_num 150 give 154.
                                bean3.setUnreadCount(convbean.getUnreadCount() + mrmcbean.getUnread_num());
                                bean3.setConvId(mrmcbean.getConvId());
                                bean3.setConvType(mrmcbean.getConvType());
                                if (mrmcbean.getContentType() == 12) {
                                    this.outer.chatManager.isMeInOperated(mrmcbean.getPushContent(), mrmcbean.getConvId());
                                }
                                bean3.setPushContent(mrmcbean.getPushContent());
                                // The mention flag here follows only this summary. A stored flag
                                // of 1 becomes 0 when mentioned is 0, unlike the sticky rule in
                                // msgArrive.
                                if (mrmcbean.getMentioned() > 0) {
                                    bean3.setIsMentioned(1);
                                } else {
                                    bean3.setIsMentioned(0);
                                }
                                bean3.setLastMid(mrmcbean.getMessageId());
                                bean3.setSendTime(mrmcbean.getSendTime());
                                bean3.setContentType(mrmcbean.getContentType());
                                bean3.setLocalExt(mrmcbean.getLocalExt());
                                bean3.setRemoteExt(mrmcbean.getRemoteExt());
                                bean3.setIsSilent(mrmcbean.getMuted());
                                bean3.setIsTop(mrmcbean.getIsTop());
                                // Stored on a new thread. Rows from one sync may land in any order
                                // and may land after the sync listeners below have been called.
                                new Thread(new OfflineGroupConvInsertTask(this, bean3)).start();
                            } else {
                                // Friend summaries ask for the user's profile when the friend is
                                // unknown or its first entry has status 3.
                                if (DBHelper.getInstance(ChatManager.gContext).getImDAO().getFriend(mrmcbean.getConvId()).size() == 0) {
                                    MqttMessage rfriendInfom3 = new MqttMessage();
                                    rfriendInfom3.setQos(0);
                                    JsonObject body4 = new JsonObject();
                                    body4.addProperty("friend_uid", mrmcbean.getConvId());
                                    rfriendInfom3.setPayload(body4.toString().getBytes(StandardCharsets.UTF_8));
                                    this.outer.chatManager.sendMessage(MqttConstant.getUserInfo, rfriendInfom3);
                                } else if (DBHelper.getInstance(ChatManager.gContext).getImDAO().getFriend(mrmcbean.getConvId()).get(0).getStatus() == 3) {
                                    MqttMessage rfriendInfom4 = new MqttMessage();
                                    rfriendInfom4.setQos(0);
                                    JsonObject body5 = new JsonObject();
                                    body5.addProperty("friend_uid", mrmcbean.getConvId());
                                    rfriendInfom4.setPayload(body5.toString().getBytes(StandardCharsets.UTF_8));
                                    this.outer.chatManager.sendMessage(MqttConstant.getUserInfo, rfriendInfom4);
                                }
                                bean3.setConvId(mrmcbean.getConvId());
                                bean3.setConvType(mrmcbean.getConvType());
                                bean3.setLastMid(mrmcbean.getMessageId());
                                bean3.setSendTime(mrmcbean.getSendTime());
                                // As on the new-row path, the count is the stored unread plus
                                // unread_num. No mention flag is set on the friend path, so the
                                // default is stored.
                                bean3.setUnreadCount(convbean.getUnreadCount() + mrmcbean.getUnread_num());
                                bean3.setContentType(mrmcbean.getContentType());
                                bean3.setLocalExt(mrmcbean.getLocalExt());
                                bean3.setRemoteExt(mrmcbean.getRemoteExt());
                                if (mrmcbean.getContentType() == 12) {
                                    this.outer.chatManager.isMeInOperated(mrmcbean.getPushContent(), mrmcbean.getConvId());
                                }
                                bean3.setIsSilent(mrmcbean.getMuted());
                                bean3.setIsTop(mrmcbean.getIsTop());
                                bean3.setPushContent(mrmcbean.getPushContent());
                                new Thread(new OfflineFriendConvInsertTask(this, bean3)).start();
                            }
                        }
                    } else {
                        // No stored row: the pull is always sent, whatever the message id, and the
                        // new row takes its unread count straight from unread_num.
                        MqttMessage rabandonMessage2 = new MqttMessage();
                        rabandonMessage2.setQos(0);
                        JsonObject body6 = new JsonObject();
                        body6.addProperty("version", 1);
                        body6.addProperty("page", 1);
                        body6.addProperty("pagesize", unreadNum);
                        body6.addProperty("messageId", mrmcbean.getMessageId());
                        body6.addProperty("target", mrmcbean.getConvId());
                        String s2 = body6.toString();
                        rabandonMessage2.setPayload(body6.toString().getBytes(StandardCharsets.UTF_8));
                        this.outer.chatManager.sendMessage(MqttConstant.OfflineMsgPull, rabandonMessage2);
                        if (mrmcbean.getConvType() == 1) {
                            GroupDB gp2 = DBHelper.getInstance(ChatManager.gContext).getImDAO().getGroupInfo(mrmcbean.getConvId());
                            if (gp2 == null) {
                                JsonObject pullbody2 = new JsonObject();
                                pullbody2.addProperty("gid", mrmcbean.getConvId());
                                try {
                                    String encrypt3 = AESUtil.encrypt(pullbody2.toString(), this.outer.chatManager.ApiParamSecret);
                                    JsonObject json4 = new JsonObject();
                                    json4.addProperty("data", encrypt3);
                                    ImRequestManager.instance().getGroupInfo(this.outer.chatManager.token, json4, new NewOfflineGroupInfoCallBack(this));
                                } catch (Exception e4) {
                                    e4.printStackTrace();
                                }
                            }
                            // A new group row uses unread_num as its whole count, uncapped and
                            // unsigned as sent.
                            bean3.setUnreadCount(mrmcbean.getUnread_num());
                            bean3.setConvId(mrmcbean.getConvId());
                            bean3.setConvType(mrmcbean.getConvType());
                            if (mrmcbean.getContentType() == 12) {
                                this.outer.chatManager.isMeInOperated(mrmcbean.getPushContent(), mrmcbean.getConvId());
                            }
                            bean3.setPushContent(mrmcbean.getPushContent());
                            if (mrmcbean.getMentioned() > 0) {
                                bean3.setIsMentioned(1);
                            } else {
                                bean3.setIsMentioned(0);
                            }
                            bean3.setLastMid(mrmcbean.getMessageId());
                            bean3.setSendTime(mrmcbean.getSendTime());
                            bean3.setContentType(mrmcbean.getContentType());
                            bean3.setLocalExt(mrmcbean.getLocalExt());
                            bean3.setRemoteExt(mrmcbean.getRemoteExt());
                            bean3.setIsSilent(mrmcbean.getMuted());
                            bean3.setIsTop(mrmcbean.getIsTop());
                            // Like the stored-row path, the write runs on its own thread and is
                            // not finished when the loop moves on.
                            new Thread(new NewOfflineGroupConvInsertTask(this, bean3)).start();
                        } else {
                            if (DBHelper.getInstance(ChatManager.gContext).getImDAO().getFriend(mrmcbean.getConvId()).size() == 0) {
                                MqttMessage rfriendInfom5 = new MqttMessage();
                                rfriendInfom5.setQos(0);
                                JsonObject body7 = new JsonObject();
                                body7.addProperty("friend_uid", mrmcbean.getConvId());
                                rfriendInfom5.setPayload(body7.toString().getBytes(StandardCharsets.UTF_8));
                                this.outer.chatManager.sendMessage(MqttConstant.getUserInfo, rfriendInfom5);
                            } else if (DBHelper.getInstance(ChatManager.gContext).getImDAO().getFriend(mrmcbean.getConvId()).get(0).getStatus() == 3) {
                                MqttMessage rfriendInfom6 = new MqttMessage();
                                rfriendInfom6.setQos(0);
                                JsonObject body8 = new JsonObject();
                                body8.addProperty("friend_uid", mrmcbean.getConvId());
                                rfriendInfom6.setPayload(body8.toString().getBytes(StandardCharsets.UTF_8));
                                this.outer.chatManager.sendMessage(MqttConstant.getUserInfo, rfriendInfom6);
                            }
                            bean3.setConvId(mrmcbean.getConvId());
                            bean3.setConvType(mrmcbean.getConvType());
                            bean3.setLastMid(mrmcbean.getMessageId());
                            bean3.setSendTime(mrmcbean.getSendTime());
                            // A new friend row takes unread_num as its whole count and, as on the
                            // other friend path, gets the default mention flag.
                            bean3.setUnreadCount(mrmcbean.getUnread_num());
                            bean3.setContentType(mrmcbean.getContentType());
                            bean3.setLocalExt(mrmcbean.getLocalExt());
                            bean3.setRemoteExt(mrmcbean.getRemoteExt());
                            if (mrmcbean.getContentType() == 12) {
                                this.outer.chatManager.isMeInOperated(mrmcbean.getPushContent(), mrmcbean.getConvId());
                            }
                            bean3.setIsSilent(mrmcbean.getMuted());
                            bean3.setIsTop(mrmcbean.getIsTop());
                            bean3.setPushContent(mrmcbean.getPushContent());
                            new Thread(new NewOfflineFriendConvInsertTask(this, bean3)).start();
                        }
                    }
                }
                // Each sync listener gets OnSuccess(0) once per sync, after the rows were handed
                // to their threads but not necessarily written. An empty array still reaches the
                // listeners.
                Iterator<OffLineMsgSyncListener> it = this.outer.chatManager.offLineMsgSyncListeners.iterator();
                while (it.hasNext()) {
                    it.next().OnSuccess(0);
                }
            } else if (this.topic.equals(MqttConstant.groupInfoAndMemberInfo)) {
                String[] split_format_message3 = this.outer.chatManager.parseMessage(new String(this.message.getPayload()));
                // parseMessage must return at least three parts, or this index throws before the
                // status is checked.
                if (split_format_message3[2].equals("success")) {
                    JsonObject sourcebean2 = new JsonParser().parse(split_format_message3[0]).getAsJsonObject();
                    GroupDB group = new GroupDB();
                    group.setGroup_id(sourcebean2.get("gid").getAsString());
                    // The creation time is the local clock at arrival, not a value from the
                    // server.
                    group.setCreate_dt(System.currentTimeMillis());
                    group.setHistory_message(sourcebean2.get("history_message").getAsInt());
                    group.setJoin_type(sourcebean2.get("join_type").getAsInt());
                    group.setMember_count(sourcebean2.get("member_count").getAsInt());
                    group.setMute(sourcebean2.get("mute").getAsInt());
                    group.setName(sourcebean2.get("name").getAsString());
                    group.setOwner(sourcebean2.get("owner").getAsString());
                    group.setPortrait(sourcebean2.get("portrait").getAsString());
                    group.setRemoteExt(sourcebean2.get("remoteExt").getAsString());
                    group.setLocalExt(sourcebean2.get("localExt").getAsString());
                    // member_total is the only optional key. Every other key read for the group
                    // must be present, and members must be an array.
                    group.setMember_total(sourcebean2.get("member_total") == null ? 0 : sourcebean2.get("member_total").getAsInt());
                    JsonArray list = sourcebean2.get("members").getAsJsonArray();
                    // The parsed reply goes along so the task can read gid for each member id. The
                    // group fields were already copied into group.
                    new Thread(new GroupWithMembersInsertTask(this, group, list, sourcebean2)).start();
                }
            } else if (this.topic.equals(MqttConstant.getMemberInfo)) {
                String[] split_format_message4 = this.outer.chatManager.parseMessage(new String(this.message.getPayload()));
                if (split_format_message4[2].equals("success")) {
                    JsonObject sourcebean3 = new JsonParser().parse(split_format_message4[0]).getAsJsonObject();
                    JsonArray list2 = sourcebean3.get("list").getAsJsonArray();
                    new Thread(new GroupMembersInsertTask(this, list2, sourcebean3)).start();
                }
            } else if (this.topic.equals(MqttConstant.pullMsg)) {
                // Pulled message pages go to RecvMessageTask on a new thread, so their database
                // work does not hold up workHandler.
                new Thread(new RecvMessageTask(this)).start();
            } else if (this.topic.equals(MqttConstant.OfflineMsgPull)) {
                new Thread(new OfflineMessagePullTask(this)).start();
            } else if(this.topic.equals(MqttConstant.getUserInfo)){
                String[] split_format_message5 = this.outer.chatManager.parseMessage(new String(this.message.getPayload()));
                JsonObject sourcebean4 = new JsonParser().parse(split_format_message5[0]).getAsJsonObject();
                FriendBean friendBean = new FriendBean();
                friendBean.setFriend_uid(sourcebean4.get("friend_uid").getAsString());
                friendBean.setAlias(sourcebean4.get("alias").getAsString());
                friendBean.setStatus(sourcebean4.get("status").getAsInt());
                // A profile of the current user is stored with status forced to 4. Any other user
                // keeps the server's status.
                if (!sourcebean4.get("friend_uid").getAsString().equals(this.outer.chatManager.userId)) {
                    friendBean.setStatus(sourcebean4.get("status").getAsInt());
                } else {
                    friendBean.setStatus(4);
                }
                friendBean.setDisplay_name(sourcebean4.get("display_name").getAsString());
                friendBean.setAvatar(sourcebean4.get("avatar").getAsString());
                friendBean.setType(sourcebean4.get("type").getAsInt());
                friendBean.setRemoteExt(sourcebean4.get("remoteExt").getAsString());
                friendBean.setLocalExt(sourcebean4.get("localExt").getAsString());
                friendBean.setUser_status(sourcebean4.get("user_status").getAsInt());

                // The row is updated when getFriend finds the uid and inserted otherwise. The
                // lookup runs before the write, so two profiles for the same uid arriving together
                // are handled one after another on this handler.
                if (DBHelper.getInstance(ChatManager.gContext).getImDAO().getFriend(friendBean.getFriend_uid()).size()!= 0) {
                    DBHelper.getInstance(ChatManager.gContext).getImDAO().UpdateFriend(friendBean);
                } else {
                    DBHelper.getInstance(ChatManager.gContext).getImDAO().insertFriend(friendBean);
                }
            }
            else if(this.topic.equals(MqttConstant.RecallNotification)){
                String[] split_format_message6 = this.outer.chatManager.parseMessage(new String(this.message.getPayload()));
                JsonObject recallbody = new JsonParser().parse(split_format_message6[0]).getAsJsonObject();
                // Both the target and the sender are looked up as conversation ids. A one-to-one
                // conversation is keyed by the other party and a group conversation by the target,
                // so either one can be the conversation holding the message.
                ConversationBean recall_conv = DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(recallbody.get("target").getAsString());
                ConversationBean recall_conv_frommKey = DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(recallbody.get("from").getAsString());

                // Fixed body with code 80. It is written both into the message content and into
                // the conversation preview.
                String recall_send_result = "{\"code\": 80,\"message\":\"消息被撤回\"}";

                // The message is rewritten by msgId even when neither conversation is stored
                // locally.
                DBHelper.getInstance(ChatManager.gContext).getImDAO().RecallMessage(recall_send_result,recallbody.get("msgId").getAsLong());
                if(recall_conv!=null){
                    // Only a conversation whose last message is the recalled one gets its preview
                    // replaced. Other conversations keep theirs.
                    MessageDB lastmsg = DBHelper.getInstance(ChatManager.gContext).getImDAO().getMessage(recall_conv.getLastMid());
                    if(lastmsg!=null){
                        if(lastmsg.getMsgId() ==  recallbody.get("msgId").getAsLong()){
                            recall_conv.setContentType(0);
                            recall_conv.setPushContent(recall_send_result);
                            DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(recall_conv);
                        }
                    }
                }
                if(recall_conv_frommKey!=null){
                    MessageDB lastmsg = DBHelper.getInstance(ChatManager.gContext).getImDAO().getMessage(recall_conv_frommKey.getLastMid());
                    if(lastmsg!=null){
                        if(lastmsg.getMsgId() ==  recallbody.get("msgId").getAsLong()){
                            recall_conv_frommKey.setContentType(0);
                            recall_conv_frommKey.setPushContent(recall_send_result);
                            DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(recall_conv_frommKey);
                        }
                    }
                }
                // The recall listeners are called later on workHandler, after this run has
                // returned, and read the message that RecallMessage has already rewritten.
                this.outer.chatManager.workHandler.postDelayed(new RecallNotificationTask(this, recallbody), 300L);
            }
            else if(this.topic.equals(MqttConstant.friendRequest)){
                String[] split_format_message7 = this.outer.chatManager.parseMessage(new String(this.message.getPayload()));
                if(split_format_message7[2].equals("success")){
                    JsonObject result = new JsonParser().parse(split_format_message7[0]).getAsJsonObject();
                    int friendreqnum = 0;
                    int groupreqnum = 0;
                    // get returns null for an absent key, so the check avoids a throw. For
                    // example, {"num":2} gives a friend count of 2 and a group count of 0.
                    if(result.get("num")!=null){
                        friendreqnum = result.get("num").getAsInt();
                    }
                    if(result.get("approval_num")!=null){
                        groupreqnum = result.get("approval_num").getAsInt();
                    }
                    for (OnFriendRequestReceiveListener listener : this.outer.chatManager.onFriendRequestReceiveListeners){
                        listener.FriendRequestReceive(friendreqnum);
                        listener.GroupNotificationReceive(groupreqnum);
                    }
                }
            }
            else if(this.topic.equals(MqttConstant.BroadcastReceiver)) {
                String[] split_format_message8 = this.outer.chatManager.parseMessage(new String(this.message.getPayload()));
                if(split_format_message8[2].equals("success")) {
                    JsonObject result = new JsonParser().parse(split_format_message8[0]).getAsJsonObject();
                    long msgId = result.get("msgId").getAsLong();
                    MessageDB message8 = DBHelper.getInstance(ChatManager.gContext).getImDAO().getMessageByMsgId(msgId);
                    if(message8==null){
                        MqttMessage rbroadcast = new MqttMessage();
                        rbroadcast.setQos(0);
                        JsonObject body9 = new JsonObject();
                        body9.addProperty("msgId", msgId);
                        // The request repeats msgId and sendTime from the notice, and sendTime
                        // must be present.
                        body9.addProperty("sendTime", result.get("sendTime").getAsLong());
                        rbroadcast.setPayload(body9.toString().getBytes(StandardCharsets.UTF_8));
                        this.outer.chatManager.sendMessage(MqttConstant.BroadcastPull, rbroadcast);
                    }
                }
            }
            else if(this.topic.equals(MqttConstant.BroadcastPull)) {
                String[] split_format_message9 = this.outer.chatManager.parseMessage(new String(this.message.getPayload()));
                if(split_format_message9[2].equals("success")) {
                    JsonObject result = new JsonParser().parse(split_format_message9[0]).getAsJsonObject();

                    JsonObject convInfo = result.get("convInfo").getAsJsonObject();
                    JsonObject messageInfo = result.get("messageInfo").getAsJsonObject();


                    ConversationBean finalconv9 = new ConversationBean();
                    ConversationBean old9 = DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(convInfo.get("convId").getAsString());
                    if (old9 != null) {
                        // Same rule as msgArrive, except that a newer incoming message always adds
                        // exactly 1. For example, stored 3 becomes 4, and unread_num is not read.
                        if (convInfo.get("direction").getAsInt() != 1 && convInfo.get("contentType").getAsInt() != 12 && (old9.getLastMid() < convInfo.get("messageId").getAsLong())) {
                            finalconv9.setUnreadCount(old9.getUnreadCount() + 1);
                        } else {
                            finalconv9.setUnreadCount(old9.getUnreadCount());
                        }
                        if (old9.getIsMentioned() == 1) {
                            finalconv9.setIsMentioned(1);
                        } else {
                            if (convInfo.get("mentioned").getAsInt() > 0) {
                                finalconv9.setIsMentioned(1);
                            } else {
                                finalconv9.setIsMentioned(0);
                            }
                        }
                    } else {
                        if (convInfo.get("direction").getAsInt() != 1 && convInfo.get("contentType").getAsInt() != 12) {
                            finalconv9.setUnreadCount(1);
                        } else {
                            finalconv9.setUnreadCount(0);
                        }
                    }
                    // Broadcast conversations are handled on the one-to-one path. The friend
                    // record for convId is fetched when it is missing or its first entry has
                    // status 3.
                    List<FriendBean> broadcastconv = DBHelper.getInstance(ChatManager.gContext).getImDAO().getFriend(convInfo.get("convId").getAsString());

                    if (broadcastconv.size() == 0) {
                        MqttMessage rfriendInfom8 = new MqttMessage();
                        rfriendInfom8.setQos(0);
                        JsonObject body6 = new JsonObject();
                        body6.addProperty("friend_uid", convInfo.get("convId").getAsString());
                        rfriendInfom8.setPayload(body6.toString().getBytes(StandardCharsets.UTF_8));
                        this.outer.chatManager.sendMessage(MqttConstant.getUserInfo, rfriendInfom8);
                    } else if (broadcastconv.get(0).getStatus() == 3) {
                        MqttMessage rfriendInfom7 = new MqttMessage();
                        rfriendInfom7.setQos(0);
                        JsonObject body7 = new JsonObject();
                        body7.addProperty("friend_uid", convInfo.get("convId").getAsString());
                        rfriendInfom7.setPayload(body7.toString().getBytes(StandardCharsets.UTF_8));
                        this.outer.chatManager.sendMessage(MqttConstant.getUserInfo, rfriendInfom7);
                    }

                    finalconv9.setConvId(convInfo.get("convId").getAsString());
                    finalconv9.setConvType(convInfo.get("convType").getAsInt());
                    finalconv9.setPushContent(convInfo.get("pushContent").getAsString());
                    finalconv9.setLastMid(convInfo.get("messageId").getAsLong());
                    finalconv9.setSendTime(convInfo.get("sendTime").getAsLong());
                    finalconv9.setContentType(convInfo.get("contentType").getAsInt());
                    finalconv9.setLocalExt(convInfo.get("localExt").getAsString());
                    finalconv9.setRemoteExt(convInfo.get("remoteExt").getAsString());
                    finalconv9.setIsTop(convInfo.get("isTop").getAsInt());
                    finalconv9.setIsSilent(convInfo.get("muted").getAsInt());

                    // The conversation and the message are inserted on separate threads, so either
                    // may finish first.
                    new Thread(new BroadcastConvInsertTask(this, finalconv9)).start();

                    // The message row is built from messageInfo, and every key read here must be
                    // present.
                    MessageDB msgdb = new MessageDB();
                    msgdb.setContent(messageInfo.get("content").getAsString());
                    msgdb.setContent_type(messageInfo.get("contentType").getAsInt());
                    msgdb.setType(messageInfo.get("convType").getAsInt());
                    msgdb.setDirection(messageInfo.get("direction").getAsInt());
                    msgdb.setFrom(messageInfo.get("from").getAsString());
                    msgdb.setLocalExt(messageInfo.get("localExt").getAsString());
                    msgdb.setMid(messageInfo.get("messageId").getAsLong());
                    msgdb.setMsgId(messageInfo.get("msgId").getAsLong());
                    msgdb.setRemoteExt(messageInfo.get("remoteExt").getAsString());
                    msgdb.setSendTime(messageInfo.get("sendTime").getAsLong());
                    msgdb.setStatus(messageInfo.get("send_status").getAsInt());
                    msgdb.setSeq(messageInfo.get("seq").getAsLong());
                    msgdb.setTarget(messageInfo.get("target").getAsString());
                    // convId is set only for convType 0, keyed by the other party. Any other type
                    // leaves convId at its default.
                    if (messageInfo.get("convType").getAsInt() == 0) {
                        if (messageInfo.get("from").getAsString().equals(this.outer.chatManager.userId)) {
                            msgdb.setConvId(messageInfo.get("target").getAsString());
                        } else {
                            msgdb.setConvId(messageInfo.get("from").getAsString());
                        }
                    }

                    // uid ties the row to the user id recorded at connect time.
                    msgdb.setUid(this.outer.chatManager.userId);
                    new Thread(new BroadcastMessageInsertTask(this, msgdb)).start();
                }
            }
            else if(this.topic.equals(MqttConstant.SilentNotification)) {
                String[] split_format_message10 = this.outer.chatManager.parseMessage(new String(this.message.getPayload()));
                if(split_format_message10[2].equals("success")) {
                    JsonObject sb = new JsonParser().parse(split_format_message10[0]).getAsJsonObject();
                    // The iterator is taken before the bean is filled, but no listener runs until
                    // all fields have been read.
                    Iterator<OnSilentNotificationReceiveListener> it1 = this.outer.chatManager.onSilentNotificationReceiveListeners.iterator();
                    SilentNotificationBean silentNotificationBean = new SilentNotificationBean();
                    silentNotificationBean.setSeq(sb.get("seq").getAsLong());
                    silentNotificationBean.setSenderId(sb.get("senderId").getAsString());
                    silentNotificationBean.setTargetId(sb.get("targetId").getAsString());
                    silentNotificationBean.setNotificationContent(sb.get("notificationContent").getAsString());
                    silentNotificationBean.setPushContent(sb.get("pushContent").getAsString());
                    silentNotificationBean.setNotificationTime(sb.get("notificationTime").getAsLong());
                    // All seven keys must be present, or the branch throws before any listener is
                    // called.
                    silentNotificationBean.setSendToOnlineUsersOnly(sb.get("sendToOnlineUsersOnly").getAsInt());
                    while (it1.hasNext()) {
                        it1.next().OnReceiveNotification(silentNotificationBean);
                    }
                }
            }
            else if(this.topic.equals(MqttConstant.OfflineSilentNotification)) {
                String[] split_format_message11 = this.outer.chatManager.parseMessage(new String(this.message.getPayload()));
                if(split_format_message11[2].equals("success")) {
                    JsonArray sbarr = new JsonParser().parse(split_format_message11[0]).getAsJsonArray();
                    List<SilentNotificationBean> notificationlist = new ArrayList<>();
                    for (JsonElement je : sbarr){
                        // A new Gson per element, mapping by SilentNotificationBean's field names.
                        SilentNotificationBean silentNotificationBean = new Gson().fromJson(je, SilentNotificationBean.class);
                        notificationlist.add(silentNotificationBean);
                    }
                    for (OffLineSilentNotificationListener offlinelistener: this.outer.chatManager.offLineSilentNotificationListeners){
                        offlinelistener.onReceiveSilentNotification(notificationlist);
                    }
                }
            }
            else if(this.topic.equals(MqttConstant.pullMoreOldMsg)) {
                new Thread(new OldMessagePullTask(this)).start();
            }
        }
    }

    /**
     * Callback that turns a group-info response into a stored group; errors and failures are ignored.
     */
    static class ArrivedGroupInfoCallBack
    implements ImNetCallback<EncryptResponseVo> {
        final MessageArrivedTask outer;

        ArrivedGroupInfoCallBack(MessageArrivedTask outer) {
            this.outer = outer;
        }

        /**
         * getResult must serialize to a JSON object, or getAsJsonObject throws and nothing is
         * stored.
         */
        public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo baseResponseVo) {
            // The result is serialized with fastjson and read back with Gson so fields can be accessed
            // by name.
            String jsonString = JSON.toJSONString(baseResponseVo.getResult());
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(jsonString).getAsJsonObject();
            GroupDB groupDB = new GroupDB();
            // The stored id comes from the reply's gid, not from the gid sent in the request.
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
            new Thread(new ArrivedGroupInsertTask(this, groupDB)).start();
        }

        /**
         * An error reply stores nothing, so the group stays missing and the next summary for it
         * fetches again.
         */
        public void onError(Call<EncryptResponseVo> call, BaseResponseVo baseResponseVo) {
        }

        /**
         * A network failure is ignored too. The next summary for the group sends the request
         * again.
         */
        public void onFailure(Call<?> call, Throwable throwable) {
        }
    }

    /**
     * Runnable that stores a group row, keeping the database write off the callback thread.
     */
    static class ArrivedGroupInsertTask
    implements Runnable {
        final ArrivedGroupInfoCallBack outer;
        final GroupDB groupDB;

        ArrivedGroupInsertTask(ArrivedGroupInfoCallBack outer, GroupDB groupDB) {
            this.outer = outer;
            this.groupDB = groupDB;
        }

        /**
         * Uses ChatManager.Instance()'s application context, the same as the lookup in msgArrive,
         * while most other tasks use gContext.
         */
        public void run() {
            DBHelper.getInstance(ChatManager.Instance().getApplicationContext()).getImDAO().InsertGroup(this.groupDB);
        }
    }

    /**
     * Stores the conversation, then asks the server for its messages starting from the last known
     * message id.
     */
    static class GroupConvPullTask implements Runnable {
       final MessageArrivedTask outer;
       final ConversationBean conversationBean;

       GroupConvPullTask(MessageArrivedTask parent, ConversationBean conversationBean) {
          this.outer = parent;
          this.conversationBean = conversationBean;
       }

       /**
        * Called directly from msgArrive, so this runs on workHandler and not on a thread of its
        * own.
        */
       public void run() {
          // The conversation is stored before the pull request so replies can find it locally.
          DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(this.conversationBean);
          MqttMessage request = new MqttMessage();
          request.setQos(0);
          JsonObject body = new JsonObject();
          // Always page 1. Later pages are never requested by this task.
          body.addProperty("page", 1);
          // Requests the first page of up to 60 messages; "version" 1 goes with every pull sent here.
          body.addProperty("pagesize", 60);
          // Anchored at the summary's messageId, which was just stored as lastMid. For example,
          // lastMid 105 asks for the page counted from 105.
          body.addProperty("messageId", this.conversationBean.getLastMid());
          body.addProperty("target", this.conversationBean.getConvId());
          body.addProperty("version", 1);
          body.toString();
          request.setPayload(body.toString().getBytes(StandardCharsets.UTF_8));
          // The reply arrives on the pullMsg topic and is handled by RecvMessageTask.
          this.outer.outer.chatManager.sendMessage(MqttConstant.pullMsg, request);
       }
    }

    /**
     * Stores the conversation, then requests its messages from the server, starting at its last
     * message id.
     */
    static class FriendConvPullTask implements Runnable {
       final MessageArrivedTask outer;
       final ConversationBean conversationBean;

       FriendConvPullTask(MessageArrivedTask parent, ConversationBean conversationBean) {
          this.outer = parent;
          this.conversationBean = conversationBean;
       }

       /**
        * Same request body as the group pull. Only the target conversation differs.
        */
       public void run() {
          // Stored before the pull so messages that arrive have a conversation to belong to.
          DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(this.conversationBean);
          MqttMessage request = new MqttMessage();
          request.setQos(0);
          JsonObject body = new JsonObject();
          body.addProperty("page", 1);
          // Requests page 1 with 60 messages per page, anchored on the conversation's last message id.
          body.addProperty("pagesize", 60);
          // Uses the lastMid just written into the row, so the stored conversation and the request
          // share the same anchor.
          body.addProperty("messageId", this.conversationBean.getLastMid());
          body.addProperty("target", this.conversationBean.getConvId());
          body.addProperty("version", 1);
          body.toString();
          request.setPayload(body.toString().getBytes(StandardCharsets.UTF_8));
          this.outer.outer.chatManager.sendMessage(MqttConstant.pullMsg, request);
       }
    }

    /**
     * Builds a local group record from a successful group-info reply; errors and failures are ignored.
     */
    static class OfflineGroupInfoCallBack implements ImNetCallback<EncryptResponseVo> {
       final MessageArrivedTask outer;

       OfflineGroupInfoCallBack(MessageArrivedTask parent) {
          this.outer = parent;
       }

       /**
        * An error reply stores nothing, and a later offline sync for the group fetches again.
        */
       public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
       }

       /**
        * A transport failure is also ignored, with no retry from here.
        */
       public void onFailure(Call<?> call, Throwable error) {
       }

       /**
        * Receives the reply to the fetch made for a stored conversation during offline sync.
        */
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
          // The same rule as the other group callbacks, written as an if: a reply without the key
          // stores 0.
          int memberTotal;
          // A reply without "member_total" stores 0.
          if (result.get("member_total") == null) {
             memberTotal = 0;
          } else {
             memberTotal = result.get("member_total").getAsInt();
          }

          group.setMember_total(memberTotal);
          (new Thread(new OfflineGroupInsertTask(this, group))).start();
       }
    }

    /**
     * Inserts the group record built from a group-info reply, running on its own thread.
     */
    static class OfflineGroupInsertTask implements Runnable {
       final OfflineGroupInfoCallBack outer;
       final GroupDB groupDB;

       OfflineGroupInsertTask(OfflineGroupInfoCallBack parent, GroupDB groupDB) {
          this.outer = parent;
          this.groupDB = groupDB;
       }

       /**
        * Runs on the thread started in onSuccess. The group row may appear after the conversation
        * row from the same sync.
        */
       public void run() {
          DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertGroup(this.groupDB);
       }
    }

    /**
     * Stores the given conversation record on the calling thread.
     */
    static class OfflineGroupConvInsertTask implements Runnable {
       final MessageArrivedTask outer;
       final ConversationBean conversationBean;

       OfflineGroupConvInsertTask(MessageArrivedTask parent, ConversationBean conversationBean) {
          this.outer = parent;
          this.conversationBean = conversationBean;
       }

       /**
        * Started on a new thread from the offline sync. Several of these may write rows from one
        * sync at the same time.
        */
       public void run() {
          DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(this.conversationBean);
       }
    }

    /**
     * Stores the given conversation record on the calling thread.
     */
    static class OfflineFriendConvInsertTask implements Runnable {
       final MessageArrivedTask outer;
       final ConversationBean conversationBean;

       OfflineFriendConvInsertTask(MessageArrivedTask parent, ConversationBean conversationBean) {
          this.outer = parent;
          this.conversationBean = conversationBean;
       }

       /**
        * Started on a new thread from the offline sync for a stored one-to-one conversation.
        */
       public void run() {
          DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(this.conversationBean);
       }
    }

    /**
     * Group-info callback for a conversation not yet stored during offline sync. It stores the
     * group only on success and ignores errors and failures.
     */
    static class NewOfflineGroupInfoCallBack implements ImNetCallback<EncryptResponseVo> {
        final MessageArrivedTask outer;

        NewOfflineGroupInfoCallBack(final MessageArrivedTask outer) {
            this.outer = outer;
        }

        /**
         * getResult must serialize to a JSON object, or getAsJsonObject throws.
         */
        public void onSuccess(final Call<EncryptResponseVo> call, final BaseResponseVo baseResponseVo) {
            // The result is re-serialized with fastjson and re-parsed with Gson, so its fields can be
            // read by key whatever type getResult returns.
            final JsonObject asJsonObject = new JsonParser().parse(JSON.toJSONString(baseResponseVo.getResult())).getAsJsonObject();
            final GroupDB groupDB = new GroupDB();
            // Every key but member_total must be present; a missing one makes get return null and this
            // callback throws before anything is stored.
            groupDB.setGroup_id(asJsonObject.get("gid").getAsString());
            // Creation time is the local clock at the moment the response arrives, not a value sent by
            // the server.
            groupDB.setCreate_dt(System.currentTimeMillis());
            groupDB.setHistory_message(asJsonObject.get("history_message").getAsInt());
            groupDB.setJoin_type(asJsonObject.get("join_type").getAsInt());
            groupDB.setMember_count(asJsonObject.get("member_count").getAsInt());
            groupDB.setMute(asJsonObject.get("mute").getAsInt());
            groupDB.setName(asJsonObject.get("name").getAsString());
            groupDB.setOwner(asJsonObject.get("owner").getAsString());
            groupDB.setPortrait(asJsonObject.get("portrait").getAsString());
            groupDB.setRemoteExt(asJsonObject.get("remoteExt").getAsString());
            groupDB.setLocalExt(asJsonObject.get("localExt").getAsString());
            // member_total is optional and falls back to 0 when the key is absent.
            groupDB.setMember_total((asJsonObject.get("member_total") == null) ? 0 : asJsonObject.get("member_total").getAsInt());
            // The insert runs on a new thread, so it is not finished when onSuccess returns.
            new Thread(new NewOfflineGroupInsertTask(this, groupDB)).start();
        }

        /**
         * A failed request stores nothing, and the next sync that sees the group missing asks
         * again.
         */
        public void onFailure(final Call<?> call, final Throwable t) {
        }

        /**
         * An error reply is ignored in the same way.
         */
        public void onError(final Call<EncryptResponseVo> call, final BaseResponseVo baseResponseVo) {
        }
    }

    /**
     * Stores one group row on its own thread, off the thread that delivered the network callback.
     */
    static class NewOfflineGroupInsertTask implements Runnable {
        final NewOfflineGroupInfoCallBack outer;
        final GroupDB groupDB;

        NewOfflineGroupInsertTask(final NewOfflineGroupInfoCallBack outer, final GroupDB groupDB) {
            this.outer = outer;
            this.groupDB = groupDB;
        }

        @Override
        public void run() {
            // Runs on the thread started by onSuccess, after that callback has returned.
            DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertGroup(groupDB);
        }
    }

    /**
     * Stores one conversation row on its own thread, off the calling thread.
     */
    static class NewOfflineGroupConvInsertTask implements Runnable {
        final MessageArrivedTask outer;
        final ConversationBean conversationBean;

        NewOfflineGroupConvInsertTask(final MessageArrivedTask outer, final ConversationBean conversationBean) {
            this.outer = outer;
            this.conversationBean = conversationBean;
        }

        @Override
        public void run() {
            // Started on a new thread from the offline-sync branch for a conversation with no
            // stored row.
            DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(conversationBean);
        }
    }

    /**
     * Stores one conversation row on its own thread, off the calling thread.
     */
    static class NewOfflineFriendConvInsertTask implements Runnable {
        final MessageArrivedTask outer;
        final ConversationBean conversationBean;

        NewOfflineFriendConvInsertTask(final MessageArrivedTask outer, final ConversationBean conversationBean) {
            this.outer = outer;
            this.conversationBean = conversationBean;
        }

        @Override
        public void run() {
            // Started on a new thread from the offline-sync branch for a new one-to-one
            // conversation.
            DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(conversationBean);
        }
    }

    /**
     * Runnable that stores a group and then each member in the given array.
     */
    static class GroupWithMembersInsertTask
    implements Runnable {
        final MessageArrivedTask outer;
        final GroupDB groupDB;
        /**
         * The members array from the reply, read one element at a time in run.
         */
        final JsonArray jsonArray;
        /**
         * The whole reply. run reads gid from it for each member row.
         */
        final JsonObject jsonObject;

        GroupWithMembersInsertTask(MessageArrivedTask outer, GroupDB groupDB, JsonArray jsonArray, JsonObject jsonObject) {
            this.outer = outer;
            this.groupDB = groupDB;
            this.jsonArray = jsonArray;
            this.jsonObject = jsonObject;
        }

        /**
         * Runs on its own thread, so the group and members are written while workHandler goes on
         * with later messages.
         */
        public void run() {
            // The group is written before its members.
            DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertGroup(this.groupDB);
            // The size is read once. The array is not changed while the loop runs.
            JsonArray jsonArray = this.jsonArray;
            int count = jsonArray.size();
            int index = 0;
            while (index < count) {
                JsonElement jsonElement = jsonArray.get(index);
                // Uses the shared chatManager.gson. Each element must map onto MemberBean.
                MemberBean memberBean = this.outer.outer.chatManager.gson.fromJson(jsonElement, MemberBean.class);
                GroupMemberDb groupMemberDb = new GroupMemberDb();
                // The row id joins gid and mid with no separator, e.g. gid "g1" and mid "23" give
                // "g123", the same id as gid "g12" and mid "3".
                groupMemberDb.setId(this.jsonObject.get("gid").getAsString() + memberBean.getMid());
                groupMemberDb.setAlias(memberBean.getAlias());
                // gid is read again from the reply object. It is the same key the group row was
                // filled from.
                groupMemberDb.setGid(this.jsonObject.get("gid").getAsString());
                groupMemberDb.setMid(memberBean.getMid());
                groupMemberDb.setStatus(memberBean.getStatus());
                groupMemberDb.setType(memberBean.getType());
                groupMemberDb.setJoinTime(memberBean.getJoinTime());
                groupMemberDb.setAvatar(memberBean.getAvatar());
                groupMemberDb.setUser_status(memberBean.getUser_status());
                groupMemberDb.setLocalExt(memberBean.getLocalExt());
                groupMemberDb.setRemoteExt(memberBean.getRemoteExt());
                // Each member is written in its own call, so a failure partway leaves the earlier
                // members stored.
                DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertGroupMember(groupMemberDb);
                ++index;
            }
        }
    }

    /**
     * Runnable that stores the members of one group without writing the group row.
     */
    static class GroupMembersInsertTask
    implements Runnable {
        final MessageArrivedTask outer;
        final JsonArray jsonArray;
        final JsonObject jsonObject;

        GroupMembersInsertTask(MessageArrivedTask outer, JsonArray jsonArray, JsonObject jsonObject) {
            this.outer = outer;
            this.jsonArray = jsonArray;
            this.jsonObject = jsonObject;
        }

        /**
         * Members from a getMemberInfo reply. gid comes from the reply object and no group row is
         * needed first.
         */
        public void run() {
            JsonArray jsonArray = this.jsonArray;
            int count = jsonArray.size();
            int index = 0;
            while (index < count) {
                JsonElement jsonElement = jsonArray.get(index);
                MemberBean memberBean = this.outer.outer.chatManager.gson.fromJson(jsonElement, MemberBean.class);
                GroupMemberDb groupMemberDb = new GroupMemberDb();
                // The row id joins gid and mid with no separator, so "g1"+"23" and "g12"+"3" share the
                // id "g123".
                groupMemberDb.setId(this.jsonObject.get("gid").getAsString() + memberBean.getMid());
                groupMemberDb.setAlias(memberBean.getAlias());
                // Every row stores the reply's gid, so all members in one reply belong to one
                // group.
                groupMemberDb.setGid(this.jsonObject.get("gid").getAsString());
                groupMemberDb.setMid(memberBean.getMid());
                groupMemberDb.setStatus(memberBean.getStatus());
                groupMemberDb.setType(memberBean.getType());
                groupMemberDb.setJoinTime(memberBean.getJoinTime());
                groupMemberDb.setAvatar(memberBean.getAvatar());
                groupMemberDb.setUser_status(memberBean.getUser_status());
                groupMemberDb.setRemoteExt(memberBean.getRemoteExt());
                groupMemberDb.setLocalExt(memberBean.getLocalExt());
                // Each member is written in its own call, so a failure partway leaves the earlier
                // members stored.
                DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertGroupMember(groupMemberDb);
                ++index;
            }
        }
    }

    /**
     * Runnable that reports a recalled message, looked up by msgId, to every recall listener.
     */
    static class RecvRecallNotifyTask
    implements Runnable {
        /**
         * Reaches chatManager through RecvMessageTask's wrapper field.
         */
        final RecvMessageTask outer;
        final DemoMessage demoMessage;

        RecvRecallNotifyTask(RecvMessageTask outer, DemoMessage demoMessage) {
            this.outer = outer;
            this.demoMessage = demoMessage;
        }

        /**
         * Looked up by msgId. The target and sender passed on come from the received message, not
         * from the stored row.
         */
        public void run() {
            QueryMessageBean bean = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessageBYMSGID(this.demoMessage.getMsgId());
            // Listeners are not called when the message cannot be found.
            if (bean == null) return;
            Iterator iterator = this.outer.wrapper.outer.chatManager.onRecallMessageListeners.iterator();
            while (iterator.hasNext()) {
                OnRecallMessageListener onRecallMessageListener = (OnRecallMessageListener)iterator.next();
                // Every listener gets the same bean and the same target and sender.
                onRecallMessageListener.onRecallMessage(bean, this.demoMessage.getTarget(), this.demoMessage.getFrom());
            }
        }
    }

    /**
     * Handles one incoming batch of messages: stores each new or unconfirmed one, applies recall
     * notices, then schedules a follow-up and confirms the conversation to the server.
     */
    static class OfflineMessagePullTask implements Runnable {
       final MessageArrivedTask outer;

       OfflineMessagePullTask(MessageArrivedTask parent) {
          this.outer = parent;
       }

       /**
        * Started on a new thread by the OfflineMsgPull branch, so all database work here runs on
        * that thread.
        */
       public void run() {
          // The payload bytes are decoded with the platform default charset, while outgoing payloads
          // here use UTF-8.
          String payload = new String(this.outer.message.getPayload());
          // Only the first element returned by parseMessage is used as the JSON text; it must be a
          // JSON array or getAsJsonArray throws.
          payload = this.outer.outer.chatManager.parseMessage(payload)[0];
          JsonParser parser = new JsonParser();
          // Parsed once. The same parser is reused below for the content bodies.
          JsonArray messages = parser.parse(payload).getAsJsonArray();
          // Caps the count passed to the follow-up at 20; a batch of 35 messages gives 20, a batch of
          // 7 gives 7.
          int firstSize = Math.min(messages.size(), 20);
          // An empty batch does nothing at all: no follow-up is posted and no confirmation is sent.
          if (messages.size() != 0) {
             // Filled from message 0 inside the loop and then used for the follow-up and the
             // confirm.
             long firstMessageId = 0L;
             int convType = 0;
             String conversation = "";

             for(int i = 0; i < messages.size(); ++i) {
                // Each element maps to DemoMessage with the shared gson.
                DemoMessage message = this.outer.outer.chatManager.gson.fromJson(messages.get(i), DemoMessage.class);
                // Conversation type, first id and conversation id come from the first message only and
                // stand for the whole batch.
                if (i == 0) {
                   convType = message.convType;
                   firstMessageId = message.getMessageId();
                   String convId;
                   // For type 0 the conversation is keyed by the other party: the target when this
                   // user sent it, else the sender. Other types use the target.
                   if (message.getConvType() == 0) {
                      if (message.getFrom().equals(this.outer.outer.chatManager.userId)) {
                         convId = message.getTarget();
                      } else {
                         convId = message.getFrom();
                      }
                   } else {
                      convId = message.getTarget();
                   }

                   // Kept even when message 0 is skipped below, so the follow-up and the confirm
                   // still name this conversation.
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
                   // QoS 0 with the body {"gid": target, "mids": [from]}. The reply arrives on
                   // getMemberInfo and is stored by GroupMembersInsertTask.
                   MqttMessage request = new MqttMessage();
                   request.setQos(0);
                   JsonObject body = new JsonObject();
                   body.addProperty("gid", message.getTarget());
                   JsonArray memberIds = new JsonArray();
                   memberIds.add(message.getFrom());
                   body.add("mids", memberIds);
                   request.setPayload(body.toString().getBytes(StandardCharsets.UTF_8));
                   this.outer.outer.chatManager.sendMessage(MqttConstant.getMemberInfo, request);
                }

                // Looked up by messageId only, not by conversation, unlike the queryMessage check
                // on message 0.
                MessageDB stored = DBHelper.getInstance(ChatManager.gContext).getImDAO().getMessage(message.getMessageId());
                // Three cases follow: no local row, a local row whose status is not 1, and a local row
                // with status 1 that may carry a recall.
                if (stored == null) {
                   // New type 0 messages carry control bodies. Every other type is stored as is in
                   // the else branch below.
                   if (message.getContentType() == 0) {
                      String content = message.getContent();
                      // Content of type 0 must parse as JSON; content that is JSON but not an object
                      // is not stored at all.
                      if (parser.parse(content).isJsonObject()) {
                         // A JSON object without "code" throws on the next line, which ends the
                         // whole batch with no follow-up and no confirm.
                         JsonObject contentJson = parser.parse(content).getAsJsonObject();
                         // code 80 marks a recall notice
                         if (contentJson.get("code").getAsInt() == 80) {
                            // A recall for a message held locally rewrites that message; one for an
                            // unknown message is stored as a row of its own.
                            if (DBHelper.getInstance(ChatManager.gContext).getImDAO().getMessageByMsgId(message.getMsgId()) != null) {
                               // The stored message found by msgId gets the fixed code-80 body.
                               // The notice itself is not stored on this path.
                               DBHelper.getInstance(ChatManager.gContext).getImDAO().RecallMessage("{\"code\": 80,\"message\":\"消息被撤回\"}", message.getMsgId());
                               // The listener runs 300 ms later on workHandler, after the recall has
                               // been written.
                               this.outer.outer.chatManager.workHandler.postDelayed(new RecallNotifyTask(this, message), 300L);
                            } else {
                               // The notice is stored as a row of its own, so the recall is kept
                               // even though the recalled message was never received.
                               MessageDB record = new MessageDB();
                               record.setMid(message.getMessageId());
                               record.setType(message.getConvType());
                               record.setMsgId(message.getMsgId());
                               // Same keying as the batch key: the other party for one-to-one, the
                               // target otherwise.
                               if (message.getConvType() == 0) {
                                  if (message.getFrom().equals(this.outer.outer.chatManager.userId)) {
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
                               // mentionedTarget is stored as its toString form, or null when
                               // absent.
                               if (message.getMentionedTarget() != null) {
                                  mentioned = message.getMentionedTarget().toString();
                               } else {
                                  mentioned = null;
                               }

                               record.setMentionedTarget(mentioned);
                               record.setUid(this.outer.outer.chatManager.userId);
                               record.setDirection(message.getDirection());
                               // The status is copied from send_status in the payload.
                               record.setStatus(message.getSend_status());
                               record.setSendTime(message.getSendTime());
                               // A seq of 0 is treated as absent and replaced by a generated id so
                               // every stored row has a non-zero seq.
                               if (message.getSeq() == 0L) {
                                  record.setSeq(SnowflakeIdWorker.getInstance().generateId());
                               } else {
                                  record.setSeq(message.getSeq());
                               }

                               // One insert per message, so a throw midway leaves the earlier
                               // messages stored.
                               DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(record);
                            }
                         } else {
                            // A type 0 object with any other code is stored like an ordinary
                            // message.
                            MessageDB record = new MessageDB();
                            record.setMid(message.getMessageId());
                            record.setType(message.getConvType());
                            record.setMsgId(message.getMsgId());
                            if (message.getConvType() == 0) {
                               if (message.getFrom().equals(this.outer.outer.chatManager.userId)) {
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
                            record.setUid(this.outer.outer.chatManager.userId);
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
                      // Every content type other than 0 takes this path without parsing.
                      MessageDB record = new MessageDB();
                      record.setMid(message.getMessageId());
                      record.setType(message.getConvType());
                      record.setMsgId(message.getMsgId());
                      if (message.getConvType() == 0) {
                         if (message.getFrom().equals(this.outer.outer.chatManager.userId)) {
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
                      record.setUid(this.outer.outer.chatManager.userId);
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
                   // A stored copy whose status is not 1 is written again from the server's data
                   // through InsertMessage.
                   MessageDB record = new MessageDB();
                   record.setMid(message.getMessageId());
                   record.setType(message.getConvType());
                   record.setMsgId(message.getMsgId());
                   if (message.getConvType() == 0) {
                      if (message.getFrom().equals(this.outer.outer.chatManager.userId)) {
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
                   record.setUid(this.outer.outer.chatManager.userId);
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
                   // Unlike the new-message path, content that is not an object or has another
                   // code is ignored here, not stored.
                   if (parser.parse(content).isJsonObject()) {
                      JsonObject contentJson = parser.parse(content).getAsJsonObject();
                      if (contentJson.get("code").getAsInt() == 80) {
                         // Both lookups discard their results; only the recall update and the delayed
                         // notice have an effect.
                         DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(message.getTarget());
                         DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(message.getFrom());
                         // The recall uses the original msgId, so the recalled message is
                         // rewritten, not the notice.
                         DBHelper.getInstance(ChatManager.gContext).getImDAO().RecallMessage("{\"code\": 80,\"message\":\"消息被撤回\"}", message.getMsgId());
                         // This case uses RecallNotifyRetryTask, while the new-notice path uses
                         // RecallNotifyTask.
                         this.outer.outer.chatManager.workHandler.postDelayed(new RecallNotifyRetryTask(this, message), 300L);
                      }
                   }
                }
             }

             // The follow-up gets the first message's type and conversation together with the capped
             // count, and runs 300 ms after the inserts were issued.
             this.outer.outer.chatManager.workHandler.postDelayed(new OfflineNotifyTask(this, convType, conversation, firstMessageId, firstSize), 300L);
             // Sent for every non-empty batch, even when every message was skipped or ignored.
             MqttMessage confirm = new MqttMessage();
             confirm.setQos(0);
             JsonObject body = new JsonObject();
             // The confirmation names only the first message's conversation, even if later messages
             // belong to other ones.
             body.addProperty("target", conversation);
             confirm.setPayload(body.toString().getBytes(StandardCharsets.UTF_8));
             this.outer.outer.chatManager.sendMessage(MqttConstant.ConfirmMessage, confirm);
             String tag = ChatManager.TAG;
             confirm.toString();
          }

       }
    }

    /**
     * Looks up the message named by "msgId" and, when found, passes it to every recall listener.
     */
    static class RecallNotificationTask implements Runnable {
       final MessageArrivedTask outer;
       final JsonObject jsonObject;

       RecallNotificationTask(MessageArrivedTask parent, JsonObject jsonObject) {
          this.outer = parent;
          this.jsonObject = jsonObject;
       }

       public void run() {
          // The event must carry "msgId", "target" and "from", or the matching get call returns null
          // and throws.
          QueryMessageBean bean = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessageBYMSGID(this.jsonObject.get("msgId").getAsLong());
          // Listeners are not called when the message is not stored locally.
          if (bean != null) {
             // Listeners are called on workHandler, where this task was posted.
             Iterator iterator = this.outer.outer.chatManager.onRecallMessageListeners.iterator();

             while(iterator.hasNext()) {
                OnRecallMessageListener listener = (OnRecallMessageListener)iterator.next();
                listener.onRecallMessage(bean, this.jsonObject.get("target").getAsString(), this.jsonObject.get("from").getAsString());
             }
          }

       }
    }

    /**
     * Stores the given conversation; meant to run away from the MQTT callback thread.
     */
    static class BroadcastConvInsertTask implements Runnable {
       final MessageArrivedTask outer;
       final ConversationBean conversationBean;

       BroadcastConvInsertTask(MessageArrivedTask parent, ConversationBean conversationBean) {
          this.outer = parent;
          this.conversationBean = conversationBean;
       }

       /**
        * Started on a new thread from the BroadcastPull branch. The row is fully built before the
        * thread starts.
        */
       public void run() {
          DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(this.conversationBean);
       }
    }

    /**
     * Stores one message record as given, with no checks of its own.
     */
    static class BroadcastMessageInsertTask implements Runnable {
       final MessageArrivedTask outer;
       final MessageDB bcMessage;

       BroadcastMessageInsertTask(MessageArrivedTask parent, MessageDB bcMessage) {
          this.outer = parent;
          this.bcMessage = bcMessage;
       }

       /**
        * Stores the row built in BroadcastPull. The msgId was only checked against the store when
        * the notice arrived, not here.
        */
       public void run() {
          DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(this.bcMessage);
       }
    }

    /**
     * Like the batch handler but without recall handling or confirmation: every message except a known
     * first one is inserted.
     */
    static class OldMessagePullTask implements Runnable {
       final MessageArrivedTask outer;

       OldMessagePullTask(MessageArrivedTask parent) {
          this.outer = parent;
       }

       /**
        * Started on a new thread by the pullMoreOldMsg branch.
        */
       public void run() {
          String payload = new String(this.outer.message.getPayload());
          payload = this.outer.outer.chatManager.parseMessage(payload)[0];
          JsonParser parser = new JsonParser();
          // Part [0] must be a JSON array, or getAsJsonArray throws.
          JsonArray messages = parser.parse(payload).getAsJsonArray();
          if (messages.size() != 0) {
             for(int i = 0; i < messages.size(); ++i) {
                DemoMessage message = this.outer.outer.chatManager.gson.fromJson(messages.get(i), DemoMessage.class);
                if (i == 0) {
                   // Used only for the lookup below. Each row computes its own key again further
                   // down.
                   String convId;
                   if (message.getConvType() == 0) {
                      if (message.getFrom().equals(this.outer.outer.chatManager.userId)) {
                         convId = message.getTarget();
                      } else {
                         convId = message.getFrom();
                      }
                   } else {
                      convId = message.getTarget();
                   }

                   // the batch was already stored when its first message is known
                   if (DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessage(message.getMessageId(), convId) != null) {
                      // Only message 0 is skipped. The rest of the batch is still inserted.
                      continue;
                   }
                }

                boolean memberUnknown = false;
                // Group messages other than types 0 and 12 check the sender against the stored
                // members.
                if (message.getConvType() == 1) {
                   if (message.getContentType() != 12) {
                      if (message.getContentType() != 0) {
                         memberUnknown = DBHelper.getInstance(ChatManager.gContext).getImDAO().getGroupMemberBYTarget(message.getTarget(), message.getFrom()) == null;
                      }
                   }
                }

                if (memberUnknown) {
                   // Same request as in the offline pull. The reply arrives on the getMemberInfo
                   // topic.
                   MqttMessage request = new MqttMessage();
                   request.setQos(0);
                   JsonObject body = new JsonObject();
                   body.addProperty("gid", message.getTarget());
                   JsonArray memberIds = new JsonArray();
                   memberIds.add(message.getFrom());
                   body.add("mids", memberIds);
                   request.setPayload(body.toString().getBytes(StandardCharsets.UTF_8));
                   this.outer.outer.chatManager.sendMessage(MqttConstant.getMemberInfo, request);
                }

                // All content types, type 0 included, are inserted without parsing the content.
                MessageDB record = new MessageDB();
                record.setMid(message.getMessageId());
                record.setType(message.getConvType());
                record.setMsgId(message.getMsgId());
                if (message.getConvType() == 0) {
                   if (message.getFrom().equals(this.outer.outer.chatManager.userId)) {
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
                record.setUid(this.outer.outer.chatManager.userId);
                record.setDirection(message.getDirection());
                record.setStatus(message.getSend_status());
                record.setSendTime(message.getSendTime());
                // A seq of 0 is replaced by a generated id so the stored row has a non-zero seq.
                if (message.getSeq() == 0L) {
                   record.setSeq(SnowflakeIdWorker.getInstance().generateId());
                } else {
                   record.setSeq(message.getSeq());
                }

                // Nothing runs after the loop: no follow-up, no listener call and no confirm.
                DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(record);
             }
          }

       }
    }

    /**
     * Saves a conversation and then asks the server for its messages over MQTT.
     */
    static class GroupConvPullTaskCopy implements Runnable {
        final ChatMqttCallback outer;
        final ConversationBean conversationBean;

        GroupConvPullTaskCopy(final ChatMqttCallback outer, final ConversationBean conversationBean) {
            this.outer = outer;
            this.conversationBean = conversationBean;
        }

        @Override
        public void run() {
            // The DAO is fetched once and reused, while the other tasks call DBHelper again for
            // each query.
            final ImDAO imDAO = DBHelper.getInstance(ChatManager.gContext).getImDAO();
            final ConversationBean conversationBean = this.conversationBean;
            // The row is inserted before the pull request is sent, so the conversation exists locally
            // before any pulled messages arrive.
            imDAO.insertConv(conversationBean);
            final MqttMessage r = new MqttMessage();
            // QoS 0 is at most once delivery, so a lost pull request is never resent.
            r.setQos(0);
            final JsonObject jsonObject = new JsonObject();
            // The same boxed 1 is used for both page and version.
            final Integer page = 1;
            jsonObject.addProperty("page", page);
            // Asks for the first page, with up to 60 messages, counted from the conversation's last
            // message id.
            jsonObject.addProperty("pagesize", 60);
            // Anchored at the row's lastMid. For example, lastMid 105 asks for the page counted
            // from 105.
            jsonObject.addProperty("messageId", conversationBean.getLastMid());
            jsonObject.addProperty("target", conversationBean.getConvId());
            jsonObject.addProperty("version", page);
            jsonObject.toString();
            r.setPayload(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            // The reply arrives on pullMsg and goes to RecvMessageTask.
            this.outer.chatManager.sendMessage(MqttConstant.pullMsg, r);
        }
    }

    /**
     * Saves a conversation and then asks the server for its messages over MQTT.
     */
    static class FriendConvPullTaskCopy implements Runnable {
        final ChatMqttCallback outer;
        final ConversationBean conversationBean;

        FriendConvPullTaskCopy(final ChatMqttCallback outer, final ConversationBean conversationBean) {
            this.outer = outer;
            this.conversationBean = conversationBean;
        }

        @Override
        public void run() {
            // The DAO is fetched once and reused for the insert.
            final ImDAO imDAO = DBHelper.getInstance(ChatManager.gContext).getImDAO();
            final ConversationBean conversationBean = this.conversationBean;
            // The row is inserted before the pull request is sent, so the conversation exists locally
            // before any pulled messages arrive.
            imDAO.insertConv(conversationBean);
            final MqttMessage r = new MqttMessage();
            // QoS 0 is at most once delivery, so a lost pull request is never resent.
            r.setQos(0);
            final JsonObject jsonObject = new JsonObject();
            // The same boxed 1 is used for both page and version.
            final Integer page = 1;
            jsonObject.addProperty("page", page);
            // Asks for the first page, with up to 60 messages, counted from the conversation's last
            // message id.
            jsonObject.addProperty("pagesize", 60);
            // Anchored at the conversation's stored lastMid.
            jsonObject.addProperty("messageId", conversationBean.getLastMid());
            jsonObject.addProperty("target", conversationBean.getConvId());
            jsonObject.addProperty("version", page);
            jsonObject.toString();
            r.setPayload(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            // Sent on pullMsg, the same topic as the group pull.
            this.outer.chatManager.sendMessage(MqttConstant.pullMsg, r);
        }
    }

    /**
     * Group-info callback that stores the group on success and ignores errors and failures. It
     * reaches chatManager directly through ChatMqttCallback.
     */
    static class OfflineGroupInfoCallBackCopy implements ImNetCallback<EncryptResponseVo> {
        final ChatMqttCallback outer;

        OfflineGroupInfoCallBackCopy(final ChatMqttCallback outer) {
            this.outer = outer;
        }

        public void onSuccess(final Call<EncryptResponseVo> call, final BaseResponseVo baseResponseVo) {
            // The result is re-serialized with fastjson and re-parsed with Gson, so its fields can be
            // read by key whatever type getResult returns.
            final JsonObject asJsonObject = new JsonParser().parse(JSON.toJSONString(baseResponseVo.getResult())).getAsJsonObject();
            final GroupDB groupDB = new GroupDB();
            // Every key but member_total must be present; a missing one makes get return null and this
            // callback throws before anything is stored.
            groupDB.setGroup_id(asJsonObject.get("gid").getAsString());
            // Local clock at arrival, not a server value.
            groupDB.setCreate_dt(System.currentTimeMillis());
            groupDB.setHistory_message(asJsonObject.get("history_message").getAsInt());
            groupDB.setJoin_type(asJsonObject.get("join_type").getAsInt());
            groupDB.setMember_count(asJsonObject.get("member_count").getAsInt());
            groupDB.setMute(asJsonObject.get("mute").getAsInt());
            groupDB.setName(asJsonObject.get("name").getAsString());
            groupDB.setOwner(asJsonObject.get("owner").getAsString());
            groupDB.setPortrait(asJsonObject.get("portrait").getAsString());
            groupDB.setRemoteExt(asJsonObject.get("remoteExt").getAsString());
            groupDB.setLocalExt(asJsonObject.get("localExt").getAsString());
            // member_total is optional and falls back to 0 when the key is absent.
            groupDB.setMember_total((asJsonObject.get("member_total") == null) ? 0 : asJsonObject.get("member_total").getAsInt());
            // The insert runs on a new thread, so it is not finished when onSuccess returns.
            new Thread(new OfflineGroupInsertTaskCopy(this, groupDB)).start();
        }

        /**
         * A failed request stores nothing.
         */
        public void onFailure(final Call<?> call, final Throwable t) {
        }

        /**
         * An error reply stores nothing.
         */
        public void onError(final Call<EncryptResponseVo> call, final BaseResponseVo baseResponseVo) {
        }
    }

    /**
     * Stores one group row on its own thread, off the thread that delivered the network callback.
     */
    static class OfflineGroupInsertTaskCopy implements Runnable {
        final OfflineGroupInfoCallBackCopy outer;
        final GroupDB groupDB;

        OfflineGroupInsertTaskCopy(final OfflineGroupInfoCallBackCopy outer, final GroupDB groupDB) {
            this.outer = outer;
            this.groupDB = groupDB;
        }

        @Override
        public void run() {
            // Runs on the thread started in onSuccess, after the callback has returned.
            DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertGroup(groupDB);
        }
    }

    /**
     * Stores one conversation row on its own thread, off the calling thread.
     */
    static class OfflineGroupConvInsertTaskCopy implements Runnable {
        final ChatMqttCallback outer;
        final ConversationBean conversationBean;

        OfflineGroupConvInsertTaskCopy(final ChatMqttCallback outer, final ConversationBean conversationBean) {
            this.outer = outer;
            this.conversationBean = conversationBean;
        }

        @Override
        public void run() {
            // Writes the prepared row on the thread that runs this task.
            DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(conversationBean);
        }
    }

    /**
     * Stores one conversation row on its own thread, off the calling thread.
     */
    static class OfflineFriendConvInsertTaskCopy implements Runnable {
        final ChatMqttCallback outer;
        final ConversationBean conversationBean;

        OfflineFriendConvInsertTaskCopy(final ChatMqttCallback outer, final ConversationBean conversationBean) {
            this.outer = outer;
            this.conversationBean = conversationBean;
        }

        @Override
        public void run() {
            // Writes the prepared row on the thread that runs this task.
            DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(conversationBean);
        }
    }

    /**
     * Group-info callback like NewOfflineGroupInfoCallBack, but it reaches chatManager directly
     * through ChatMqttCallback.
     */
    static class NewOfflineGroupInfoCallBackCopy implements ImNetCallback<EncryptResponseVo> {
        final ChatMqttCallback outer;

        NewOfflineGroupInfoCallBackCopy(final ChatMqttCallback outer) {
            this.outer = outer;
        }

        public void onSuccess(final Call<EncryptResponseVo> call, final BaseResponseVo baseResponseVo) {
            // The result is re-serialized with fastjson and re-parsed with Gson, so its fields can be
            // read by key whatever type getResult returns.
            final JsonObject asJsonObject = new JsonParser().parse(JSON.toJSONString(baseResponseVo.getResult())).getAsJsonObject();
            final GroupDB groupDB = new GroupDB();
            // Every key but member_total must be present; a missing one makes get return null and this
            // callback throws before anything is stored.
            groupDB.setGroup_id(asJsonObject.get("gid").getAsString());
            // The creation time is the local clock when the reply arrives.
            groupDB.setCreate_dt(System.currentTimeMillis());
            groupDB.setHistory_message(asJsonObject.get("history_message").getAsInt());
            groupDB.setJoin_type(asJsonObject.get("join_type").getAsInt());
            groupDB.setMember_count(asJsonObject.get("member_count").getAsInt());
            groupDB.setMute(asJsonObject.get("mute").getAsInt());
            groupDB.setName(asJsonObject.get("name").getAsString());
            groupDB.setOwner(asJsonObject.get("owner").getAsString());
            groupDB.setPortrait(asJsonObject.get("portrait").getAsString());
            groupDB.setRemoteExt(asJsonObject.get("remoteExt").getAsString());
            groupDB.setLocalExt(asJsonObject.get("localExt").getAsString());
            // member_total is optional and falls back to 0 when the key is absent.
            groupDB.setMember_total((asJsonObject.get("member_total") == null) ? 0 : asJsonObject.get("member_total").getAsInt());
            // The insert runs on a new thread, so it is not finished when onSuccess returns.
            new Thread(new NewOfflineGroupInsertTaskCopy(this, groupDB)).start();
        }

        /**
         * A failure stores nothing.
         */
        public void onFailure(final Call<?> call, final Throwable t) {
        }

        /**
         * An error reply stores nothing.
         */
        public void onError(final Call<EncryptResponseVo> call, final BaseResponseVo baseResponseVo) {
        }
    }

    /**
     * Stores one group row on its own thread, off the thread that delivered the network callback.
     */
    static class NewOfflineGroupInsertTaskCopy implements Runnable {
        final NewOfflineGroupInfoCallBackCopy outer;
        final GroupDB groupDB;

        NewOfflineGroupInsertTaskCopy(final NewOfflineGroupInfoCallBackCopy outer, final GroupDB groupDB) {
            this.outer = outer;
            this.groupDB = groupDB;
        }

        @Override
        public void run() {
            // Runs after onSuccess has returned, on its own thread.
            DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertGroup(groupDB);
        }
    }

    /**
     * Stores one conversation row on its own thread, off the calling thread.
     */
    static class NewOfflineGroupConvInsertTaskCopy implements Runnable {
        final ChatMqttCallback outer;
        final ConversationBean conversationBean;

        NewOfflineGroupConvInsertTaskCopy(final ChatMqttCallback outer, final ConversationBean conversationBean) {
            this.outer = outer;
            this.conversationBean = conversationBean;
        }

        @Override
        public void run() {
            // Writes the prepared row on the running thread.
            DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(conversationBean);
        }
    }

    /**
     * Stores one conversation row through the DAO on the thread that runs this task.
     */
    static class NewOfflineFriendConvInsertTaskCopy implements Runnable {
    	final ChatMqttCallback outer;
    	final ConversationBean conversationBean;

    	NewOfflineFriendConvInsertTaskCopy(ChatMqttCallback outer, ConversationBean conversationBean) {
    		this.outer = outer;
    		this.conversationBean = conversationBean;
    	}

    	/**
    	 * Writes one row. The task keeps no state beyond the bean.
    	 */
    	public void run() {
    		// Uses the shared gContext, so ChatManager must have set it before this runs.
    		DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(this.conversationBean);
    	}
    }

    /**
     * Saves a group and then each of its members from the JSON payload.
     */
    static class GroupWithMembersInsertTaskCopy implements Runnable {
    	final ChatMqttCallback outer;
    	final GroupDB groupDb;
    	final JsonArray jsonArray;
    	final JsonObject jsonObject;

    	GroupWithMembersInsertTaskCopy(ChatMqttCallback outer, GroupDB groupDb, JsonArray jsonArray, JsonObject jsonObject) {
    		this.outer = outer;
    		this.groupDb = groupDb;
    		this.jsonArray = jsonArray;
    		this.jsonObject = jsonObject;
    	}

    	public void run() {
    		// The group row is written before its members.
    		DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertGroup(this.groupDb);
    		// Iterates with the array's own iterator and casts each element to JsonElement.
    		Iterator iterator = this.jsonArray.iterator();

    		while(iterator.hasNext()) {
    			// An empty member array leaves only the group row stored.
    			JsonElement element = (JsonElement)iterator.next();
    			// Each element must map onto MemberBean through chatManager.gson.
    			MemberBean member = this.outer.chatManager.gson.fromJson(element, MemberBean.class);
    			GroupMemberDb memberDb = new GroupMemberDb();
    			// Row id is gid followed by mid with no separator, e.g. gid "g1" and mid "23" give
    			// "g1" + "23" = "g123".
    			memberDb.setId(this.jsonObject.get("gid").getAsString() + member.getMid());
    			memberDb.setAlias(member.getAlias());
    			// gid comes from the reply object, the same key the group row was filled from.
    			memberDb.setGid(this.jsonObject.get("gid").getAsString());
    			memberDb.setMid(member.getMid());
    			memberDb.setStatus(member.getStatus());
    			memberDb.setType(member.getType());
    			memberDb.setJoinTime(member.getJoinTime());
    			memberDb.setAvatar(member.getAvatar());
    			memberDb.setUser_status(member.getUser_status());
    			memberDb.setLocalExt(member.getLocalExt());
    			memberDb.setRemoteExt(member.getRemoteExt());
    			// One insert per member, so a throw partway leaves the earlier members stored.
    			DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertGroupMember(memberDb);
    		}

    	}
    }

    /**
     * Saves the member list of a group without touching the group row itself.
     */
    static class GroupMembersInsertTaskCopy implements Runnable {
    	final ChatMqttCallback outer;
    	final JsonArray jsonArray;
    	final JsonObject jsonObject;

    	GroupMembersInsertTaskCopy(ChatMqttCallback outer, JsonArray jsonArray, JsonObject jsonObject) {
    		this.outer = outer;
    		this.jsonArray = jsonArray;
    		this.jsonObject = jsonObject;
    	}

    	public void run() {
    		// Iterates with the array's own iterator and casts each element.
    		Iterator iterator = this.jsonArray.iterator();

    		// An empty array writes nothing.
    		while(iterator.hasNext()) {
    			JsonElement element = (JsonElement)iterator.next();
    			MemberBean member = this.outer.chatManager.gson.fromJson(element, MemberBean.class);
    			GroupMemberDb memberDb = new GroupMemberDb();
    			// Row id is gid followed by mid with no separator, e.g. "g1" + "23" = "g123".
    			memberDb.setId(this.jsonObject.get("gid").getAsString() + member.getMid());
    			memberDb.setAlias(member.getAlias());
    			memberDb.setGid(this.jsonObject.get("gid").getAsString());
    			memberDb.setMid(member.getMid());
    			memberDb.setStatus(member.getStatus());
    			memberDb.setType(member.getType());
    			memberDb.setJoinTime(member.getJoinTime());
    			memberDb.setAvatar(member.getAvatar());
    			memberDb.setUser_status(member.getUser_status());
    			memberDb.setRemoteExt(member.getRemoteExt());
    			memberDb.setLocalExt(member.getLocalExt());
    			// One insert per member, with no group row written first.
    			DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertGroupMember(memberDb);
    		}

    	}
    }

    /**
     * Handles one incoming payload holding a JSON array of messages: stores them, handles recalls,
     * notifies listeners and sends one confirm for the batch.
     */
    static class PullMessageTask implements Runnable {
    	final ChatMqttCallback outer;
    	final MqttMessage message;

    	PullMessageTask(ChatMqttCallback outer, MqttMessage message) {
    		this.outer = outer;
    		this.message = message;
    	}

    	public void run() {
    		// Decoded with the platform default charset.
    		String payload = new String(this.message.getPayload());
    		// Only the first part, parts[0], is read as the message array.
    		String[] parts = this.outer.chatManager.parseMessage(payload);
    		// Set only when a row is written, so a batch that is all skipped messages or recall
    		// notices sends no confirm.
    		boolean confirmNeeded = false;
    		JsonParser parser = new JsonParser();
    		JsonArray messages = parser.parse(parts[0]).getAsJsonArray();
    		// An empty array sends no confirm at all.
    		if (messages.size() != 0) {
    			String convTarget = "";

    			for(int index = 0; index < messages.size(); ++index) {
    				DemoMessage demoMessage = this.outer.chatManager.gson.fromJson(messages.get(index), DemoMessage.class);
    				// Set when this message must not produce a receive notification.
    				boolean skipNotify = false;
    				// The conversation target is worked out from the first message only, and it is
    				// also used in the confirm for the whole batch.
    				if (index == 0) {
    					if (demoMessage.getConvType() == 0) {
    						// In a one-to-one chat the conversation is keyed by the other party, so a
    						// message sent by this user is keyed by its target.
    						if (demoMessage.getFrom().equals(this.outer.chatManager.userId)) {
    							convTarget = demoMessage.getTarget();
    						} else {
    							convTarget = demoMessage.getFrom();
    						}
    					} else {
    						convTarget = demoMessage.getTarget();
    					}

    					// If the first message is already stored, the loop goes to the next message.
    					// convTarget stays set, and later messages are still handled.
    					if (DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessage(demoMessage.getMessageId(), convTarget) != null) {
    						continue;
    					}
    				}

    				// Unknown sender in a group: request the member's info
    				if (demoMessage.getConvType() == 1 && demoMessage.getContentType() != 12 && demoMessage.getContentType() != 0
    						&& DBHelper.getInstance(ChatManager.gContext).getImDAO().getGroupMemberBYTarget(demoMessage.getTarget(), demoMessage.getFrom()) == null) {
    					// The member request uses QoS 0, so it is fire-and-forget; a later message
    					// from the same sender may ask again.
    					MqttMessage request = new MqttMessage();
    					request.setQos(0);
    					JsonObject requestBody = new JsonObject();
    					requestBody.addProperty("gid", demoMessage.getTarget());
    					JsonArray mids = new JsonArray();
    					mids.add(demoMessage.getFrom());
    					requestBody.add("mids", mids);
    					request.setPayload(requestBody.toString().getBytes(StandardCharsets.UTF_8));
    					this.outer.chatManager.sendMessage(MqttConstant.getMemberInfo, request);
    				}

    				// This lookup is by message id only. A hit with status 1 is skipped, and other
    				// statuses are overwritten.
    				MessageDB existingMessage = DBHelper.getInstance(ChatManager.gContext).getImDAO().getMessage(demoMessage.getMessageId());
    				// Created for every message. It is handed to a notifier only on paths that
    				// have filled it.
    				MessageDB messageDb = new MessageDB();
    				if (existingMessage == null) {
    					// Content type 0 is a control message carrying a JSON body with a code field.
    					if (demoMessage.getContentType() != 0) {
    						messageDb.setMid(demoMessage.getMessageId());
    						messageDb.setType(demoMessage.getConvType());
    						messageDb.setMsgId(demoMessage.getMsgId());
    						if (demoMessage.getConvType() == 0) {
    							if (demoMessage.getFrom().equals(this.outer.chatManager.userId)) {
    								messageDb.setConvId(demoMessage.getTarget());
    							} else {
    								messageDb.setConvId(demoMessage.getFrom());
    							}
    						} else {
    							messageDb.setConvId(demoMessage.getTarget());
    						}

    						messageDb.setFrom(demoMessage.getFrom());
    						messageDb.setTarget(demoMessage.getTarget());
    						messageDb.setContent_type(demoMessage.getContentType());
    						messageDb.setContent(demoMessage.getContent());
    						messageDb.setMentionedTarget(demoMessage.getMentionedTarget() != null ? demoMessage.getMentionedTarget().toString() : null);
    						messageDb.setUid(this.outer.chatManager.userId);
    						messageDb.setDirection(demoMessage.getDirection());
    						messageDb.setStatus(demoMessage.getSend_status());
    						messageDb.setSendTime(demoMessage.getSendTime());
    						if (demoMessage.getSeq() == 0L) {
    							messageDb.setSeq(SnowflakeIdWorker.getInstance().generateId());
    						} else {
    							messageDb.setSeq(demoMessage.getSeq());
    						}

    						// confirmNeeded turns on with the first stored message and stays on
    						// for the batch.
    						DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(messageDb);
    						confirmNeeded = true;
    					} else {
    						// Non-object content of type 0 is neither stored, confirmed nor notified.
    						boolean isJsonObject = parser.parse(demoMessage.getContent()).isJsonObject();
    						skipNotify = !isJsonObject;
    						if (isJsonObject) {
    							JsonObject content = parser.parse(demoMessage.getContent()).getAsJsonObject();
    							// A JSON object without "code" throws here, because get returns null.
    							int code = content.get("code").getAsInt();
    							// Code 80 marks a recalled message
    							if (code == 80) {
    								DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(demoMessage.getTarget());
    								DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(demoMessage.getFrom());
    								// The recalled message keeps its row, and its content is replaced
    								// with a code-80 body.
    								DBHelper.getInstance(ChatManager.gContext).getImDAO().RecallMessage("{\"code\": 80,\"message\":\"消息被撤回\"}", demoMessage.getMsgId());
    								// The listener is delayed 300 ms so it reads the rewritten row.
    								this.outer.chatManager.workHandler.postDelayed(new PullRecallNotifyTask(this, demoMessage), 300L);
    								// A recall sends no receive notification; only the recall
    								// listeners are told.
    								skipNotify = true;
    							} else {
    								// A type 0 object with any other code is stored and notified
    								// like an ordinary message.
    								messageDb.setMid(demoMessage.getMessageId());
    								messageDb.setType(demoMessage.getConvType());
    								messageDb.setMsgId(demoMessage.getMsgId());
    								if (demoMessage.getConvType() == 0) {
    									if (demoMessage.getFrom().equals(this.outer.chatManager.userId)) {
    										messageDb.setConvId(demoMessage.getTarget());
    									} else {
    										messageDb.setConvId(demoMessage.getFrom());
    									}
    								} else {
    									messageDb.setConvId(demoMessage.getTarget());
    								}

    								messageDb.setFrom(demoMessage.getFrom());
    								messageDb.setTarget(demoMessage.getTarget());
    								messageDb.setContent_type(demoMessage.getContentType());
    								messageDb.setContent(demoMessage.getContent());
    								messageDb.setMentionedTarget(demoMessage.getMentionedTarget() != null ? demoMessage.getMentionedTarget().toString() : null);
    								messageDb.setUid(this.outer.chatManager.userId);
    								messageDb.setDirection(demoMessage.getDirection());
    								messageDb.setStatus(demoMessage.getSend_status());
    								messageDb.setSendTime(demoMessage.getSendTime());
    								if (demoMessage.getSeq() == 0L) {
    									messageDb.setSeq(SnowflakeIdWorker.getInstance().generateId());
    								} else {
    									messageDb.setSeq(demoMessage.getSeq());
    								}

    								DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(messageDb);
    								confirmNeeded = true;
    							}
    						}
    					}

    					if (!skipNotify) {
    						// Posted to workHandler 200 ms later. The row has already been written
    						// on this thread by then.
    						this.outer.chatManager.workHandler.postDelayed(new PullReceiveNotifyTask(this, demoMessage, messageDb), 200L);
    					}
    				} else if (existingMessage.getStatus() != 1) {
    					// A stored copy with status other than 1 is written again from the
    					// server's data, and listeners are told through PullUpdateNotifyTask.
    					messageDb.setMid(demoMessage.getMessageId());
    					messageDb.setType(demoMessage.getConvType());
    					messageDb.setMsgId(demoMessage.getMsgId());
    					if (demoMessage.getConvType() == 0) {
    						if (demoMessage.getFrom().equals(this.outer.chatManager.userId)) {
    							messageDb.setConvId(demoMessage.getTarget());
    						} else {
    							messageDb.setConvId(demoMessage.getFrom());
    						}
    					} else {
    						messageDb.setConvId(demoMessage.getTarget());
    					}

    					messageDb.setFrom(demoMessage.getFrom());
    					messageDb.setTarget(demoMessage.getTarget());
    					messageDb.setContent_type(demoMessage.getContentType());
    					messageDb.setContent(demoMessage.getContent());
    					messageDb.setMentionedTarget(demoMessage.getMentionedTarget() != null ? demoMessage.getMentionedTarget().toString() : null);
    					messageDb.setUid(this.outer.chatManager.userId);
    					messageDb.setDirection(demoMessage.getDirection());
    					messageDb.setStatus(demoMessage.getSend_status());
    					messageDb.setSendTime(demoMessage.getSendTime());
    					if (demoMessage.getSeq() == 0L) {
    						messageDb.setSeq(SnowflakeIdWorker.getInstance().generateId());
    					} else {
    						messageDb.setSeq(demoMessage.getSeq());
    					}

    					DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(messageDb);
    					confirmNeeded = true;
    					// The same 200 ms delay as for new messages.
    					this.outer.chatManager.workHandler.postDelayed(new PullUpdateNotifyTask(this, demoMessage, messageDb), 200L);
    				}
    			}

    			// One confirm covers every message in the batch that was stored.
    			if (confirmNeeded) {
    				MqttMessage confirm = new MqttMessage();
    				confirm.setQos(0);
    				JsonObject confirmBody = new JsonObject();
    				// convTarget comes from message 0, even when message 0 itself was skipped.
    				confirmBody.addProperty("target", convTarget);
    				confirm.setPayload(confirmBody.toString().getBytes(StandardCharsets.UTF_8));
    				this.outer.chatManager.sendMessage(MqttConstant.ConfirmMessage, confirm);
    				String tag = ChatManager.TAG;
    				confirm.toString();
    			}
    		}

    	}
    }

    /**
     * Runs 300 ms after a recall notice, once the recalled text has been written.
     */
    static class PullRecallNotifyTask implements Runnable {
    	final PullMessageTask outer;
    	final DemoMessage demoMessage;

    	PullRecallNotifyTask(PullMessageTask outer, DemoMessage demoMessage) {
    		this.outer = outer;
    		this.demoMessage = demoMessage;
    	}

    	public void run() {
    		// Looked up by msgId, the id whose content RecallMessage rewrote.
    		QueryMessageBean recalled = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessageBYMSGID(this.demoMessage.getMsgId());
    		// If no stored message has this msgId, no listener is called.
    		if (recalled != null) {
    			Iterator iterator = this.outer.outer.chatManager.onRecallMessageListeners.iterator();

    			while(iterator.hasNext()) {
    				OnRecallMessageListener listener = (OnRecallMessageListener)iterator.next();
    				// Listeners get the updated row plus the notice's target and sender.
    				listener.onRecallMessage(recalled, this.demoMessage.getTarget(), this.demoMessage.getFrom());
    			}
    		}

    	}
    }

    /**
     * Tells receive listeners about a newly stored message, 200 ms after it is stored.
     */
    static class PullReceiveNotifyTask implements Runnable {
    	final PullMessageTask outer;
    	final DemoMessage demoMessage;
    	final MessageDB messageDb;

    	PullReceiveNotifyTask(PullMessageTask outer, DemoMessage demoMessage, MessageDB messageDb) {
    		this.outer = outer;
    		this.demoMessage = demoMessage;
    		this.messageDb = messageDb;
    	}

    	public void run() {
    		// The iterator is taken first, but the list is filled before any listener runs.
    		Iterator iterator = this.outer.outer.chatManager.onReceiveMessageListeners.iterator();
    		// The empty list is replaced by the query result in both branches.
    		List<QueryMessageBean> messages = new ArrayList<>();
    		// Conv type 0 reads from the friend table; any other value reads from the group table.
    		if (this.demoMessage.getConvType() == 0) {
    			// Only one row is asked for, taken at the stored message's mid.
    			messages = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryOldFriendMessage(this.messageDb.getConvId(), this.messageDb.getMid(), 1);
    		} else {
    			messages = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryOldGroupMessage(this.messageDb.getConvId(), this.messageDb.getMid(), 1);
    		}

    		while(iterator.hasNext()) {
    			OnReceiveMessageListener listener = (OnReceiveMessageListener)iterator.next();
    			// Every listener gets the same list, which may be empty.
    			listener.OnReceiveMessage(messages, this.messageDb.getConvId());
    		}

    	}
    }

    /**
     * Same as the new-message notifier, used when a stored copy with status other than 1 is
     * overwritten.
     */
    static class PullUpdateNotifyTask implements Runnable {
    	final PullMessageTask outer;
    	final DemoMessage demoMessage;
    	final MessageDB messageDb;

    	PullUpdateNotifyTask(PullMessageTask outer, DemoMessage demoMessage, MessageDB messageDb) {
    		this.outer = outer;
    		this.demoMessage = demoMessage;
    		this.messageDb = messageDb;
    	}

    	public void run() {
    		// The iterator is taken first, but the list is filled before any listener runs.
    		Iterator iterator = this.outer.outer.chatManager.onReceiveMessageListeners.iterator();
    		// The empty list is replaced by the query result in both branches.
    		List<QueryMessageBean> messages = new ArrayList<>();
    		// Conv type 0 reads from the friend table; any other value reads from the group table.
    		if (this.demoMessage.getConvType() == 0) {
    			// Only one row is asked for, taken at the stored message's mid.
    			messages = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryOldFriendMessage(this.messageDb.getConvId(), this.messageDb.getMid(), 1);
    		} else {
    			messages = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryOldGroupMessage(this.messageDb.getConvId(), this.messageDb.getMid(), 1);
    		}

    		while(iterator.hasNext()) {
    			OnReceiveMessageListener listener = (OnReceiveMessageListener)iterator.next();
    			// Every listener gets the same list, which may be empty.
    			listener.OnReceiveMessage(messages, this.messageDb.getConvId());
    		}

    	}
    }

    /**
     * Runnable that stores one history batch received over MQTT, requests unknown group senders,
     * applies recall notices, then schedules a follow-up and confirms the batch to the server.
     */
    static class OfflineMessagePullTaskCopy
    implements Runnable {
        final ChatMqttCallback outer;
        final MqttMessage message;

        OfflineMessagePullTaskCopy(ChatMqttCallback outer, MqttMessage message) {
            this.outer = outer;
            this.message = message;
        }

        /**
         * All database work runs on the thread that runs this task.
         */
        public void run() {
            // Decodes with the platform default charset, while the outgoing payloads here use UTF-8.
            String payload = new String(this.message.getPayload());
            // Only the first part returned by parseMessage is read; it must hold a JSON array or
            // getAsJsonArray throws.
            String[] parts = this.outer.chatManager.parseMessage(payload);
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonArray = jsonParser.parse(parts[0]).getAsJsonArray();
            // A local constant. Only limit reads it.
            int HISTORY_SYNC_BATCH = 20;
            // Caps the count handed to the follow-up at 20, e.g. 35 messages give 20 and 7 messages
            // give 7.
            int limit = Math.min(jsonArray.size(), HISTORY_SYNC_BATCH);
            // On an empty array nothing is stored, scheduled or confirmed.
            if (jsonArray.size() != 0) {
                // Filled from message 0 in the loop. Their start values are never used, because an
                // empty batch does not reach that code.
                long mes_id = 0L;
                String mes_tag_id = "";
                int history_type = 0;
                // All messages are processed; the cap above only feeds the follow-up task.
                for (int index = 0; index < jsonArray.size(); ++index) {
                    // Each element maps to DemoMessage with chatManager.gson.
                    DemoMessage demoMessage = this.outer.chatManager.gson.fromJson(jsonArray.get(index), DemoMessage.class);
                    // The first message fixes the conversation type, message id and conversation key
                    // used for the follow-up and the confirmation.
                    if (index == 0) {
                        history_type = demoMessage.convType;
                        mes_id = demoMessage.getMessageId();
                        // In a one-to-one chat the key is the other party: the target when this user
                        // sent it, else the sender; in any other type it is the target.
                        mes_tag_id = demoMessage.getConvType() == 0 ? (demoMessage.getFrom().equals(this.outer.chatManager.userId) ? demoMessage.getTarget() : demoMessage.getFrom()) : demoMessage.getTarget();
                        // the batch was already stored if its first message is known
                        if (DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessage(demoMessage.getMessageId(), mes_tag_id) != null) continue;
                    }
                    // For group messages other than content types 0 and 12, a sender not yet stored as
                    // a member triggers a member-info request; this runs before the message is stored.
                    if (demoMessage.getConvType() == 1 && demoMessage.getContentType() != 12 && demoMessage.getContentType() != 0 && DBHelper.getInstance(ChatManager.gContext).getImDAO().getGroupMemberBYTarget(demoMessage.getTarget(), demoMessage.getFrom()) == null) {
                        // QoS 0 with {"gid": target, "mids": [from]}. The reply arrives on
                        // getMemberInfo.
                        MqttMessage memberInfoRequest = new MqttMessage();
                        memberInfoRequest.setQos(0);
                        JsonObject sendJson = new JsonObject();
                        sendJson.addProperty("gid", demoMessage.getTarget());
                        JsonArray jsonArray1 = new JsonArray();
                        jsonArray1.add(demoMessage.getFrom());
                        sendJson.add("mids", jsonArray1);
                        memberInfoRequest.setPayload(sendJson.toString().getBytes(StandardCharsets.UTF_8));
                        this.outer.chatManager.sendMessage(MqttConstant.getMemberInfo, memberInfoRequest);
                    }
                    // The stored copy decides between insert, overwrite and recall handling.
                    MessageDB preMessage = DBHelper.getInstance(ChatManager.gContext).getImDAO().getMessage(demoMessage.getMessageId());
                    if (preMessage == null) {
                        // Content type 0 holds a JSON body; a body that is not a JSON object is not
                        // stored at all.
                        if (demoMessage.getContentType() == 0) {
                            String content = demoMessage.getContent();
                            // isJsonObject guards the next line, but an object without "code"
                            // still throws there and ends the batch.
                            if (jsonParser.parse(content).isJsonObject()) {
                                // code 80 marks a recall notice
                                if (jsonParser.parse(content).getAsJsonObject().get("code").getAsInt() == 80) {
                                    // When the recalled message is stored, it is rewritten in place
                                    // and listeners are told after 300 ms; otherwise the notice itself
                                    // is stored.
                                    if (DBHelper.getInstance(ChatManager.gContext).getImDAO().getMessageByMsgId(demoMessage.getMsgId()) != null) {
                                        // Fixed replacement body written over the recalled message.
                                        String BCcontent = "{\"code\": 80,\"message\":\"\u6d88\u606f\u88ab\u64a4\u56de\"}";
                                        // The stored message found by msgId is rewritten, and the
                                        // notice row is not inserted.
                                        DBHelper.getInstance(ChatManager.gContext).getImDAO().RecallMessage(BCcontent, demoMessage.getMsgId());
                                        this.outer.chatManager.workHandler.postDelayed(new RecallNotifyTaskCopy(this, demoMessage), 300L);
                                    } else {
                                        MessageDB BCmessage = new MessageDB();
                                        BCmessage.setMid(demoMessage.getMessageId());
                                        BCmessage.setType(demoMessage.getConvType());
                                        BCmessage.setMsgId(demoMessage.getMsgId());
                                        if (demoMessage.getConvType() == 0) {
                                            if (demoMessage.getFrom().equals(this.outer.chatManager.userId)) {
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
                                        // mentionedTarget is stored as text through toString, or
                                        // null when absent.
                                        String mentionedString = null;
                                        if (demoMessage.getMentionedTarget() != null) {
                                            mentionedString = demoMessage.getMentionedTarget().toString();
                                        }
                                        BCmessage.setMentionedTarget(mentionedString);
                                        BCmessage.setUid(this.outer.chatManager.userId);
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
                                        // One insert per message, so a throw later leaves the
                                        // earlier rows stored.
                                        DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(BCmessage);
                                    }
                                } else {
                                    // A type 0 object with any other code is stored like an
                                    // ordinary message.
                                    MessageDB BCmessage = new MessageDB();
                                    BCmessage.setMid(demoMessage.getMessageId());
                                    BCmessage.setType(demoMessage.getConvType());
                                    BCmessage.setMsgId(demoMessage.getMsgId());
                                    if (demoMessage.getConvType() == 0) {
                                        if (demoMessage.getFrom().equals(this.outer.chatManager.userId)) {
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
                                    BCmessage.setUid(this.outer.chatManager.userId);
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
                            // Every content type other than 0 is stored without parsing.
                            MessageDB BCmessage = new MessageDB();
                            BCmessage.setMid(demoMessage.getMessageId());
                            BCmessage.setType(demoMessage.getConvType());
                            BCmessage.setMsgId(demoMessage.getMsgId());
                            if (demoMessage.getConvType() == 0) {
                                if (demoMessage.getFrom().equals(this.outer.chatManager.userId)) {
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
                            BCmessage.setUid(this.outer.chatManager.userId);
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
                        // A stored copy with status other than 1 is written again from the
                        // server's data.
                        MessageDB BCmessage = new MessageDB();
                        BCmessage.setMid(demoMessage.getMessageId());
                        BCmessage.setType(demoMessage.getConvType());
                        BCmessage.setMsgId(demoMessage.getMsgId());
                        if (demoMessage.getConvType() == 0) {
                            if (demoMessage.getFrom().equals(this.outer.chatManager.userId)) {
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
                        BCmessage.setUid(this.outer.chatManager.userId);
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
                        // Content that is not an object is rejected before get("code"). An object
                        // without "code" still throws.
                        if (jsonParser.parse(content).isJsonObject() && jsonParser.parse(content).getAsJsonObject().get("code").getAsInt() == 80) {
                            // The results of these two lookups are discarded.
                            DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(demoMessage.getTarget());
                            DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(demoMessage.getFrom());
                            String BCcontent = "{\"code\": 80,\"message\":\"\u6d88\u606f\u88ab\u64a4\u56de\"}";
                            // The same fixed body as on the new-notice path, applied to the
                            // original msgId.
                            DBHelper.getInstance(ChatManager.gContext).getImDAO().RecallMessage(BCcontent, demoMessage.getMsgId());
                            // Posted 300 ms later on workHandler, as on the new-notice path.
                            this.outer.chatManager.workHandler.postDelayed(new RecallNotifyRetryTaskCopy(this, demoMessage), 300L);
                        }
                    }
                }
                // Runs 300 ms later with the first message's type, key and id and the capped count.
                this.outer.chatManager.workHandler.postDelayed(new OfflineNotifyTaskCopy(this, history_type, mes_tag_id, mes_id, limit), 300L);
                // Sent for every non-empty batch, even when every message was skipped.
                MqttMessage ConfirmMessage = new MqttMessage();
                ConfirmMessage.setQos(0);
                JsonObject sendJson = new JsonObject();
                sendJson.addProperty("target", mes_tag_id);
                ConfirmMessage.setPayload(sendJson.toString().getBytes(StandardCharsets.UTF_8));
                // Confirms the batch for the conversation key taken from the first message.
                this.outer.chatManager.sendMessage(MqttConstant.ConfirmMessage, ConfirmMessage);
                ConfirmMessage.toString();
            }
        }
    }

    /**
     * Delayed recall notifier; same behaviour as the one used by PullMessageTask.
     */
    static class RecallNotifyTaskCopy implements Runnable {
    	final OfflineMessagePullTaskCopy outer;
    	final DemoMessage demoMessage;

    	RecallNotifyTaskCopy(OfflineMessagePullTaskCopy outer, DemoMessage demoMessage) {
    		this.outer = outer;
    		this.demoMessage = demoMessage;
    	}

    	public void run() {
    		// Looked up by msgId, the id whose content was rewritten.
    		QueryMessageBean recalled = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessageBYMSGID(this.demoMessage.getMsgId());
    		// If no stored message has this msgId, no listener is called.
    		if (recalled != null) {
    			Iterator iterator = this.outer.outer.chatManager.onRecallMessageListeners.iterator();

    			while(iterator.hasNext()) {
    				OnRecallMessageListener listener = (OnRecallMessageListener)iterator.next();
    				// Every listener gets the same bean, target and sender.
    				listener.onRecallMessage(recalled, this.demoMessage.getTarget(), this.demoMessage.getFrom());
    			}
    		}

    	}
    }

    /**
     * Second recall notifier, doing the same work as RecallNotifyTaskCopy.
     */
    static class RecallNotifyRetryTaskCopy implements Runnable {
    	final OfflineMessagePullTaskCopy outer;
    	final DemoMessage demoMessage;

    	RecallNotifyRetryTaskCopy(OfflineMessagePullTaskCopy outer, DemoMessage demoMessage) {
    		this.outer = outer;
    		this.demoMessage = demoMessage;
    	}

    	public void run() {
    		// Looked up by msgId after the rewrite on the status-1 path.
    		QueryMessageBean recalled = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessageBYMSGID(this.demoMessage.getMsgId());
    		// If no stored message has this msgId, no listener is called.
    		if (recalled != null) {
    			Iterator iterator = this.outer.outer.chatManager.onRecallMessageListeners.iterator();

    			while(iterator.hasNext()) {
    				OnRecallMessageListener listener = (OnRecallMessageListener)iterator.next();
    				// Every listener gets the same bean, target and sender.
    				listener.onRecallMessage(recalled, this.demoMessage.getTarget(), this.demoMessage.getFrom());
    			}
    		}

    	}
    }

    /**
     * Reads up to listSize older messages from mid and hands them to the offline listeners.
     */
    static class OfflineNotifyTaskCopy implements Runnable {
    	final OfflineMessagePullTaskCopy outer;
    	/**
    	 * 0 selects the friend query. Any other value selects the group query.
    	 */
    	final int convType;
    	final String convId;
    	/**
    	 * Id of the batch's first message. Both queries are anchored here.
    	 */
    	final long mid;
    	/**
    	 * The capped count, at most 20.
    	 */
    	final int listSize;

    	OfflineNotifyTaskCopy(OfflineMessagePullTaskCopy outer, int convType, String convId, long mid, int listSize) {
    		this.outer = outer;
    		this.convType = convType;
    		this.convId = convId;
    		this.mid = mid;
    		this.listSize = listSize;
    	}

    	public void run() {
    		new ArrayList<QueryMessageBean>();
    		List<QueryMessageBean> messages;
    		// Conv type 0 uses the friend table, any other value the group table.
    		if (this.convType == 0) {
    			// For example, convType 0, convId "u1", mid 500 and listSize 7 ask the friend
    			// query for 7 rows anchored at 500.
    			messages = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryOldFriendMessage(this.convId, this.mid, this.listSize);
    		} else {
    			messages = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryOldGroupMessage(this.convId, this.mid, this.listSize);
    		}

    		// Iterates onFriendRequestReceiveListeners, but casts each entry to
    		// OfflineMsgReceiveListener, so every entry there must be of that type.
    		Iterator iterator = this.outer.outer.chatManager.onFriendRequestReceiveListeners.iterator();

    		while(iterator.hasNext()) {
    			OfflineMsgReceiveListener listener = (OfflineMsgReceiveListener)iterator.next();
    			// Every listener gets the same list and the conversation id.
    			listener.OfflineMsgReceive(messages, this.convId);
    		}

    	}
    }

    /**
     * Runnable that looks up a recalled message by msgId and passes it with target and sender to every
     * recall listener.
     */
    static class RecallNotificationTaskCopy
    implements Runnable {
        final ChatMqttCallback outer;
        final JsonObject jsonObject;

        RecallNotificationTaskCopy(ChatMqttCallback outer, JsonObject jsonObject) {
            this.outer = outer;
            this.jsonObject = jsonObject;
        }

        public void run() {
            // "msgId", "target" and "from" must all be present, or get returns null and the call
            // throws.
            QueryMessageBean bean = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessageBYMSGID(this.jsonObject.get("msgId").getAsLong());
            // Listeners are not called when the message is not stored locally.
            if (bean == null) return;
            Iterator iterator = this.outer.chatManager.onRecallMessageListeners.iterator();
            while (iterator.hasNext()) {
                OnRecallMessageListener onRecallMessageListener = (OnRecallMessageListener)iterator.next();
                // Every listener gets the same bean, target and sender.
                onRecallMessageListener.onRecallMessage(bean, this.jsonObject.get("target").getAsString(), this.jsonObject.get("from").getAsString());
            }
        }
    }

    /**
     * Runnable that stores one conversation on the thread it runs on, off the caller.
     */
    static class BroadcastConvInsertTaskCopy
    implements Runnable {
        final ChatMqttCallback outer;
        final ConversationBean conversationBean;

        BroadcastConvInsertTaskCopy(ChatMqttCallback outer, ConversationBean conversationBean) {
            this.outer = outer;
            this.conversationBean = conversationBean;
        }

        public void run() {
            // Writes the prepared row on the running thread.
            DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(this.conversationBean);
        }
    }

    /**
     * Runnable that stores one prepared message row on the thread it runs on.
     */
    static class BroadcastMessageInsertTaskCopy
    implements Runnable {
        final ChatMqttCallback outer;
        /**
         * The fully built row. This task changes nothing in it.
         */
        final MessageDB BCmessage;

        BroadcastMessageInsertTaskCopy(ChatMqttCallback outer, MessageDB messageDB) {
            this.outer = outer;
            this.BCmessage = messageDB;
        }

        public void run() {
            // Writes the prepared row on the running thread.
            DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(this.BCmessage);
        }
    }

    /**
     * Runnable that stores a received batch as-is, with no recall handling and no check for stored
     * copies beyond the first message.
     */
    static class OldMessagePullTaskCopy
    implements Runnable {
        final ChatMqttCallback outer;
        final MqttMessage message;

        OldMessagePullTaskCopy(ChatMqttCallback outer, MqttMessage message) {
            this.outer = outer;
            this.message = message;
        }

        public void run() {
            // Decoded with the default charset, as in the other tasks.
            String payload = new String(this.message.getPayload());
            // Only the first parsed part is used and must be a JSON array.
            String[] parts = this.outer.chatManager.parseMessage(payload);
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonArray = jsonParser.parse(parts[0]).getAsJsonArray();
            // index is advanced on both ways through the loop: on the skip and at the end of each
            // pass.
            int index = 0;
            // An empty batch returns before any lookup.
            if (jsonArray.size() == 0) {
                return;
            }
            while (index < jsonArray.size()) {
                // Each element maps to DemoMessage with chatManager.gson.
                DemoMessage demoMessage = this.outer.chatManager.gson.fromJson(jsonArray.get(index), DemoMessage.class);
                // A stored first message marks the batch as already received, so only that message is
                // skipped.
                if (index == 0) {
                    // Conversation key: in a one-to-one chat, the other party; otherwise the target.
                    String mes_tag_id = demoMessage.getConvType() == 0 ? (demoMessage.getFrom().equals(this.outer.chatManager.userId) ? demoMessage.getTarget() : demoMessage.getFrom()) : demoMessage.getTarget();
                    // the batch was already stored if its first message is known
                    if (DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessage(demoMessage.getMessageId(), mes_tag_id) != null) {
                        // In a while loop the index must be advanced before continue. Without this
                        // step message 0 would be read again on every pass and the loop would
                        // never end.
                        ++index;
                        continue;
                    }
                }
                // Group senders not stored as members, outside content types 0 and 12, trigger a
                // member-info request before the insert.
                if (demoMessage.getConvType() == 1 && demoMessage.getContentType() != 12 && demoMessage.getContentType() != 0 && DBHelper.getInstance(ChatManager.gContext).getImDAO().getGroupMemberBYTarget(demoMessage.getTarget(), demoMessage.getFrom()) == null) {
                    // QoS 0 with {"gid": target, "mids": [from]}. The reply arrives on
                    // getMemberInfo.
                    MqttMessage memberInfoRequest = new MqttMessage();
                    memberInfoRequest.setQos(0);
                    JsonObject sendJson = new JsonObject();
                    sendJson.addProperty("gid", demoMessage.getTarget());
                    JsonArray jsonArray1 = new JsonArray();
                    jsonArray1.add(demoMessage.getFrom());
                    sendJson.add("mids", jsonArray1);
                    memberInfoRequest.setPayload(sendJson.toString().getBytes(StandardCharsets.UTF_8));
                    this.outer.chatManager.sendMessage(MqttConstant.getMemberInfo, memberInfoRequest);
                }
                // Every message after the check is inserted, with no check for a stored copy.
                MessageDB BjMessage = new MessageDB();
                BjMessage.setMid(demoMessage.getMessageId());
                BjMessage.setType(demoMessage.getConvType());
                BjMessage.setMsgId(demoMessage.getMsgId());
                if (demoMessage.getConvType() == 0) {
                    if (demoMessage.getFrom().equals(this.outer.chatManager.userId)) {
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
                // Stays null when the message has no mentionedTarget.
                String mentionedString = null;
                if (demoMessage.getMentionedTarget() != null) {
                    mentionedString = demoMessage.getMentionedTarget().toString();
                }
                BjMessage.setMentionedTarget(mentionedString);
                BjMessage.setUid(this.outer.chatManager.userId);
                BjMessage.setDirection(demoMessage.getDirection());
                BjMessage.setStatus(demoMessage.getSend_status());
                BjMessage.setSendTime(demoMessage.getSendTime());
                // A zero sequence gets a snowflake id instead.
                if (demoMessage.getSeq() == 0L) {
                    BjMessage.setSeq(SnowflakeIdWorker.getInstance().generateId());
                } else {
                    BjMessage.setSeq(demoMessage.getSeq());
                }
                // One insert per message, so a throw midway leaves the earlier rows stored.
                DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(BjMessage);
                // Advances to the next message after the insert.
                ++index;
            }
        }
    }
}
