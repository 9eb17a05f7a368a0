/*
 * Carries call signalling between this client and a peer over the IM SDK, and launches the call
 * screens. Each signal is a small JSON of roomId, roomChannel, clientState, receiver and sender.
 * It is AES-encrypted with AppConfig.RTC_AES_KEY into the "rtc" field of a silent notification,
 * and OnReceiveNotification decrypts it with the same key and charset, so both directions must
 * change together. sendNewMessage separately leaves a chat record of the call's outcome, and
 * connectRoom opens the call activity for a room. Client states used here include "10" invite,
 * "11" reject, "12" accept and "15" switch to voice; "16" and "17" both close the incoming screen.
 */
package com.velsanor.talk.webrtc.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.velsanor.talk.bean.WebRtcNotificationEntity;
import com.velsanor.talk.config.AesCipher;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.event.RtcCodeEvent;
import com.velsanor.talk.webrtc.activity.InviteVideoAudioCallActivity;
import com.velsanor.common.baseapp.AppManager;
import com.velsanor.talk.webrtc.CallActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selbelia.mpImSdk.Bean.SilentNotificationBean;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.ImSendMessageHelper;
import com.selbelia.mpImSdk.Remote.OnSilentNotificationReceiveListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton that starts call screens and sends call signalling to peers; as the IM
 * SDK's silent-notification listener it also takes the peers' signalling in (an invitation opens the
 * incoming-call screen, every other code goes to the open call screens as an RtcCodeEvent).
 */
public class WebRtcHelper implements OnSilentNotificationReceiveListener {
    private static volatile WebRtcHelper instance = null;

    private WebRtcHelper() {
    }

    /**
     * Double-checked locking on the volatile field: only the first caller that finds it null
     * builds the instance.
     */
    public static WebRtcHelper getInstance() {
        if (instance == null) {
            synchronized (WebRtcHelper.class) {
                if (instance == null) {
                    instance = new WebRtcHelper();
                }
            }

        }
        return instance;
    }


