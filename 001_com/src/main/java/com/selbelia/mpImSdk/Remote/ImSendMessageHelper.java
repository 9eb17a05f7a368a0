/*
 * Builds chat messages as JSON envelopes, publishes them over MQTT through ChatManager, and
 * records each outgoing message in the local database. On failure it also records a conversation
 * summary. Text, location, card, custom and forwarded messages are published directly. Audio,
 * file, image and video messages are first saved locally, then uploaded to OSS, and are published
 * only after the upload returns a remote path. Every save goes through saveMsgtoDb, which inserts
 * the row and then pushes a fresh query of it to the registered receive listeners. A message's
 * Snowflake seq serves as the payload seq, the stored seq and the stored mid, and the saved status
 * is 2 after a successful publish and 0 after any failure, including having no network before an
 * upload.
 */
package com.selbelia.mpImSdk.Remote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbelia.mpImSdk.Bean.VideoParam;
import com.selbelia.mpImSdk.Constant.MqttConstant;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;
import com.selbelia.mpImSdk.DataBase.Entities.MessageDB;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Mqtt.SnowflakeIdWorker;
import com.selbelia.mpImSdk.OSS.AliCloudOssManager;
import com.selbelia.mpImSdk.OSS.OssCallBack;
import com.selbelia.mpImSdk.Utils.BitmapUtils;
import com.selbelia.mpImSdk.Utils.Md5Utils;
import com.selbelia.mpImSdk.Utils.NetWorkUtil;
import com.selbelia.mpImSdk.Utils.WeChatImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Keeps no per-message state. Its only instance fields are the date formatter and the date folder
 * name used in upload keys, so one shared instance serves every send, and all internal calls reach
 * it through getInstance.
 */
public class ImSendMessageHelper {
    /**
     * The pattern gives an eight-digit year, month and day string, which becomes the middle folder
     * of every OSS object key built below.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

    /**
     * Evaluated once, when the instance is constructed. Because the class is used through a single
     * instance, every later upload key uses the date of that moment, not the date of the
     * individual send.
     */
    String directory = format.format(new Date());

    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static ImSendMessageHelper instance;

