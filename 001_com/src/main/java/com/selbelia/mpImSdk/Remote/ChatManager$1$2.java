package com.selbelia.mpImSdk.Remote;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbelia.mpImSdk.Bean.MRMCBean;
import com.selbelia.mpImSdk.Bean.SilentNotificationBean;
import com.selbelia.mpImSdk.Constant.MqttConstant;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.DataBase.Entities.MessageDB;
import com.selbelia.mpImSdk.ImNet.ImRequestManager;
import com.selbelia.mpImSdk.Mqtt.InterFace.ConnectionStatusListener;
import com.selbelia.mpImSdk.Utils.AESUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.paho.client.mqttv3.r;

class ChatManager$1$2 implements Runnable {
    final ChatManager$1 this$1;
    final /* synthetic */ String val$topic;
    final /* synthetic */ r val$message;

    ChatManager$1$2(ChatManager$1 outer, String topic, r message) {
        this.this$1 = outer;
        this.val$topic = topic;
        this.val$message = message;
    }

    public void run() {
        if (this.val$topic.equals(MqttConstant.msgArrive)) {
            String[] split_format_message = this.this$1.this$0.parseMessage(new String(this.val$message.getPayload()));
            JsonObject sourcebean = new JsonParser().parse(split_format_message[0]).getAsJsonObject();
            ConversationBean finalconv = new ConversationBean();
            final ConversationBean old = DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(sourcebean.get("convId").getAsString());
            if (old != null) {
                if (sourcebean.get("direction").getAsInt() != 1 && sourcebean.get("contentType").getAsInt() != 12 && (old.getLastMid() < sourcebean.get("messageId").getAsLong())) {
                    finalconv.setUnreadCount(old.getUnreadCount() + sourcebean.get("unread_num").getAsInt());
                } else {
                    finalconv.setUnreadCount(old.getUnreadCount());
                }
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
                if (sourcebean.get("direction").getAsInt() != 1 && sourcebean.get("contentType").getAsInt() != 12) {
                    finalconv.setUnreadCount(1);
                } else {
                    finalconv.setUnreadCount(0);
                }
            }
            if (sourcebean.get("convType").getAsInt() == 1) {
                GroupDB groupDB = DBHelper.getInstance(ChatManager.Instance().getApplicationContext()).getImDAO().getGroupInfo(sourcebean.get("convId").getAsString());
                if (groupDB == null) {
                    JsonObject pallbody = new JsonObject();
                    pallbody.addProperty("gid", sourcebean.get("convId").getAsString());
                    try {
                        String encrypt = AESUtil.encrypt(pallbody.toString(), this.this$1.this$0.ApiParamSecret);
                        JsonObject json2 = new JsonObject();
                        json2.addProperty("data", encrypt);
                        ImRequestManager.instance().getGroupInfo(this.this$1.this$0.token, json2, new ChatManager$1$2$1(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finalconv.setConvId(sourcebean.get("convId").getAsString());
                finalconv.setConvType(sourcebean.get("convType").getAsInt());
                if (sourcebean.get("contentType").getAsInt() == 12) {
                    this.this$1.this$0.isMeInOperated(sourcebean.get("pushContent").getAsString(), sourcebean.get("convId").getAsString());
                }
                finalconv.setIsTop(sourcebean.get("isTop").getAsInt());
                finalconv.setIsSilent(sourcebean.get("muted").getAsInt());
                finalconv.setLocalExt(sourcebean.get("localExt").getAsString());
                finalconv.setRemoteExt(sourcebean.get("remoteExt").getAsString());
                finalconv.setPushContent(sourcebean.get("pushContent").getAsString());
                finalconv.setLastMid(sourcebean.get("messageId").getAsLong());
                finalconv.setSendTime(sourcebean.get("sendTime").getAsLong());
                finalconv.setContentType(sourcebean.get("contentType").getAsInt());
                this.this$1.this$0.workHandler.post(new ChatManager$1$2$2(this, finalconv));
            } else {
                if (DBHelper.getInstance(ChatManager.gContext).getImDAO().getFriend(sourcebean.get("convId").getAsString()).size() == 0) {
                    r rfriendInfom = new r();
                    rfriendInfom.setQos(0);
                    JsonObject body = new JsonObject();
                    body.addProperty("friend_uid", sourcebean.get("convId").getAsString());
                    rfriendInfom.setPayload(body.toString().getBytes(StandardCharsets.UTF_8));
                    this.this$1.this$0.sendMessage(MqttConstant.getUserInfo, rfriendInfom);
                } else if (((FriendBean) DBHelper.getInstance(ChatManager.gContext).getImDAO().getFriend(sourcebean.get("convId").getAsString()).get(0)).getStatus() == 3) {
                    r rfriendInfom2 = new r();
                    rfriendInfom2.setQos(0);
                    JsonObject body2 = new JsonObject();
                    body2.addProperty("friend_uid", sourcebean.get("convId").getAsString());
                    rfriendInfom2.setPayload(body2.toString().getBytes(StandardCharsets.UTF_8));
                    this.this$1.this$0.sendMessage(MqttConstant.getUserInfo, rfriendInfom2);
                }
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
                this.this$1.this$0.workHandler.post(new ChatManager$1$2$3(this, finalconv));
            }
        } else if (this.val$topic.equals("ROFL")) {
            String[] split_format_msg = this.this$1.this$0.parseMessage(new String(this.val$message.getPayload()));
            JsonObject bean2 = new JsonParser().parse(split_format_msg[0]).getAsJsonObject();
            for (ConnectionStatusListener ln : this.this$1.this$0.connectionStatusListenerList) {
                if (bean2.get("kick_type").getAsInt() == 0) {
                    ln.ConnectionStatusChanged(1, bean2.get("reason").getAsString());
                }
            }
        } else if (this.val$topic.equals(MqttConstant.offLineMsgSync)) {
            String[] split_format_message2 = this.this$1.this$0.parseMessage(new String(this.val$message.getPayload()));
            JsonArray arraybean = new JsonParser().parse(split_format_message2[0]).getAsJsonArray();
            Gson gson = new Gson();
            for (int i = 0; i < arraybean.size(); i++) {
                ConversationBean bean3 = new ConversationBean();
                MRMCBean mrmcbean = (MRMCBean) gson.fromJson(arraybean.get(i), MRMCBean.class);
                ConversationBean convbean = DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(mrmcbean.getConvId());
                int unreadNum = Math.abs(mrmcbean.getUnread_num());
                if (unreadNum > 60) {
                    unreadNum = 60;
                }
                if (convbean != null) {
                    if (convbean.getLastMid() <= mrmcbean.getMessageId()) {
                        r rabandonMessage = new r();
                        rabandonMessage.setQos(0);
                        JsonObject body3 = new JsonObject();
                        body3.addProperty("version", 1);
                        body3.addProperty("page", 1);
                        body3.addProperty("pagesize", Integer.valueOf(unreadNum));
                        body3.addProperty("messageId", Long.valueOf(mrmcbean.getMessageId()));
                        body3.addProperty("target", mrmcbean.getConvId());
                        String s = body3.toString();
                        rabandonMessage.setPayload(body3.toString().getBytes(StandardCharsets.UTF_8));
                        this.this$1.this$0.sendMessage(MqttConstant.OfflineMsgPull, rabandonMessage);
                        if (mrmcbean.getConvType() == 1) {
                            GroupDB gp = DBHelper.getInstance(ChatManager.gContext).getImDAO().getGroupInfo(mrmcbean.getConvId());
                            if (gp == null) {
                                JsonObject pullbody = new JsonObject();
                                pullbody.addProperty("gid", mrmcbean.getConvId());
                                try {
                                    String encrypt2 = AESUtil.encrypt(pullbody.toString(), this.this$1.this$0.ApiParamSecret);
                                    JsonObject json3 = new JsonObject();
                                    json3.addProperty("data", encrypt2);
                                    ImRequestManager.instance().getGroupInfo(this.this$1.this$0.token, json3, new ChatManager$1$2$4(this));
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                            }
                            bean3.setUnreadCount(convbean.getUnreadCount() + mrmcbean.getUnread_num());
                            bean3.setConvId(mrmcbean.getConvId());
                            bean3.setConvType(mrmcbean.getConvType());
                            if (mrmcbean.getContentType() == 12) {
                                this.this$1.this$0.isMeInOperated(mrmcbean.getPushContent(), mrmcbean.getConvId());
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
                            new Thread(new ChatManager$1$2$5(this, bean3)).start();
                        } else {
                            if (DBHelper.getInstance(ChatManager.gContext).getImDAO().getFriend(mrmcbean.getConvId()).size() == 0) {
                                r rfriendInfom3 = new r();
                                rfriendInfom3.setQos(0);
                                JsonObject body4 = new JsonObject();
                                body4.addProperty("friend_uid", mrmcbean.getConvId());
                                rfriendInfom3.setPayload(body4.toString().getBytes(StandardCharsets.UTF_8));
                                this.this$1.this$0.sendMessage(MqttConstant.getUserInfo, rfriendInfom3);
                            } else if (((FriendBean) DBHelper.getInstance(ChatManager.gContext).getImDAO().getFriend(mrmcbean.getConvId()).get(0)).getStatus() == 3) {
                                r rfriendInfom4 = new r();
                                rfriendInfom4.setQos(0);
                                JsonObject body5 = new JsonObject();
                                body5.addProperty("friend_uid", mrmcbean.getConvId());
                                rfriendInfom4.setPayload(body5.toString().getBytes(StandardCharsets.UTF_8));
                                this.this$1.this$0.sendMessage(MqttConstant.getUserInfo, rfriendInfom4);
                            }
                            bean3.setConvId(mrmcbean.getConvId());
                            bean3.setConvType(mrmcbean.getConvType());
                            bean3.setLastMid(mrmcbean.getMessageId());
                            bean3.setSendTime(mrmcbean.getSendTime());
                            bean3.setUnreadCount(convbean.getUnreadCount() + mrmcbean.getUnread_num());
                            bean3.setContentType(mrmcbean.getContentType());
                            bean3.setLocalExt(mrmcbean.getLocalExt());
                            bean3.setRemoteExt(mrmcbean.getRemoteExt());
                            if (mrmcbean.getContentType() == 12) {
                                this.this$1.this$0.isMeInOperated(mrmcbean.getPushContent(), mrmcbean.getConvId());
                            }
                            bean3.setIsSilent(mrmcbean.getMuted());
                            bean3.setIsTop(mrmcbean.getIsTop());
                            bean3.setPushContent(mrmcbean.getPushContent());
                            new Thread(new ChatManager$1$2$6(this, bean3)).start();
                        }
                    }
                } else {
                    r rabandonMessage2 = new r();
                    rabandonMessage2.setQos(0);
                    JsonObject body6 = new JsonObject();
                    body6.addProperty("version", 1);
                    body6.addProperty("page", 1);
                    body6.addProperty("pagesize", Integer.valueOf(unreadNum));
                    body6.addProperty("messageId", Long.valueOf(mrmcbean.getMessageId()));
                    body6.addProperty("target", mrmcbean.getConvId());
                    String s2 = body6.toString();
                    rabandonMessage2.setPayload(body6.toString().getBytes(StandardCharsets.UTF_8));
                    this.this$1.this$0.sendMessage(MqttConstant.OfflineMsgPull, rabandonMessage2);
                    if (mrmcbean.getConvType() == 1) {
                        GroupDB gp2 = DBHelper.getInstance(ChatManager.gContext).getImDAO().getGroupInfo(mrmcbean.getConvId());
                        if (gp2 == null) {
                            JsonObject pullbody2 = new JsonObject();
                            pullbody2.addProperty("gid", mrmcbean.getConvId());
                            try {
                                String encrypt3 = AESUtil.encrypt(pullbody2.toString(), this.this$1.this$0.ApiParamSecret);
                                JsonObject json4 = new JsonObject();
                                json4.addProperty("data", encrypt3);
                                ImRequestManager.instance().getGroupInfo(this.this$1.this$0.token, json4, new ChatManager$1$2$7(this));
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                        }
                        bean3.setUnreadCount(mrmcbean.getUnread_num());
                        bean3.setConvId(mrmcbean.getConvId());
                        bean3.setConvType(mrmcbean.getConvType());
                        if (mrmcbean.getContentType() == 12) {
                            this.this$1.this$0.isMeInOperated(mrmcbean.getPushContent(), mrmcbean.getConvId());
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
                        new Thread(new ChatManager$1$2$8(this, bean3)).start();
                    } else {
                        if (DBHelper.getInstance(ChatManager.gContext).getImDAO().getFriend(mrmcbean.getConvId()).size() == 0) {
                            r rfriendInfom5 = new r();
                            rfriendInfom5.setQos(0);
                            JsonObject body7 = new JsonObject();
                            body7.addProperty("friend_uid", mrmcbean.getConvId());
                            rfriendInfom5.setPayload(body7.toString().getBytes(StandardCharsets.UTF_8));
                            this.this$1.this$0.sendMessage(MqttConstant.getUserInfo, rfriendInfom5);
                        } else if (((FriendBean) DBHelper.getInstance(ChatManager.gContext).getImDAO().getFriend(mrmcbean.getConvId()).get(0)).getStatus() == 3) {
                            r rfriendInfom6 = new r();
                            rfriendInfom6.setQos(0);
                            JsonObject body8 = new JsonObject();
                            body8.addProperty("friend_uid", mrmcbean.getConvId());
                            rfriendInfom6.setPayload(body8.toString().getBytes(StandardCharsets.UTF_8));
                            this.this$1.this$0.sendMessage(MqttConstant.getUserInfo, rfriendInfom6);
                        }
                        bean3.setConvId(mrmcbean.getConvId());
                        bean3.setConvType(mrmcbean.getConvType());
                        bean3.setLastMid(mrmcbean.getMessageId());
                        bean3.setSendTime(mrmcbean.getSendTime());
                        bean3.setUnreadCount(mrmcbean.getUnread_num());
                        bean3.setContentType(mrmcbean.getContentType());
                        bean3.setLocalExt(mrmcbean.getLocalExt());
                        bean3.setRemoteExt(mrmcbean.getRemoteExt());
                        if (mrmcbean.getContentType() == 12) {
                            this.this$1.this$0.isMeInOperated(mrmcbean.getPushContent(), mrmcbean.getConvId());
                        }
                        bean3.setIsSilent(mrmcbean.getMuted());
                        bean3.setIsTop(mrmcbean.getIsTop());
                        bean3.setPushContent(mrmcbean.getPushContent());
                        new Thread(new ChatManager$1$2$9(this, bean3)).start();
                    }
                }
            }
            Iterator<OffLineMsgSyncListener> it = this.this$1.this$0.offLineMsgSyncListeners.iterator();
            while (it.hasNext()) {
                it.next().OnSuccess(0);
            }
        } else if (this.val$topic.equals(MqttConstant.groupInfoAndMemberInfo)) {
            String[] split_format_message3 = this.this$1.this$0.parseMessage(new String(this.val$message.getPayload()));
            if (split_format_message3[2].equals("success")) {
                JsonObject sourcebean2 = new JsonParser().parse(split_format_message3[0]).getAsJsonObject();
                GroupDB group = new GroupDB();
                group.setGroup_id(sourcebean2.get("gid").getAsString());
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
                group.setMember_total(sourcebean2.get("member_total") == null ? 0 : sourcebean2.get("member_total").getAsInt());
                JsonArray list = sourcebean2.get("members").getAsJsonArray();
                new Thread(new ChatManager$1$2$10(this, group, list, sourcebean2)).start();
            }
        } else if (this.val$topic.equals(MqttConstant.getMemberInfo)) {
            String[] split_format_message4 = this.this$1.this$0.parseMessage(new String(this.val$message.getPayload()));
            if (split_format_message4[2].equals("success")) {
                JsonObject sourcebean3 = new JsonParser().parse(split_format_message4[0]).getAsJsonObject();
                JsonArray list2 = sourcebean3.get("list").getAsJsonArray();
                new Thread(new ChatManager$1$2$11(this, list2, sourcebean3)).start();
            }
        } else if (this.val$topic.equals(MqttConstant.pullMsg)) {
            new Thread(new ChatManager$1$2$12(this)).start();
        } else if (this.val$topic.equals(MqttConstant.OfflineMsgPull)) {
            new Thread(new ChatManager$1$2$13(this)).start();
        } else if(this.val$topic.equals(MqttConstant.getUserInfo)){
            String[] split_format_message5 = this.this$1.this$0.parseMessage(new String(this.val$message.getPayload()));
            JsonObject sourcebean4 = new JsonParser().parse(split_format_message5[0]).getAsJsonObject();
            FriendBean friendBean = new FriendBean();
            friendBean.setFriend_uid(sourcebean4.get("friend_uid").getAsString());
            friendBean.setAlias(sourcebean4.get("alias").getAsString());
            friendBean.setStatus(sourcebean4.get("status").getAsInt());
            if (!sourcebean4.get("friend_uid").getAsString().equals(this.this$1.this$0.userId)) {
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

            if (DBHelper.getInstance(ChatManager.gContext).getImDAO().getFriend(friendBean.getFriend_uid()).size()!= 0) {
                DBHelper.getInstance(ChatManager.gContext).getImDAO().UpdateFriend(friendBean);
            } else {
                DBHelper.getInstance(ChatManager.gContext).getImDAO().insertFriend(friendBean);
            }
        }
        else if(this.val$topic.equals(MqttConstant.RecallNotification)){
            String[] split_format_message6 = this.this$1.this$0.parseMessage(new String(this.val$message.getPayload()));
            JsonObject recallbody = new JsonParser().parse(split_format_message6[0]).getAsJsonObject();
            ConversationBean recall_conv = DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(recallbody.get("target").getAsString());
            ConversationBean recall_conv_frommKey = DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(recallbody.get("from").getAsString());

            String recall_send_result = "{\"code\": 80,\"message\":\"消息被撤回\"}";

            DBHelper.getInstance(ChatManager.gContext).getImDAO().RecallMessage(recall_send_result,recallbody.get("msgId").getAsLong());
            if(recall_conv!=null){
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
            this.this$1.this$0.workHandler.postDelayed(new ChatManager$1$2$14(this, recallbody), 300L);
        }
        else if(this.val$topic.equals(MqttConstant.friendRequest)){
            String[] split_format_message7 = this.this$1.this$0.parseMessage(new String(this.val$message.getPayload()));
            if(split_format_message7[2].equals("success")){
                JsonObject result = new JsonParser().parse(split_format_message7[0]).getAsJsonObject();
                int friendreqnum = 0;
                int groupreqnum = 0;
                if(result.get("num")!=null){
                    friendreqnum = result.get("num").getAsInt();
                }
                if(result.get("approval_num")!=null){
                    groupreqnum = result.get("approval_num").getAsInt();
                }
                for (OnFriendRequestReceiveListener listener : this.this$1.this$0.onFriendRequestReceiveListeners){
                    listener.FriendRequestReceive(friendreqnum);
                    listener.GroupNotificationReceive(groupreqnum);
                }
            }
        }
        else if(this.val$topic.equals(MqttConstant.BroadcastReceiver)) {
            String[] split_format_message8 = this.this$1.this$0.parseMessage(new String(this.val$message.getPayload()));
            if(split_format_message8[2].equals("success")) {
                JsonObject result = new JsonParser().parse(split_format_message8[0]).getAsJsonObject();
                long msgId = result.get("msgId").getAsLong();
                MessageDB message8 = DBHelper.getInstance(ChatManager.gContext).getImDAO().getMessageByMsgId(msgId);
                if(message8==null){
                    r rbroadcast = new r();
                    rbroadcast.setQos(0);
                    JsonObject body9 = new JsonObject();
                    body9.addProperty("msgId", Long.valueOf(msgId));
                    body9.addProperty("sendTime", Long.valueOf(result.get("sendTime").getAsLong()));
                    rbroadcast.setPayload(body9.toString().getBytes(StandardCharsets.UTF_8));
                    this.this$1.this$0.sendMessage(MqttConstant.BroadcastPull, rbroadcast);
                }
            }
        }
        else if(this.val$topic.equals(MqttConstant.BroadcastPull)) {
            String[] split_format_message9 = this.this$1.this$0.parseMessage(new String(this.val$message.getPayload()));
            if(split_format_message9[2].equals("success")) {
                JsonObject result = new JsonParser().parse(split_format_message9[0]).getAsJsonObject();

                JsonObject convInfo = result.get("convInfo").getAsJsonObject();
                JsonObject messageInfo = result.get("messageInfo").getAsJsonObject();


                ConversationBean finalconv9 = new ConversationBean();
                ConversationBean old9 = DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(convInfo.get("convId").getAsString());
                if (old9 != null) {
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
                List<FriendBean> broadcastconv = DBHelper.getInstance(ChatManager.gContext).getImDAO().getFriend(convInfo.get("convId").getAsString());

                if (broadcastconv.size() == 0) {
                    r rfriendInfom8 = new r();
                    rfriendInfom8.setQos(0);
                    JsonObject body6 = new JsonObject();
                    body6.addProperty("friend_uid", convInfo.get("convId").getAsString());
                    rfriendInfom8.setPayload(body6.toString().getBytes(StandardCharsets.UTF_8));
                    this.this$1.this$0.sendMessage(MqttConstant.getUserInfo, rfriendInfom8);
                } else if (broadcastconv.get(0).getStatus() == 3) {
                    r rfriendInfom7 = new r();
                    rfriendInfom7.setQos(0);
                    JsonObject body7 = new JsonObject();
                    body7.addProperty("friend_uid", convInfo.get("convId").getAsString());
                    rfriendInfom7.setPayload(body7.toString().getBytes(StandardCharsets.UTF_8));
                    this.this$1.this$0.sendMessage(MqttConstant.getUserInfo, rfriendInfom7);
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

                new Thread(new ChatManager$1$2$15(this, finalconv9)).start();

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
                if (messageInfo.get("convType").getAsInt() == 0) {
                    if (messageInfo.get("from").getAsString().equals(this.this$1.this$0.userId)) {
                        msgdb.setConvId(messageInfo.get("target").getAsString());
                    } else {
                        msgdb.setConvId(messageInfo.get("from").getAsString());
                    }
                }

                msgdb.setUid(this.this$1.this$0.userId);
                new Thread(new ChatManager$1$2$16(this, msgdb)).start();
            }
        }
        else if(this.val$topic.equals(MqttConstant.SilentNotification)) {
            String[] split_format_message10 = this.this$1.this$0.parseMessage(new String(this.val$message.getPayload()));
            if(split_format_message10[2].equals("success")) {
                JsonObject sb = new JsonParser().parse(split_format_message10[0]).getAsJsonObject();
                Iterator<OnSilentNotificationReceiveListener> it1 = this.this$1.this$0.onSilentNotificationReceiveListeners.iterator();
                SilentNotificationBean silentNotificationBean = new SilentNotificationBean();
                silentNotificationBean.setSeq(sb.get("seq").getAsLong());
                silentNotificationBean.setSenderId(sb.get("senderId").getAsString());
                silentNotificationBean.setTargetId(sb.get("targetId").getAsString());
                silentNotificationBean.setNotificationContent(sb.get("notificationContent").getAsString());
                silentNotificationBean.setPushContent(sb.get("pushContent").getAsString());
                silentNotificationBean.setNotificationTime(sb.get("notificationTime").getAsLong());
                silentNotificationBean.setSendToOnlineUsersOnly(sb.get("sendToOnlineUsersOnly").getAsInt());
                while (it1.hasNext()) {
                    it1.next().OnReceiveNotification(silentNotificationBean);
                }
            }
        }
        else if(this.val$topic.equals(MqttConstant.OfflineSilentNotification)) {
            String[] split_format_message11 = this.this$1.this$0.parseMessage(new String(this.val$message.getPayload()));
            if(split_format_message11[2].equals("success")) {
                JsonArray sbarr = new JsonParser().parse(split_format_message11[0]).getAsJsonArray();
                List<SilentNotificationBean> notificationlist = new ArrayList<>();
                for (JsonElement je : sbarr){
                    SilentNotificationBean silentNotificationBean = new Gson().fromJson(je, SilentNotificationBean.class);
                    notificationlist.add(silentNotificationBean);
                }
                for (OffLineSilentNotificationListener offlinelistener: this.this$1.this$0.offLineSilentNotificationListeners){
                    offlinelistener.onReceiveSilentNotification(notificationlist);
                }
            }
        }
        else if(this.val$topic.equals(MqttConstant.pullMoreOldMsg)) {
            new Thread(new ChatManager$1$2$17(this)).start();
        }
    }
}