    /**
     * 连接房间
     *
     * @param account     用户ID
     * @param roomID      房间号
     * @param videoCall   true:视频通话,false:语音通话
     * @param newChat     true:新版本,false:旧版本
     */
    public void connectRoom(Context context, String account, String roomID, boolean commandLine, boolean videoCall, int requestCode, boolean createRoom, boolean newChat) {
        // context must be an Activity, because it is cast to start CallActivity for a result;
        // requestCode comes back in that activity's onActivityResult (the incoming-call screen
        // passes 3).
        Intent intent = new Intent(context, CallActivity.class);
        // The room server address travels as the intent's data, not as an extra.
        intent.setData(Uri.parse(AppConfig.RTC_ROOM_SERVER_URL));
        intent.putExtra("org.appspot.apprtc.account", account);
        intent.putExtra("org.appspot.apprtc.createRoom", createRoom);
        intent.putExtra("org.appspot.apprtc.ROOMID", roomID);
        intent.putExtra("org.appspot.apprtc.VIDEO_CALL", videoCall);
        intent.putExtra("org.appspot.apprtc.NEW_CHAT", newChat);
        //以下参数是硬编码数据
        intent.putExtra("org.appspot.apprtc.SCREENCAPTURE", false);
        intent.putExtra("org.appspot.apprtc.CAMERA2", true);
        intent.putExtra("org.appspot.apprtc.VIDEO_WIDTH", 1280);
        intent.putExtra("org.appspot.apprtc.VIDEO_HEIGHT", 720);
        intent.putExtra("org.appspot.apprtc.VIDEO_FPS", 0);
        intent.putExtra("org.appsopt.apprtc.VIDEO_CAPTUREQUALITYSLIDER", false);
        intent.putExtra("org.appspot.apprtc.VIDEO_BITRATE", 1700);
        intent.putExtra("org.appspot.apprtc.VIDEOCODEC", "H264 High");
        intent.putExtra("org.appspot.apprtc.HWCODEC", true);
        intent.putExtra("org.appspot.apprtc.CAPTURETOTEXTURE", true);
        intent.putExtra("org.appspot.apprtc.FLEXFEC", false);
        intent.putExtra("org.appspot.apprtc.NOAUDIOPROCESSING", false);
        intent.putExtra("org.appspot.apprtc.AECDUMP", false);
        intent.putExtra("org.appspot.apprtc.SAVE_INPUT_AUDIO_TO_FILE", false);
        intent.putExtra("org.appspot.apprtc.OPENSLES", false);
        intent.putExtra("org.appspot.apprtc.DISABLE_BUILT_IN_AEC", false);
        intent.putExtra("org.appspot.apprtc.DISABLE_BUILT_IN_AGC", false);
        intent.putExtra("org.appspot.apprtc.DISABLE_BUILT_IN_NS", false);
        intent.putExtra("org.appspot.apprtc.DISABLE_WEBRTC_GAIN_CONTROL", false);
        intent.putExtra("org.appspot.apprtc.AUDIO_BITRATE", 32);

        intent.putExtra("org.appspot.apprtc.AUDIOCODEC", "OPUS");
        intent.putExtra("org.appspot.apprtc.DISPLAY_HUD", false);
        intent.putExtra("org.appspot.apprtc.TRACING", false);
        intent.putExtra("org.appspot.apprtc.ENABLE_RTCEVENTLOG", false);

        // Passed straight through from the caller; the incoming-call screen passes its static
        // commandLineRun.
        intent.putExtra("org.appspot.apprtc.CMDLINE", commandLine);
        intent.putExtra("org.appspot.apprtc.RUNTIME", 0);
        // 扩展参数
        intent.putExtra("org.appspot.apprtc.DATA_CHANNEL_ENABLED", true);
        intent.putExtra("org.appspot.apprtc.ORDERED", true);
        intent.putExtra("org.appspot.apprtc.MAX_RETRANSMITS_MS", -1);
        intent.putExtra("org.appspot.apprtc.MAX_RETRANSMITS", -1);
        intent.putExtra("org.appspot.apprtc.PROTOCOL", "");
        intent.putExtra("org.appspot.apprtc.NEGOTIATED", false);
        intent.putExtra("org.appspot.apprtc.ID", -1);

        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 发送单聊消息
     *
     * @param context    上下文
     * @param account    账号
     * @param status     状态
     * @param from       发送方显示文案
     * @param to         接收方显示文案
     * @param roomId     房间号
     * @param clientState 状态码
     */
    public void sendNewMessage(Context context, String account, String status, String from, String to, String roomId, String clientState) {

        // Two JSON libraries meet here: the Gson jsonObject becomes the message body, and the
        // fastjson payloadJsonObject is sent as a string of push options.
        JSONObject payloadJsonObject = new JSONObject();
        JsonObject jsonObject = new JsonObject();
        JsonObject contentJsonObject = new JsonObject();
        // status must be a decimal integer string such as "1" or "2"; any other value makes
        // parseInt throw, and nothing in this method catches it.
        jsonObject.addProperty("status", Integer.parseInt(status)); //status=1视频消息,status=2语音消息
        contentJsonObject.addProperty("from", from);
        contentJsonObject.addProperty("to", to);
        contentJsonObject.addProperty("roomId", roomId);
        contentJsonObject.addProperty("clientState", clientState);
        jsonObject.add("content", contentJsonObject);
        // Push text depends on the state: "16" and "17" give the cancel text, "11" the reject
        // text, "13" the from text, and any other state (for example "12") an empty string.
        String pushbody = "";
        if (TextUtils.equals(clientState, "17") || TextUtils.equals(clientState, "16")) {
            pushbody = "对方已取消";
        } else if (TextUtils.equals(clientState, "11")) {
            pushbody = "对方已拒绝";
        } else if (TextUtils.equals(clientState, "13")) {
            pushbody = from;
        }
        // Looks up the current user's own entry, so the push body names the sender, not the
        // recipient; a null result leaves the name out.
        FriendBean mFriendBean = ChatManager.Instance().getLocalFriendInfo(ChatManager.Instance().getUserId());
        // Only the cancel states carry a push payload: type "34", no vibration, the room id as
        // pushId, and an aps block whose alert body is the sender's name plus the cancel text.
        if (TextUtils.equals(clientState, "16") || TextUtils.equals(clientState, "17")) {
            Map<String, Object> payloadMap = new HashMap<String, Object>();
            payloadMap.put("pushType", "34");
            payloadMap.put("pushVibrate", 0);
            payloadMap.put("pushId", roomId);//通话房间号

            JSONObject ido = new JSONObject();
            ido.put("mutable-content", "1");
            ido.put("category", "dismissCategory");

            JSONObject ido_alert = new JSONObject();
            ido_alert.put("title", "城信");
            if (mFriendBean != null) {
                ido_alert.put("body", mFriendBean.getDisplay_name() + ":对方已取消");
            } else {
                ido_alert.put("body", "对方已取消");
            }
            ido.put("alert", ido_alert);
            payloadMap.put("apsField", ido);
            payloadJsonObject.put("payload", payloadMap);
        }
        payloadJsonObject.put("pushbody", pushbody);
        // Push is enabled for every state in this method, unlike sendNewRtcCustomNotification.
        payloadJsonObject.put("apnsEnabled", 1);
        //发送单人聊天的消息信息
        ImSendMessageHelper.getInstance().sendCustomMessage(context, 0, account, jsonObject, payloadJsonObject.toJSONString(), 18, TextUtils.equals("1", status) ? "[视频通话]" : "[音频通话]", new ArrayList<>(), false);
    }

    /**
     * 发送账号消息
     *
     * @param account     账号
     * @param roomId      房间号
     * @param roomChannel 1:视频,2:语音
     * @param clientState  状态码
     */
    public void sendNewRtcCustomNotification(String account, int type, String roomId, String roomChannel, String clientState) {
        // job holds the push options, jsonObject the notification body, and contentJsonObject the
        // encrypted rtc signal placed inside that body.
        JSONObject job = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        // The receiving OnReceiveNotification drops any notification whose id is not
        // WebRtcNotificationEntity.ID_RTC, so this value has to equal it.
        jsonObject.put("id", 7);
        JSONObject contentJsonObject = new JSONObject();
        JSONObject rtcJsonObject = new JSONObject();

        // 发送的消息
        String pushbody = "";
        // As in sendNewMessage, a null result leaves the sender's name out of the push text.
        FriendBean mFriendBean = ChatManager.Instance().getLocalFriendInfo(ChatManager.Instance().getUserId());
        //是否静音
        int isSilent = 0;
        //是否开启推送
        int apnsEnabled = 0;
        //是否有声音、震动信息
        if (TextUtils.equals(clientState, "3")) {
            // State "3" goes out silently and with push off.
            isSilent = 1;
        } else if (TextUtils.equals(clientState, "10")) { //邀请通话
            // Only an invitation ("10") gets a push: vibration (the ternary is always 1 inside
            // this branch), a custom sound, the room id as pushId and an alert; apnsEnabled
            // becomes 1.
            Map<String, Object> payloadMap = new HashMap<String, Object>();
            payloadMap.put("pushType", "34");
            payloadMap.put("pushVibrate", TextUtils.equals(clientState, "10") ? 1 : 0);
            payloadMap.put("pushId", roomId);//通话房间号

            JSONObject ido = new JSONObject();
            ido.put("mutable-content", "1");
            ido.put("category", "dismissCategory");
            ido.put("sound", "cx_video_chat_push.wav");

            JSONObject ido_alert = new JSONObject();
            ido_alert.put("title", "城信");
            // roomChannel "1" picks the video text, and any other value, null included, picks the
            // voice text. The alert body is prefixed with the sender's display name and a colon
            // when known, but pushbody never includes the name.
            if (TextUtils.equals(roomChannel, "1")) {
                ido_alert.put("body", (mFriendBean != null ? mFriendBean.getDisplay_name() + ":" : "") + "邀请你视频通话~");
                pushbody = "邀请你视频通话~";
            } else {
                ido_alert.put("body", (mFriendBean != null ? mFriendBean.getDisplay_name() + ":" : "") + "邀请你语音通话~");
                pushbody = "邀请你语音通话~";
            }
            ido.put("alert", ido_alert);

            payloadMap.put("apsField", ido);
            job.put("payload", payloadMap);
            apnsEnabled = 1;
        } else if (TextUtils.equals(clientState, "11")) { //拒绝
        } else if (TextUtils.equals(clientState, "13")) {
        } else if (TextUtils.equals(clientState, "15")) { //静默通知
            // A switch to voice ("15") goes out silently. States "11", "13", "16", "17" and any
            // unlisted state are sent non-silent, with push off and an empty pushbody.
            isSilent = 1;
        } else if (TextUtils.equals(clientState, "16")) {
        } else if (TextUtils.equals(clientState, "17")) { //取消通话
        }
        job.put("pushbody", pushbody);
        job.put("apnsEnabled", apnsEnabled);
        // If encryption or sending fails, the exception is only printed: the signal is not
        // delivered and the caller is not told.
        try {
            rtcJsonObject.put("roomId", roomId);
            rtcJsonObject.put("roomChannel", roomChannel);
            rtcJsonObject.put("clientState", clientState);
            rtcJsonObject.put("receiver", account);
            // The current user's id; the incoming-call screen on the other side uses it as the
            // account to answer.
            rtcJsonObject.put("sender", ChatManager.Instance().getUserId());
            // Only the rtc field is encrypted; the id and the push options travel unencrypted.
            contentJsonObject.put("rtc", AesCipher.encryptWithIv(rtcJsonObject.toJSONString(), AppConfig.RTC_AES_KEY, "UTF-8"));
            jsonObject.put("content", contentJsonObject);
            // isSilent is 1 only for states "3" and "15".
            ChatManager.Instance().sendSilentNotification(account, jsonObject.toString(), job.toJSONString(), isSilent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A peer's call signalling (sendNewRtcCustomNotification on its side): "10" (an invitation) opens the
     * incoming-call screen; any other client state is posted to the open call screens. Notifications that
     * are not call signalling, or whose "rtc" field does not decrypt, are left alone.
     */
    @Override
    public void OnReceiveNotification(SilentNotificationBean bean) {
        // Declared final outside the try so the main-thread Runnable below can capture it once
        // parsing succeeds.
        final WebRtcNotificationEntity.ContentBean contentBean;
        try {
            // Any parse or decrypt failure lands in the catch below, which prints the error and
            // drops the notification.
            WebRtcNotificationEntity entity = new Gson().fromJson(bean.getNotificationContent(), WebRtcNotificationEntity.class);
            if (entity == null || entity.getId() != WebRtcNotificationEntity.ID_RTC || entity.getContent() == null) {
                return;
            }
            String rtc = AesCipher.decryptWithIv(entity.getContent().getRtc(), AppConfig.RTC_AES_KEY, "UTF-8");
            contentBean = new Gson().fromJson(rtc, WebRtcNotificationEntity.ContentBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A signal without a client state cannot be routed, so it is dropped.
        if (contentBean == null || contentBean.getClientState() == null) {
            return;
        }
        // Passed to the incoming-call screen, which discards invitations more than 30 seconds old.
        final long notificationTime = bean.getNotificationTime();
        // Both the activity start and the event post run on the main thread, whatever thread the
        // SDK delivers on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(contentBean.getClientState(), "10")) {
                    // The current top activity is preferred as the launch context; without one,
                    // the application context is used, and start() then adds
                    // FLAG_ACTIVITY_NEW_TASK.
                    Activity top = AppManager.getAppManager().currentActivity();
                    Context context = top != null ? top : ChatManager.Instance().getApplicationContext();
                    InviteVideoAudioCallActivity.start(context, contentBean, notificationTime, true);
                } else {
                    // Received by main-thread subscribers such as
                    // InviteVideoAudioCallActivity.onRtcCodeEvent, which ignores states it has no
                    // case for.
                    EventBus.getDefault().post(new RtcCodeEvent(contentBean.getClientState()));
                }
            }
        });
    }
}