    /**
     * Double-checked creation. The unlocked null test skips the lock once the instance exists. The
     * second test inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static ImSendMessageHelper getInstance() {
        if (instance == null) {
            synchronized (ImSendMessageHelper.class) {
                if (instance == null) {
                    instance = new ImSendMessageHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Re-sends an existing message's content type and content to another target under a fresh seq.
     * Nothing is stored before publishing: the local row is written only from the MQTT callback.
     * The text argument is used solely as the conversation preview when the publish fails.
     */
    public void forwardMessage(QueryMessageBean bean, String target, String text, int converType, Context context) {

        // QoS 0 is at-most-once delivery in MQTT, so the listener's onSuccess means the publish
        // left this client, not that any receiver acknowledged it.
        MqttMessage message = new MqttMessage();
        message.setQos(0);
        JsonObject convJson = new JsonObject();
        // The conv object tells the server which conversation type and target the message belongs
        // to. Every envelope in this class sets line to 1.
        convJson.addProperty("type", converType);
        convJson.addProperty("target", target);
        convJson.addProperty("line", 1);
        JsonObject mypayload = new JsonObject();
        // The content is added as a JSON string even for non-text types, whose stored content is
        // serialized JSON. The receiver therefore gets it exactly as it sits in the
        // QueryMessageBean, not as a nested object.
        mypayload.addProperty("type", bean.getContent_type());
        mypayload.addProperty("content", bean.getContent());//消息内容
        // A new id is drawn, so the forwarded copy shares neither seq nor mid with the original
        // message it was taken from.
        mypayload.addProperty("seq", SnowflakeIdWorker.getInstance().generateId());
        JsonObject senderMessage = new JsonObject();
        senderMessage.addProperty("sender", ChatManager.Instance().getUserId());
        senderMessage.add("conv", convJson);
        senderMessage.add("payload", mypayload);

        String text1 = senderMessage.toString();
        // The envelope has three parts: the sender's user id, the conv object and the payload.
        // String.getBytes uses the platform default charset, which is UTF-8 on Android.
        message.setPayload(senderMessage.toString().getBytes());


        ChatManager.Instance().sendMessage(MqttConstant.sendMsg, message, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                // Content type 1 is plain text, the same code sendTextMessage uses, and is stored
                // as the raw string. Every other type is expected to hold a JSON object in text
                // form.
                if (mypayload.get("type").getAsInt() == 1) {
                    ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsString(), 2, null);
                } else {
                    String ss = mypayload.get("content").getAsString();
                    JsonParser jsonParser = new JsonParser();//创建一个解析对象
                    // Parsing and then re-serializing stores the content in Gson's compact form.
                    // If the content string is not a JSON object, getAsJsonObject throws inside
                    // this callback and saveMsgtoDb is not reached.
                    JsonElement jsonElement = jsonParser.parse(ss);//json字符作为参数创建
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), jsonObject.toString(), 2, null);
                }
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                // This is the same save as on success, but with status 0, so the stored row and
                // the notified listeners see the send as failed.
                if (mypayload.get("type").getAsInt() == 1) {
                    ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsString(), 0, null);
                } else {
                    String ss = mypayload.get("content").getAsString();
                    JsonParser jsonParser = new JsonParser();//创建一个解析对象
                    JsonElement jsonElement = jsonParser.parse(ss);//json字符作为参数创建
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), jsonObject.toString(), 0, null);
                }

                // Only failure paths touch the conversation. A missing row is created with the
                // target as its id. Then the preview, time, status 1 and content type are
                // refreshed before insertConv writes the row.
                ConversationBean conversationDB = DBHelper.getInstance(context).getImDAO().getConv(target);
                if (conversationDB == null) {
                    conversationDB = new ConversationBean();
                    conversationDB.setConvId(target);
                }
                conversationDB.setSendTime(System.currentTimeMillis());
                // The caller's text becomes the preview, not the forwarded content itself. For a
                // forwarded image, for example, whatever label the caller passes is what the
                // conversation list shows.
                conversationDB.setPushContent(text);
                conversationDB.setConvStatus(1);
                conversationDB.setContentType(mypayload.get("type").getAsInt());
                DBHelper.getInstance(context).getImDAO().insertConv(conversationDB);


            }
        });


    }

    /**
     * 获取发送语音消息content
     *
     * @param file
     * @param duration
     * @return
     */
    public String getAudioContent(File file, int duration) {
        // Builds the content for the local audio record before upload. remotePath is empty because
        // nothing has been uploaded yet. sendAudioMessage later sends a separate object carrying
        // the real path.
        JsonObject content = new JsonObject();
        content.addProperty("remotePath", "");
        content.addProperty("localPath", file.getAbsolutePath());
        content.addProperty("duration", duration);
        // Takes everything after the last forward slash. For a path such as /data/rec/voice_1.amr
        // the name is voice_1.amr. A path with no slash yields the whole path, because lastIndexOf
        // returns -1 and the substring then starts at 0.
        content.addProperty("fileName", file.getPath().substring(file.getPath().lastIndexOf("/") + 1));
        return content.toString();
    }

    public String getFileContent(File file) {
        // Content for the local file record. For a file that does not exist, File.length returns
        // 0, and that value is what gets stored.
        JsonObject content = new JsonObject();
        content.addProperty("remotePath", "");
        content.addProperty("localPath", file.getAbsolutePath());
        content.addProperty("fileName", file.getPath().substring(file.getPath().lastIndexOf("/") + 1));
        content.addProperty("fileSize", file.length());
        return content.toString();
    }

    /**
     * Image content for the local record. Width and height are the scaled display size from
     * WeChatImageUtils, and any side that comes back zero or negative falls back to 200.
     */
    public String getImageContent(File file) {
        JsonObject content = new JsonObject();
        content.addProperty("remotePath", "");
        content.addProperty("localPath", file.getAbsolutePath());
        // The original pixel size read from the decoded bitmap is passed in. Index 0 of the result
        // is read as the scaled width and index 1 as the scaled height.
        int[] wh = WeChatImageUtils.getImageSizeByOrgSizeToWeChat(BitmapUtils.fileToBitmap(file).getWidth(), BitmapUtils.fileToBitmap(file).getHeight());
        // Each side defaults to 200 independently. For example, a result of {0, 150} gives a 200
        // by 150 record, and {320, 0} gives 320 by 200.
        int w = 200;
        int h = 200;
        if (wh[0] > 0) {
            w = wh[0];
        }
        if (wh[1] > 0) {
            h = wh[1];
        }
        content.addProperty("width", w);
        content.addProperty("height", h);
        // thumbUrl stays empty in the local record. The uploaded-image path builds it from the
        // remote path once that is known.
        content.addProperty("thumbUrl", "");
        return content.toString();
    }


    /**
     * Uses the same fallback rule as getImageContent. Here the source size comes from the
     * VideoParam probed from the file rather than from a decoded bitmap. thumbVideoUrl stays empty
     * until an upload supplies a remote path.
     */
    public String getVideoContent(VideoParam videoParam, File file) {
        JsonObject content = new JsonObject();
        int[] wh = WeChatImageUtils.getImageSizeByOrgSizeToWeChat(videoParam.getWidth(), videoParam.getHeight());
        int w = 200;
        int h = 200;
        if (wh[0] > 0) {
            w = wh[0];
        }
        if (wh[1] > 0) {
            h = wh[1];
        }
        content.addProperty("remotePath", "");
        content.addProperty("localPath", file.getAbsolutePath());
        content.addProperty("thumbVideoUrl", "");
        content.addProperty("width", w);
        content.addProperty("height", h);
        // The duration is copied from VideoParam as probed, with no fallback when it is zero.
        content.addProperty("duration", videoParam.getDuration());
        return content.toString();
    }

    /**
     * 保存消息到数据库
     *
     * @param context
     * @param seq         消息序列号，同时作为消息id
     * @param target      消息的目标，同时作为会话id
     * @param type        会话类型（0 为好友消息）
     * @param contentType 消息内容类型
     * @param content     消息内容
     * @param state       消息状态：0 发送失败，2 已发送
     * @param mentioned   被@的目标
     */

    public void saveMsgtoDb(Context context, long seq, String target, int type, int contentType, String content, int state,String mentioned) {
        // Builds an outgoing row and inserts it, then reloads the message so listeners receive it
        // in query form. The seq also becomes mid, and both uid and from are set to the current
        // user.
        MessageDB messageDB = new MessageDB();
        messageDB.setSeq(seq);
        messageDB.setMid(seq);
        messageDB.setUid(ChatManager.Instance().getUserId());
        messageDB.setFrom(ChatManager.Instance().getUserId());
        messageDB.setTarget(target);
        messageDB.setType(type);
        messageDB.setContent_type(contentType);
        messageDB.setContent(content);
        messageDB.setConvId(target);
        // The send time is the moment of this save. A message saved first before upload and again
        // after publishing therefore gets the later time on its second save.
        messageDB.setSendTime(System.currentTimeMillis());
        // Direction is always 1 here, because every caller in this class saves messages that the
        // current user sends.
        messageDB.setDirection(1);
        messageDB.setStatus(state);
        // The mentioned value is stored as given: either null, or the JSON text of the mention
        // array, such as ["u1","u2"] or ["ALL"].
        messageDB.setMentionedTarget(mentioned);

        // The insert must run before the query below, because that query looks the message up by
        // the mid just written.
        DBHelper.getInstance(context).getImDAO().InsertMessage(messageDB);

        // 将刚入库的消息通知给监听者
        Iterator<OnReceiveMessageListener> localObject = ChatManager.Instance().onReceiveMessageListeners.iterator();
        List<QueryMessageBean> list = new ArrayList<>();
        List<QueryMessageBean> messageBeans;

        // Type 0 selects the friend-message query. Any other conversation type is treated as a
        // group. Either query is given the conversation id and this message's mid, and its result
        // list is handed to listeners exactly as returned.
        if (messageDB.getType() == 0) {
            messageBeans = DBHelper.getInstance(context).getImDAO().queryOldFriendMessage(messageDB.getConvId(), messageDB.getMid(), 1);
        } else {
            messageBeans = DBHelper.getInstance(context).getImDAO().queryOldGroupMessage(messageDB.getConvId(), messageDB.getMid(), 1);

        }


        while (localObject.hasNext()) {
            // Every registered listener receives the same list and the conversation id, even if
            // the query returned nothing.
            localObject.next().OnReceiveMessage(messageBeans, messageDB.getConvId());

        }
    }

    /**
     * 发送语音消息
     *
     * @param context
     * @param converType 会话类型
     * @param target     目标id
     * @param duration   播放时间
     * @param file       文件地址
     */

    public void sendAudioMessage(Context context, int converType, String target, int duration, File file) {
        // The seq is drawn first, so the local row, the OSS key and the eventual payload all share
        // one id.
        long seq = SnowflakeIdWorker.getInstance().generateId();
        String audioContent = ImSendMessageHelper.getInstance().getAudioContent(file, duration);
        // The message is saved with status 2 before any network work. Listeners get it at once,
        // with its local path and an empty remotePath.
        ImSendMessageHelper.getInstance().saveMsgtoDb(context, seq, target, converType, 2, audioContent, 2,null);

        //如果无网络 直接不执行
        if (!NetWorkUtil.isNetworkConnected(context)) {
            ImSendMessageHelper.getInstance().saveMsgtoDb(context, seq, target, converType, 2, audioContent, 0,null);


            ConversationBean conversationDB = DBHelper.getInstance(context).getImDAO().getConv(target);
            if (conversationDB == null) {
                conversationDB = new ConversationBean();
                conversationDB.setConvId(target);
            }
            conversationDB.setSendTime(System.currentTimeMillis());
            // The preview is a fixed label for audio, and content type 2 matches the payload type
            // used for audio below.
            conversationDB.setPushContent("[语音]");
            conversationDB.setConvStatus(1);
            conversationDB.setContentType(2);
            DBHelper.getInstance(context).getImDAO().insertConv(conversationDB);
            return;
        }


        // The OSS key is folder/date/seq_original file name. Two files with the same name sent on
        // the same date map to different keys because each message has its own seq.
        AliCloudOssManager.uploadOSSFile("voice/" + directory + "/" + seq + "_" + file.getName(), file.getAbsolutePath(), ChatManager.Instance().ALIOSSBUCKET, new OssCallBack<String>() {
            @Override
            public void onSuccess(String t) {

                // Runs after a successful upload. The argument t is the remote path returned by
                // the OSS upload, and it takes the place of the empty remotePath from the local
                // record.
                MqttMessage message = new MqttMessage();
                message.setQos(0);
                JsonObject convJson = new JsonObject();
                convJson.addProperty("type", converType);
                convJson.addProperty("target", target);
                convJson.addProperty("line", 1);

                JsonObject content = new JsonObject();
                // A fresh content object is built instead of reusing getAudioContent's string, so
                // the sent and later stored content include the remote path.
                content.addProperty("remotePath", t);
                content.addProperty("localPath", file.getAbsolutePath());
                content.addProperty("duration", duration);
                content.addProperty("fileName", file.getPath().substring(file.getPath().lastIndexOf("/") + 1));

                JsonObject mypayload = new JsonObject();

                // Payload type 2 marks audio. The seq is the one chosen before the upload, not a
                // new id, so the post-publish save carries the same id as the first local save.
                mypayload.addProperty("type", 2);
                mypayload.add("content", content);//消息内容
                mypayload.addProperty("seq", seq);

                JsonObject senderMessage = new JsonObject();


                SharedPreferences mSharedPreferences = context.getSharedPreferences("ImConfig", Context.MODE_PRIVATE);
                senderMessage.addProperty("sender", ChatManager.Instance().getUserId());
                senderMessage.add("conv", convJson);
                senderMessage.add("payload", mypayload);
                String text = senderMessage.toString();
                message.setPayload(senderMessage.toString().getBytes());
                ChatManager.Instance().sendMessage(MqttConstant.sendMsg, message, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {

                        // The content object is serialized again for storage, so after a
                        // successful publish the row holds the remote path and status 2.
                        ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsJsonObject().toString(), 2,null);

                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        // If publishing fails after the upload succeeded, the stored content keeps
                        // the remote path while the status becomes 0.
                        ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsJsonObject().toString(), 0,null);

                        ConversationBean conversationDB = DBHelper.getInstance(context).getImDAO().getConv(target);
                        if (conversationDB == null) {
                            conversationDB = new ConversationBean();
                            conversationDB.setConvId(target);
                        }
                        conversationDB.setSendTime(System.currentTimeMillis());
                        conversationDB.setPushContent("[语音]");
                        conversationDB.setConvStatus(1);
                        conversationDB.setContentType(mypayload.get("type").getAsInt());
                        DBHelper.getInstance(context).getImDAO().insertConv(conversationDB);

                    }
                });

            }

            @Override
            public void onFailed(String errorCode, String message) {
                // An upload failure re-saves the pre-upload content, with its empty remotePath,
                // using status 0. The OSS errorCode and message are not used on this path.
                ImSendMessageHelper.getInstance().saveMsgtoDb(context, seq, target, converType, 2, audioContent, 0,null);


                ConversationBean conversationDB = DBHelper.getInstance(context).getImDAO().getConv(target);
                if (conversationDB == null) {
                    conversationDB = new ConversationBean();
                    conversationDB.setConvId(target);
                }
                conversationDB.setSendTime(System.currentTimeMillis());
                conversationDB.setPushContent("[语音]");
                conversationDB.setConvStatus(1);
                conversationDB.setContentType(2);
                DBHelper.getInstance(context).getImDAO().insertConv(conversationDB);

            }
        });


    }

    /**
     * mqtt发送自定义消息本地数据库
     *
     * @param context
     * @param convType
     * @param target
     * @param content     自定义
     * @param contentType 类型
     * @param contentName 消息内容非文本
     * @param mentionedIds
     * @param mentionAll
     */
    public void sendCustomMessage(Context context, int convType, String target, JsonObject content, int contentType, String contentName, List<String> mentionedIds, boolean mentionAll) {
        // Publishes caller-built content of any content type, with optional mentions. Nothing is
        // stored until the publish callback. contentName only shapes the failure preview, which
        // becomes "[" + contentName + "]".
        MqttMessage message = new MqttMessage();
        message.setQos(0);
        JsonObject convJson = new JsonObject();
        convJson.addProperty("type", convType);
        convJson.addProperty("target", target);
        convJson.addProperty("line", 1);
        JsonObject mypayload = new JsonObject();

        mypayload.addProperty("type", contentType);
        // The caller's JsonObject is nested as is, so its fields go out exactly as built, and
        // getAsJsonObject in the callbacks reads it back.
        mypayload.add("content", content);//消息内容
        mypayload.addProperty("seq", SnowflakeIdWorker.getInstance().generateId());


        // mentionAll takes priority: the array holds only "ALL", and the ids are not copied.
        // Otherwise a non-empty list is copied in order, and an empty list leaves mentionedTarget
        // out of the payload. mentionedIds must be non-null in every case, because the callbacks
        // call isEmpty on it.
        if (mentionAll) {
            JsonArray array = new JsonArray();
            array.add("ALL");
            mypayload.add("mentionedTarget", array);
        } else {
            if (!mentionedIds.isEmpty()) {
                JsonArray array = new JsonArray();
                for (int i = 0; i < mentionedIds.size(); i++) {
                    array.add(mentionedIds.get(i));
                }
                mypayload.add("mentionedTarget", array);
            }
        }

        JsonObject senderMessage = new JsonObject();


        senderMessage.addProperty("sender", ChatManager.Instance().getUserId());
        senderMessage.add("conv", convJson);
        senderMessage.add("payload", mypayload);
        String context1 = senderMessage.toString();
        message.setPayload(senderMessage.toString().getBytes());
        ChatManager.Instance().sendMessage(MqttConstant.sendMsg, message, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                // The stored mention value follows mentionedIds, not mentionAll. With a non-empty
                // list, the saved text is the payload's array (["ALL"] when mentionAll is set).
                // With an empty list, null is saved.
                ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, convType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsJsonObject().toString(), 2,!mentionedIds.isEmpty()?mypayload.get("mentionedTarget").toString():null);

            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, convType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsJsonObject().toString(), 0,!mentionedIds.isEmpty()?mypayload.get("mentionedTarget").toString():null);

                ConversationBean conversationDB = DBHelper.getInstance(context).getImDAO().getConv(target);
                if (conversationDB == null) {
                    conversationDB = new ConversationBean();
                    conversationDB.setConvId(target);
                }
                conversationDB.setSendTime(System.currentTimeMillis());
                // For example, a contentName of sticker gives the preview [sticker].
                conversationDB.setPushContent("[" + contentName + "]");
                conversationDB.setConvStatus(1);
                conversationDB.setContentType(mypayload.get("type").getAsInt());
                DBHelper.getInstance(context).getImDAO().insertConv(conversationDB);


            }
        });


    }

    /**
     * 发送文件消息
     *
     * @param context
     * @param converType
     * @param target
     * @param file
     */

    public void sendFileMessage(Context context, int converType, String target, File file) {
        // Follows the same flow as audio: local save, network check, upload, then publish. It uses
        // content type 5 and the file upload folder.
        long seq = SnowflakeIdWorker.getInstance().generateId();
        String fileContent = ImSendMessageHelper.getInstance().getFileContent(file);
        // Saved first with status 2 and an empty remotePath, so listeners see the file message
        // before the upload starts.
        ImSendMessageHelper.getInstance().saveMsgtoDb(context, seq, target, converType, 5, fileContent, 2,null);

        // With no network, the message is re-saved with status 0 and the conversation gets the
        // file label, and no upload is attempted.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            ImSendMessageHelper.getInstance().saveMsgtoDb(context, seq, target, converType, 5, fileContent, 0,null);

            ConversationBean conversationDB = DBHelper.getInstance(context).getImDAO().getConv(target);
            if (conversationDB == null) {
                conversationDB = new ConversationBean();
                conversationDB.setConvId(target);
            }
            conversationDB.setSendTime(System.currentTimeMillis());
            conversationDB.setPushContent("[文件]");
            conversationDB.setConvStatus(1);
            conversationDB.setContentType(5);
            DBHelper.getInstance(context).getImDAO().insertConv(conversationDB);
            return;
        }

        // The key uses the file folder, the same date folder and the seq prefix. The bucket name
        // is read from ChatManager, as in the other uploads.
        AliCloudOssManager.uploadOSSFile("file/" + directory + "/" + seq + "_" + file.getName(), file.getAbsolutePath(), ChatManager.Instance().ALIOSSBUCKET, new OssCallBack<String>() {
            @Override
            public void onSuccess(String t) {

                MqttMessage message = new MqttMessage();
                message.setQos(0);
                JsonObject convJson = new JsonObject();
                convJson.addProperty("type", converType);
                convJson.addProperty("target", target);
                convJson.addProperty("line", 1);

                JsonObject content = new JsonObject();
                // Adds the remote path returned by the upload. The local path stays, so the
                // sender's own copy can still open the file from disk.
                content.addProperty("remotePath", t);
                content.addProperty("localPath", file.getAbsolutePath());
                content.addProperty("fileName", file.getPath().substring(file.getPath().lastIndexOf("/") + 1));
                content.addProperty("fileSize", file.length());
                // The MD5 of the whole file is computed here by reading it from disk again, after
                // the upload has finished.
                content.addProperty("md5", Md5Utils.getFileMD5(file.getAbsolutePath()));
                // Gson's addProperty replaces an existing key, so the serialized content holds a
                // single fileSize.
                content.addProperty("fileSize", file.length());

                JsonObject mypayload = new JsonObject();
                mypayload.addProperty("type", 5);
                mypayload.add("content", content);//消息内容

                JsonObject senderMessage = new JsonObject();
                SharedPreferences mSharedPreferences = context.getSharedPreferences("ImConfig", Context.MODE_PRIVATE);
                senderMessage.addProperty("sender", ChatManager.Instance().getUserId());
                senderMessage.add("conv", convJson);
                senderMessage.add("payload", mypayload);
                // The seq is added after the payload is already attached to the envelope. Gson
                // stores the nested object itself, so the seq still appears in the serialized text
                // below.
                mypayload.addProperty("seq", seq);

                String text = senderMessage.toString();
                message.setPayload(senderMessage.toString().getBytes());
                ChatManager.Instance().sendMessage(MqttConstant.sendMsg, message, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        // A successful publish stores the full content, with remote path and MD5,
                        // under status 2.
                        ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsJsonObject().toString(), 2,null);

                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                        ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsJsonObject().toString(), 0,null);

                        ConversationBean conversationDB = DBHelper.getInstance(context).getImDAO().getConv(target);
                        if (conversationDB == null) {
                            conversationDB = new ConversationBean();
                            conversationDB.setConvId(target);
                        }
                        conversationDB.setSendTime(System.currentTimeMillis());
                        conversationDB.setPushContent("[文件]");
                        conversationDB.setConvStatus(1);
                        conversationDB.setContentType(mypayload.get("type").getAsInt());
                        DBHelper.getInstance(context).getImDAO().insertConv(conversationDB);


                    }
                });

            }

            @Override
            public void onFailed(String errorCode, String message) {
                // An upload failure keeps the pre-upload content and marks status 0. The errorCode
                // and message from the upload are not passed on, because this method takes no
                // callback.
                ImSendMessageHelper.getInstance().saveMsgtoDb(context, seq, target, converType, 5, fileContent, 0,null);

                ConversationBean conversationDB = DBHelper.getInstance(context).getImDAO().getConv(target);
                if (conversationDB == null) {
                    conversationDB = new ConversationBean();
                    conversationDB.setConvId(target);
                }
                conversationDB.setSendTime(System.currentTimeMillis());
                conversationDB.setPushContent("[文件]");
                conversationDB.setConvStatus(1);
                conversationDB.setContentType(5);
                DBHelper.getInstance(context).getImDAO().insertConv(conversationDB);

            }
        });


    }

    /**
     * 图片消息
     *
     * @param context
     * @param converType
     * @param target
     * @param imageFileSource
     */
    public void sendImageMessage(Context context, int converType, String target, File imageFileSource, Callback<Void> callback) {
        // Follows the same flow as the file path, using content type 3 and the images folder. It
        // also reports the outcome through the optional callback, although the offline branch
        // returns without calling it.
        long seq = SnowflakeIdWorker.getInstance().generateId();
        String imageContent = ImSendMessageHelper.getInstance().getImageContent(imageFileSource);
        // The local record uses the scaled size and the empty thumbUrl from getImageContent.
        ImSendMessageHelper.getInstance().saveMsgtoDb(context, seq, target, converType, 3, imageContent, 2,null);

        if (!NetWorkUtil.isNetworkConnected(context)) {
            ImSendMessageHelper.getInstance().saveMsgtoDb(context, seq, target, converType, 3, imageContent, 0,null);

            ConversationBean conversationDB = DBHelper.getInstance(context).getImDAO().getConv(target);
            if (conversationDB == null) {
                conversationDB = new ConversationBean();
                conversationDB.setConvId(target);
            }
            conversationDB.setSendTime(System.currentTimeMillis());
            conversationDB.setPushContent("[图片]");
            conversationDB.setConvStatus(1);
            conversationDB.setContentType(3);
            DBHelper.getInstance(context).getImDAO().insertConv(conversationDB);
            return;
        }
        // The upload key is placed under the images folder with the date folder and the seq
        // prefix, which keeps keys distinct for same-named images.
        AliCloudOssManager.uploadOSSFile("images/" + directory + "/" + seq + "_" + imageFileSource.getName(), imageFileSource.getAbsolutePath(), ChatManager.Instance().ALIOSSBUCKET, new OssCallBack<String>() {
            @Override
            public void onSuccess(String t) {

                MqttMessage message = new MqttMessage();
                message.setQos(0);

                JsonObject convJson = new JsonObject();
                convJson.addProperty("type", converType);
                convJson.addProperty("target", target);
                convJson.addProperty("line", 1);

                JsonObject content = new JsonObject();
                content.addProperty("remotePath", t);
                content.addProperty("localPath", imageFileSource.getAbsolutePath());
                // The original pixel dimensions are sent, while the local pre-upload record used
                // the scaled size. For example, a 1080 by 1920 file gives the thumbUrl
                // remote?x-oss-process=image/resize,m_fixed,h_1920,w_1080.
                int imaW = BitmapUtils.fileToBitmap(imageFileSource).getWidth();
                int imaH = BitmapUtils.fileToBitmap(imageFileSource).getHeight();
                content.addProperty("width", imaW);
                content.addProperty("height", imaH);
                // The thumbnail is the same remote object with an OSS image-processing query
                // appended. m_fixed resizes to exactly the given height and width.
                content.addProperty("thumbUrl", t + "?x-oss-process=image/resize,m_fixed,h_" + imaH + ",w_" + imaW);
                content.addProperty("md5", Md5Utils.getFileMD5(imageFileSource.getAbsolutePath()));
                content.addProperty("fileSize", imageFileSource.length());

                JsonObject mypayload = new JsonObject();
                mypayload.addProperty("type", 3);
                mypayload.add("content", content);//消息内容
                mypayload.addProperty("seq", seq);

                JsonObject senderMessage = new JsonObject();
                SharedPreferences mSharedPreferences = context.getSharedPreferences("ImConfig", Context.MODE_PRIVATE);
                senderMessage.addProperty("sender", ChatManager.Instance().getUserId());
                senderMessage.add("conv", convJson);
                senderMessage.add("payload", mypayload);
                String text = senderMessage.toString();
                message.setPayload(senderMessage.toString().getBytes());
                ChatManager.Instance().sendMessage(MqttConstant.sendMsg, message, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {

                        ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsJsonObject().toString(), 2,null);
                        // The callback is optional and skipped when null. Success passes null,
                        // because the type parameter is Void.
                        if (callback != null) {
                            callback.onSuccess(null);
                        }

                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                        ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsJsonObject().toString(), 0,null);


                        ConversationBean conversationDB = DBHelper.getInstance(context).getImDAO().getConv(target);
                        if (conversationDB == null) {
                            conversationDB = new ConversationBean();
                            conversationDB.setConvId(target);
                        }
                        conversationDB.setSendTime(System.currentTimeMillis());
                        conversationDB.setPushContent("[图片]");
                        conversationDB.setConvStatus(1);
                        conversationDB.setContentType(mypayload.get("type").getAsInt());
                        DBHelper.getInstance(context).getImDAO().insertConv(conversationDB);
                        if (callback != null) {
                            // A publish failure reports "-1" with an empty message. The upload
                            // failure path below passes the OSS message text instead.
                            callback.onFailed("-1", "");
                        }

                    }
                });

            }

            @Override
            public void onFailed(String errorCode, String message) {
                ImSendMessageHelper.getInstance().saveMsgtoDb(context, seq, target, converType, 3, imageContent, 0,null);

                ConversationBean conversationDB = DBHelper.getInstance(context).getImDAO().getConv(target);
                if (conversationDB == null) {
                    conversationDB = new ConversationBean();
                    conversationDB.setConvId(target);
                }
                conversationDB.setSendTime(System.currentTimeMillis());
                conversationDB.setPushContent("[图片]");
                conversationDB.setConvStatus(1);
                conversationDB.setContentType(3);
                DBHelper.getInstance(context).getImDAO().insertConv(conversationDB);
                if (callback != null) {
                    // The upload error is reported with the fixed code "-1" and the message text
                    // from the upload. The OSS errorCode itself is not forwarded.
                    callback.onFailed("-1", message);
                }

            }
        });

    }

    /**
     * 群邀请链接发送消息
     *
     * @param context
     * @param converType
     * @param target
     * @param groupName
     * @param headIcon
     * @param groupPop
     * @param groupId
     * @param inviter
     */

    public void sendInvitationCardMessage(Context context, int converType, String target, String groupName, String headIcon, String groupPop, String groupId, String inviter, int memberNum, int identityId) {

        // Publishes a group invitation card as content type 9 directly, with no upload step. It
        // stores the row only from the callback, and on failure sets a fixed invitation preview.
        MqttMessage message = new MqttMessage();
        message.setQos(0);

        JsonObject convJson = new JsonObject();
        convJson.addProperty("type", converType);
        convJson.addProperty("target", target);
        convJson.addProperty("line", 1);

        // The card object carries the group id, display fields, member total and card_type, which
        // takes the identityId argument, as plain JSON properties.
        JsonObject content = new JsonObject();
        content.addProperty("gid", groupId);
        content.addProperty("name", headIcon);
        content.addProperty("portrait", groupPop);
        content.addProperty("group_name", groupName);
        content.addProperty("mid", inviter);
        content.addProperty("member_total", memberNum);
        content.addProperty("card_type", identityId);

        JsonObject mypayload = new JsonObject();
        mypayload.addProperty("type", 9);
        mypayload.add("content", content);
        // A fresh seq per card becomes the message id of the stored row.
        mypayload.addProperty("seq", SnowflakeIdWorker.getInstance().generateId());
        JsonObject senderMessage = new JsonObject();
        senderMessage.addProperty("sender", ChatManager.Instance().getUserId());
        senderMessage.add("conv", convJson);
        senderMessage.add("payload", mypayload);
        String text = senderMessage.toString();
        message.setPayload(senderMessage.toString().getBytes());
        ChatManager.Instance().sendMessage(MqttConstant.sendMsg, message, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                // The stored content is the serialized card object, the same object that was sent.
                ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsJsonObject().toString(), 2,null);
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsJsonObject().toString(), 0,null);

                ConversationBean conversationDB = DBHelper.getInstance(context).getImDAO().getConv(target);
                if (conversationDB == null) {
                    conversationDB = new ConversationBean();
                    conversationDB.setConvId(target);
                }
                conversationDB.setSendTime(System.currentTimeMillis());
                // The preview is the same fixed invitation text for every group, regardless of
                // groupName.
                conversationDB.setPushContent("[链接]邀请你加入群聊");
                conversationDB.setConvStatus(1);
                conversationDB.setContentType(mypayload.get("type").getAsInt());
                DBHelper.getInstance(context).getImDAO().insertConv(conversationDB);

            }
        });

    }

    /**
     * 位置消息发送
     *
     * @param context
     * @param converType
     * @param target
     * @param latitude
     * @param longitude
     */
    public void sendLocationMessage(Context context, int converType, String target, String latitude, String longitude) {
        // Publishes a location as content type 4. The latitude and longitude strings go out and
        // are stored exactly as passed, with no numeric parsing or range check.
        MqttMessage message = new MqttMessage();
        message.setQos(0);
        JsonObject convJson = new JsonObject();
        convJson.addProperty("type", converType);
        convJson.addProperty("target", target);
        convJson.addProperty("line", 1);
        JsonObject content = new JsonObject();
        content.addProperty("lat", latitude); //纬度
        content.addProperty("lng", longitude); //经度

        JsonObject mypayload = new JsonObject();
        mypayload.addProperty("type", 4);
        mypayload.add("content", content);//消息内容
        // The seq is generated here and read back in both callbacks, so the stored mid matches the
        // sent seq.
        mypayload.addProperty("seq", SnowflakeIdWorker.getInstance().generateId());
        JsonObject senderMessage = new JsonObject();
        SharedPreferences mSharedPreferences = context.getSharedPreferences("ImConfig", Context.MODE_PRIVATE);
        senderMessage.addProperty("sender", ChatManager.Instance().getUserId());
        senderMessage.add("conv", convJson);
        senderMessage.add("payload", mypayload);
        String text = senderMessage.toString();
        message.setPayload(senderMessage.toString().getBytes());
        ChatManager.Instance().sendMessage(MqttConstant.sendMsg, message, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {


                // On success, the stored content is the lat and lng object serialized as JSON
                // text.
                ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsJsonObject().toString(), 2,null);


            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsJsonObject().toString(), 0,null);

                ConversationBean conversationDB = DBHelper.getInstance(context).getImDAO().getConv(target);
                if (conversationDB == null) {
                    conversationDB = new ConversationBean();
                    conversationDB.setConvId(target);
                }
                conversationDB.setSendTime(System.currentTimeMillis());
                // A failed location send shows a fixed location label in the conversation list.
                conversationDB.setPushContent("[位置]");
                conversationDB.setConvStatus(1);
                conversationDB.setContentType(mypayload.get("type").getAsInt());
                DBHelper.getInstance(context).getImDAO().insertConv(conversationDB);
            }
        });


    }

    /**
     * 消息撤回
     *
     * @param context
     * @param convType
     * @param target
     * @param from
     * @param messageId
     */
    public void sendRecallMessage(Context context, int convType, String target, String from, long messageId) {
        // Requests a recall by publishing to the Recall_Modify topic instead of the send topic.
        // The payload is a flat object with no sender, conv or payload wrapper.
        MqttMessage message = new MqttMessage();
        message.setQos(0);
        JsonObject convJson = new JsonObject();
        convJson.addProperty("convType", convType); //会话类型
        // messageId is the stored mid of the message to recall, which for messages sent here
        // equals their seq.
        convJson.addProperty("msgId", messageId); //消息id
        convJson.addProperty("target", target); // 目标
        convJson.addProperty("from", from); //发起人
        String text = convJson.toString();
        message.setPayload(convJson.toString().getBytes());
        // Both callbacks are empty, so neither outcome changes the local database or notifies
        // listeners.
        ChatManager.Instance().sendMessage(MqttConstant.Recall_Modify, message, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            }
        });

    }


    /**
     * mqtt发送消息本地数据库
     *
     * @param context
     * @param converType 会话类型
     * @param target     目标id
     * @param text
     */
    public void sendTextMessage(Context context, int converType, String target, String text, List<String> mentionedIds, boolean mentionAll) {
        // Publishes a text message as content type 1. The content is a plain string property, not
        // a nested object, which is why the callbacks read it back with getAsString.
        MqttMessage message = new MqttMessage();
        message.setQos(0);
        JsonObject convJson = new JsonObject();
        convJson.addProperty("type", converType);
        convJson.addProperty("target", target);
        convJson.addProperty("line", 1);

        JsonObject mypayload = new JsonObject();
        mypayload.addProperty("type", 1);
        mypayload.addProperty("content", text);//消息内容
        mypayload.addProperty("seq", SnowflakeIdWorker.getInstance().generateId());


        // Follows the same mention rules as sendCustomMessage: "ALL" alone when mentionAll is set,
        // otherwise the ids in order, or no key at all for an empty list. mentionedIds must be
        // non-null.
        if (mentionAll) {
            JsonArray array = new JsonArray();
            array.add("ALL");
            mypayload.add("mentionedTarget", array);
        } else {
            if (!mentionedIds.isEmpty()) {
                JsonArray array = new JsonArray();
                for (int i = 0; i < mentionedIds.size(); i++) {
                    array.add(mentionedIds.get(i));
                }
                mypayload.add("mentionedTarget", array);
            }
        }


        JsonObject senderMessage = new JsonObject();
        SharedPreferences mSharedPreferences = context.getSharedPreferences("ImConfig", Context.MODE_PRIVATE);
        senderMessage.addProperty("sender", ChatManager.Instance().getUserId());
        senderMessage.add("conv", convJson);
        senderMessage.add("payload", mypayload);
        String context1 = senderMessage.toString();
        message.setPayload(senderMessage.toString().getBytes());
        ChatManager.Instance().sendMessage(MqttConstant.sendMsg, message, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                // The saved mention text depends on mentionedIds being non-empty. With mentionAll
                // set and an empty list, the payload still carries ["ALL"] but null is stored.
                ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsString(), 2,!mentionedIds.isEmpty()?mypayload.get("mentionedTarget").toString():null);
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsString(), 0,!mentionedIds.isEmpty()?mypayload.get("mentionedTarget").toString():null);


                ConversationBean conversationDB = DBHelper.getInstance(context).getImDAO().getConv(target);
                if (conversationDB == null) {
                    conversationDB = new ConversationBean();
                    conversationDB.setConvId(target);
                }
                conversationDB.setSendTime(System.currentTimeMillis());
                // The preview on failure is the full message text, unlike media types, which use a
                // bracketed label.
                conversationDB.setPushContent(text);
                conversationDB.setConvStatus(1);
                conversationDB.setContentType(mypayload.get("type").getAsInt());
                DBHelper.getInstance(context).getImDAO().insertConv(conversationDB);


            }
        });


    }

    /**
     * 用户名片消息发送
     *
     * @param context
     * @param converType
     * @param target
     * @param userId
     * @param userName
     * @param userHead
     */
    public void sendUserCardMessage(Context context, int converType, String target, String userId, String userName, String userHead) {
        // Publishes a user card as content type 10, with no upload. The three string fields are
        // sent and stored as a nested object.
        MqttMessage message = new MqttMessage();
        message.setQos(0);

        JsonObject convJson = new JsonObject();
        convJson.addProperty("type", converType);
        convJson.addProperty("target", target);
        convJson.addProperty("line", 1);

        JsonObject content = new JsonObject();
        content.addProperty("displayName", userId);
        content.addProperty("name", userName);
        content.addProperty("portrait", userHead);


        JsonObject mypayload = new JsonObject();
        mypayload.addProperty("type", 10);
        mypayload.add("content", content);
        // Each card gets its own seq, which becomes the stored message id.
        mypayload.addProperty("seq", SnowflakeIdWorker.getInstance().generateId());
        JsonObject senderMessage = new JsonObject();
        SharedPreferences mSharedPreferences = context.getSharedPreferences("ImConfig", Context.MODE_PRIVATE);
        senderMessage.addProperty("sender", ChatManager.Instance().getUserId());
        senderMessage.add("conv", convJson);
        senderMessage.add("payload", mypayload);
        String text = senderMessage.toString();
        message.setPayload(senderMessage.toString().getBytes());
        ChatManager.Instance().sendMessage(MqttConstant.sendMsg, message, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                // On success, the card object is serialized for storage, keeping the same field
                // names that were sent.
                ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsJsonObject().toString(), 2,null);

            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsJsonObject().toString(), 0,null);


                ConversationBean conversationDB = DBHelper.getInstance(context).getImDAO().getConv(target);
                if (conversationDB == null) {
                    conversationDB = new ConversationBean();
                    conversationDB.setConvId(target);
                }
                conversationDB.setSendTime(System.currentTimeMillis());
                // A failed card send shows a fixed card label in the conversation list.
                conversationDB.setPushContent("[名片]");
                conversationDB.setConvStatus(1);
                conversationDB.setContentType(mypayload.get("type").getAsInt());
                DBHelper.getInstance(context).getImDAO().insertConv(conversationDB);
            }
        });

    }


    /**
     * 视频消息
     *
     * @param context
     * @param converType
     * @param target
     * @param videoFileSource
     */

    public void sendVideoMessage(Context context, int converType, String target, File videoFileSource, Callback<Void> callback) {

        // The video is probed before anything else. The resulting VideoParam feeds both the local
        // record and the post-upload content, so both use the same size and duration.
        VideoParam videoParam = WeChatImageUtils.getVideoParam(videoFileSource.getPath());
        long seq = SnowflakeIdWorker.getInstance().generateId();
        String videoContent = ImSendMessageHelper.getInstance().getVideoContent(videoParam, videoFileSource);
        // Saved with status 2 before upload, with an empty remotePath and thumbVideoUrl, so the
        // message appears at once.
        ImSendMessageHelper.getInstance().saveMsgtoDb(context, seq, target, converType, 6, videoContent, 2,null);


        // When offline, the message is marked failed and gets the video label. It returns without
        // calling the callback, so a caller waiting on the callback hears nothing in this case.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            ImSendMessageHelper.getInstance().saveMsgtoDb(context, seq, target, converType, 6, videoContent, 0,null);

            ConversationBean conversationDB = DBHelper.getInstance(context).getImDAO().getConv(target);
            if (conversationDB == null) {
                conversationDB = new ConversationBean();
                conversationDB.setConvId(target);
            }
            conversationDB.setSendTime(System.currentTimeMillis());
            conversationDB.setPushContent("[视频]");
            conversationDB.setConvStatus(1);
            conversationDB.setContentType(6);
            DBHelper.getInstance(context).getImDAO().insertConv(conversationDB);
            return;
        }

        // The upload key is placed under the video folder with the date folder and the seq prefix.
        AliCloudOssManager.uploadOSSFile("video/" + directory + "/" + seq + "_" + videoFileSource.getName(), videoFileSource.getAbsolutePath(), ChatManager.Instance().ALIOSSBUCKET, new OssCallBack<String>() {
            @Override
            public void onSuccess(String t) {


                MqttMessage message = new MqttMessage();
                message.setQos(0);

                JsonObject convJson = new JsonObject();
                convJson.addProperty("type", converType);
                convJson.addProperty("target", target);
                convJson.addProperty("line", 1);

                JsonObject content = new JsonObject();
                // The scaled size is recomputed with the same 200 fallback as getVideoContent, so
                // the sent width and height match the local record.
                int[] wh = WeChatImageUtils.getImageSizeByOrgSizeToWeChat(videoParam.getWidth(), videoParam.getHeight());
                int w = 200;
                int h = 200;
                if (wh[0] > 0) {
                    w = wh[0];
                }
                if (wh[1] > 0) {
                    h = wh[1];
                }

                content.addProperty("remotePath", t);
                content.addProperty("localPath", videoFileSource.getAbsolutePath());
                // The thumbnail is an OSS video snapshot taken at 1000 milliseconds as a JPEG. For
                // example, w 200 and h 356 give
                // ?x-oss-process=video/snapshot,t_1000,f_jpg,w_200,h_356,ar_auto.
                content.addProperty("thumbVideoUrl", t + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_" + w + ",h_" + h + ",ar_auto");
                content.addProperty("width", w);
                content.addProperty("height", h);
                content.addProperty("duration", videoParam.getDuration());
                // The MD5 and file size are read from the local file after the upload. They let
                // the stored and sent content describe the exact bytes uploaded.
                content.addProperty("md5", Md5Utils.getFileMD5(videoFileSource.getAbsolutePath()));
                content.addProperty("fileSize", videoFileSource.length());

                JsonObject mypayload = new JsonObject();

                mypayload.addProperty("type", 6);
                mypayload.add("content", content);//消息内容
                mypayload.addProperty("seq", seq);

                JsonObject senderMessage = new JsonObject();


                SharedPreferences mSharedPreferences = context.getSharedPreferences("ImConfig", Context.MODE_PRIVATE);
                senderMessage.addProperty("sender", ChatManager.Instance().getUserId());
                senderMessage.add("conv", convJson);
                senderMessage.add("payload", mypayload);
                String text = senderMessage.toString();
                message.setPayload(senderMessage.toString().getBytes());
                ChatManager.Instance().sendMessage(MqttConstant.sendMsg, message, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {


                        ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsJsonObject().toString(), 2,null);

                        if (callback != null) {
                            // On a successful publish, the callback receives null, and only after
                            // the row has been saved with status 2.
                            callback.onSuccess(null);
                        }


                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                        ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, converType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsJsonObject().toString(), 0,null);

                        ConversationBean conversationDB = DBHelper.getInstance(context).getImDAO().getConv(target);
                        if (conversationDB == null) {
                            conversationDB = new ConversationBean();
                            conversationDB.setConvId(target);
                        }
                        conversationDB.setSendTime(System.currentTimeMillis());
                        conversationDB.setPushContent("[视频]");
                        conversationDB.setConvStatus(1);
                        conversationDB.setContentType(mypayload.get("type").getAsInt());
                        DBHelper.getInstance(context).getImDAO().insertConv(conversationDB);
                        if (callback != null) {
                            // A publish failure reports "-1" with an empty message, after the row
                            // is saved with status 0 and the conversation preview is set.
                            callback.onFailed("-1", "");
                        }

                    }
                });

            }

            @Override
            public void onFailed(String errorCode, String message) {
                ImSendMessageHelper.getInstance().saveMsgtoDb(context, seq, target, converType, 6, videoContent, 0,null);

                ConversationBean conversationDB = DBHelper.getInstance(context).getImDAO().getConv(target);
                if (conversationDB == null) {
                    conversationDB = new ConversationBean();
                    conversationDB.setConvId(target);
                }
                conversationDB.setSendTime(System.currentTimeMillis());
                conversationDB.setPushContent("[视频]");
                conversationDB.setConvStatus(1);
                conversationDB.setContentType(6);
                DBHelper.getInstance(context).getImDAO().insertConv(conversationDB);
                if (callback != null) {
                    // An upload failure passes the OSS message text along with the fixed code
                    // "-1", after the failed row and the video preview are written.
                    callback.onFailed("-1", message);
                }


            }
        });


    }


    /**
     * Works the same as the other sendCustomMessage, but also puts pushContent into the payload
     * for the receiver. The local failure preview is still built from contentName, not from
     * pushContent.
     */
    public void sendCustomMessage(Context context, int convType, String target, JsonObject content, String pushContent, int contentType, String contentName, List<String> mentionedIds, boolean mentionAll) {
        MqttMessage message = new MqttMessage();
        message.setQos(0);
        JsonObject convJson = new JsonObject();
        convJson.addProperty("type", convType);
        convJson.addProperty("target", target);
        convJson.addProperty("line", 1);
        JsonObject mypayload = new JsonObject();

        mypayload.addProperty("type", contentType);
        mypayload.add("content", content);//消息内容
        // pushContent is sent with the message but never written to the local row or the
        // conversation.
        mypayload.addProperty("pushContent", pushContent);//推送消息
        mypayload.addProperty("seq", SnowflakeIdWorker.getInstance().generateId());

        // Follows the same mention rules as the other sends: "ALL" alone, the ids in order, or no
        // key for an empty list. mentionedIds must be non-null, because the callbacks check it.
        if (mentionAll) {
            JsonArray array = new JsonArray();
            array.add("ALL");
            mypayload.add("mentionedTarget", array);
        } else {
            if (!mentionedIds.isEmpty()) {
                JsonArray array = new JsonArray();
                for (int i = 0; i < mentionedIds.size(); i++) {
                    array.add(mentionedIds.get(i));
                }
                mypayload.add("mentionedTarget", array);
            }
        }


        JsonObject senderMessage = new JsonObject();


        senderMessage.addProperty("sender", ChatManager.Instance().getUserId());
        senderMessage.add("conv", convJson);
        senderMessage.add("payload", mypayload);
        String text1 = senderMessage.toString();
        message.setPayload(senderMessage.toString().getBytes());
        ChatManager.Instance().sendMessage(MqttConstant.sendMsg, message, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {


                // The stored mention text again follows mentionedIds: the array's JSON text when
                // the list is non-empty, otherwise null.
                ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, convType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsJsonObject().toString(), 2,!mentionedIds.isEmpty()?mypayload.get("mentionedTarget").toString():null);

            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                ImSendMessageHelper.getInstance().saveMsgtoDb(context, mypayload.get("seq").getAsLong(), target, convType, mypayload.get("type").getAsInt(), mypayload.get("content").getAsJsonObject().toString(), 0,!mentionedIds.isEmpty()?mypayload.get("mentionedTarget").toString():null);


                ConversationBean conversationDB = DBHelper.getInstance(context).getImDAO().getConv(target);
                if (conversationDB == null) {
                    conversationDB = new ConversationBean();
                    conversationDB.setConvId(target);
                }
                conversationDB.setSendTime(System.currentTimeMillis());
                // The failure preview wraps contentName in brackets. The order of the setters here
                // does not matter, because insertConv writes the row only after all of them.
                conversationDB.setPushContent("[" + contentName + "]");
                conversationDB.setContentType(mypayload.get("type").getAsInt());
                conversationDB.setConvStatus(1);
                DBHelper.getInstance(context).getImDAO().insertConv(conversationDB);


            }
        });


    }

    /**
     * 自定义回调
     */
    public interface Callback<T> {
        /**
         * 成功回调
         */
        void onSuccess(T t);

        /**
         * 失败回调
         */
        void onFailed(String errorCode, String message);
    }

}
