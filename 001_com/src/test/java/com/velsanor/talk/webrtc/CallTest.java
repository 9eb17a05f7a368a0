package com.velsanor.talk.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.NimUIKit;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Utils.AESUtil;
import com.velsanor.server.CallsAndPages;
import com.velsanor.server.im.ImServer;
import com.velsanor.talk.AppTestSupport;
import com.velsanor.talk.R;
import com.velsanor.talk.config.AesCipher;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.velsanor.talk.webrtc.activity.InviteVideoAudioCallActivity;
import com.velsanor.talk.webrtc.helper.WebRtcHelper;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An audio call from Ann to Bob and a video call from Bob's side, each with the app on one phone and the
 * other phone a plain MQTT client of the local IM server that signals as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @Test
    public void callOfferAnswerAndHangUpTravelThroughTheImServer() throws Exception {
        // The local servers must be up before any connect info is issued or any client logs in.
        AppTestSupport.startServers();
        String ann = ImServer.issueConnectInfo("call-ann", "Ann", "", "13900000101");
        String bob = ImServer.issueConnectInfo("call-bob", "Bob", "", "13900000102");
        ImServer.addFriends("call-ann", "call-bob");
        Application app = RuntimeEnvironment.getApplication();
        NimUIKit.init(app);
        AppTestSupport.initChat();
        ChatManager chat = ChatManager.Instance();
        // the logged-in app listens to call signalling (MainActivity registers it)
        chat.addOnSilentNotificationReceiveListener(WebRtcHelper.getInstance());

        // Ann calls Bob from their chat: the "+" panel's audio-call action
        login(chat, ann, "call-ann");
        Peer bobPhone = new Peer(bob);
        // The microphone permission is held before the audio-call action, which the test expects
        // to start the call screen directly.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity chatScreen = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(app, ConversationActivity.class).putExtra("target", "call-bob")).setup().get();
        AppTestSupport.waitFor(() -> chatScreen.findViewById(R.id.extImageView) != null);
        chatScreen.findViewById(R.id.extImageView).performClick();
        // One-slot array so the lambda can hand back the view it found.
        View[] audioCall = new View[1];
        AppTestSupport.waitFor(() -> (audioCall[0] = find(chatScreen.getWindow().getDecorView(), app.getString(R.string.input_panel_audio_call))) != null);
        audioCall[0].performClick();
        // The started call screen is not run by Robolectric; its intent is taken here and the
        // activity built by hand below.
        Intent intent = shadowOf(chatScreen).getNextStartedActivity();
        assertEquals(AppConfig.RTC_ROOM_SERVER_URL, intent.getDataString());
        String room = intent.getStringExtra(CallActivity.EXTRA_ROOMID);
        ActivityController<CallActivity> caller = Robolectric.buildActivity(CallActivity.class, intent).setup();
        TextView status = caller.get().findViewById(R.id.audio_content_status);
        assertEquals("正在拨号...", status.getText().toString());
        // In this test "10" is the offer, "12" the answer and "16" the hang-up; channel "2" is the
        // audio call, "1" the video call further down.
        JsonObject offer = bobPhone.awaitRtc("10");
        assertEquals("call-ann", offer.get("sender").getAsString());
        assertEquals("2", offer.get("roomChannel").getAsString());
        // Only the app joins the room server and the peer phone never does, so one member means
        // Ann is in and waiting.
        AppTestSupport.waitFor(() -> CallsAndPages.members(room).size() == 1);

        // Bob answers: Ann's call is connected and counts; Ann hangs up, Bob is told and gets the record
        bobPhone.signal("call-ann", room, "2", "12");
        // The status becomes an mm:ss timer such as "00:03" only once the answer is taken.
        AppTestSupport.waitFor(() -> status.getText().toString().matches("\\d\\d:\\d\\d"));
        caller.get().findViewById(R.id.hang_up_audio).performClick();
        assertTrue(caller.get().isFinishing());
        bobPhone.awaitRtc("16");
        // Bob is first told a message arrived, then pulls the conversation; the call record is
        // recognised by its room id.
        AppTestSupport.waitFor(() -> !bobPhone.messages.isEmpty());
        bobPhone.pull("call-ann");
        AppTestSupport.waitFor(() -> bobPhone.messages.stream().anyMatch(m -> m.contains(room)));
        AppTestSupport.waitFor(() -> CallsAndPages.members(room).isEmpty());
        // The same ChatManager logs in as Bob next, so Ann's call, peer and session are closed
        // first.
        caller.destroy();
        bobPhone.close();
        chat.disconnect();

        // Bob's app: Ann's video call rings, Bob answers, both are in the room; Ann hangs up and Bob's call ends
        Peer annPhone = new Peer(ann);
        login(chat, bob, "call-bob");
        annPhone.signal("call-bob", "room-ba", "1", "10");
        Intent[] started = new Intent[1];
        // The ringing screen is started from the application, not from an activity, so it is read
        // from the app's shadow.
        AppTestSupport.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(InviteVideoAudioCallActivity.class.getName(), started[0].getComponent().getClassName());
        ActivityController<InviteVideoAudioCallActivity> ring = Robolectric.buildActivity(InviteVideoAudioCallActivity.class, started[0]).setup();
        assertEquals(app.getString(R.string.invite_video_call), ((TextView) ring.get().findViewById(R.id.type)).getText().toString());
        ring.get().findViewById(R.id.agree).performClick();
        // Agreeing starts the call screen, finishes the ring screen and sends "12" to Ann.
        Intent answer = shadowOf(ring.get()).getNextStartedActivity();
        assertTrue(ring.get().isFinishing());
        annPhone.awaitRtc("12");
        ActivityController<CallActivity> callee = Robolectric.buildActivity(CallActivity.class, answer).setup();
        TextView videoStatus = callee.get().findViewById(R.id.video_content_status);
        AppTestSupport.waitFor(() -> videoStatus.getText().toString().matches("\\d\\d:\\d\\d"));
        // Again only the app side joins, so the one member is Bob.
        AppTestSupport.waitFor(() -> CallsAndPages.members("room-ba").size() == 1);
        annPhone.signal("call-bob", "room-ba", "1", "16");
        AppTestSupport.waitFor(() -> callee.get().isFinishing());
        AppTestSupport.waitFor(() -> CallsAndPages.members("room-ba").isEmpty());
        callee.destroy();
        annPhone.close();
        chat.disconnect();
    }

    /**
     * Depth-first search returning the parent of the first TextView with that text, since the
     * panel action is clicked through its label's container; null if none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns only once ChatManager reports this user id on a connected client and the own profile
     * has been fetched.
     */
    private static void login(ChatManager chat, String connectInfo, String userId) {
        chat.connect(connectInfo);
        // Checking the user id as well keeps the second login from passing on the first account's
        // state.
        AppTestSupport.waitFor(() -> userId.equals(chat.getUserId()) && chat.mqttAndroidClient.isConnected());
        boolean[] done = new boolean[1];
        chat.updateMyInfo(new com.selbelia.mpImSdk.Remote.GetFriendInfoCallBack() {
            @Override
            public void onFail(int code, String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onSuccess(com.selbelia.mpImSdk.DataBase.Entities.FriendBean friendBean) {
                done[0] = true;
            }
        });
        AppTestSupport.waitFor(() -> done[0]);
    }

    /** The other phone: an MQTT client of the IM server with the account's own credentials. */
    static final class Peer implements MqttCallback {
        final MqttClient client;
        final String userId;
        /**
         * Copy-on-write lists because Paho adds from its callback thread while the test thread
         * iterates them.
         */
        final List<JsonObject> rtc = new CopyOnWriteArrayList<>();
        final List<String> messages = new CopyOnWriteArrayList<>();

        Peer(String connectInfo) throws Exception {
            // connectInfo is Base64 of two '|'-separated parts; the decrypted credentials hold the
            // MQTT password at [0], the user name and sender id at [1], and the base of the client
            // id at [2].
            String[] token = new String(Base64.getDecoder().decode(connectInfo), StandardCharsets.UTF_8).split("\\|");
            String[] credentials = AESUtil.decrypt(token[0], "chengxim" + token[1]).split("\\|");
            userId = credentials[1];
            // An MQTT broker keeps one connection per client id and drops the older one on a
            // clash, so "-peer" gives this client an id apart from credentials[2] itself.
            client = new MqttClient(AppConfig.chatSocketUrlCopy, credentials[2] + "-peer", new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName(credentials[1]);
            options.setPassword(credentials[0].toCharArray());
            client.setCallback(this);
            client.connect(options);
        }

        /** Sends call signalling to the app, as WebRtcHelper.sendNewRtcCustomNotification does. */
        void signal(String to, String roomId, String channel, String state) throws Exception {
            JsonObject body = new JsonObject();
            body.addProperty("roomId", roomId);
            body.addProperty("roomChannel", channel);
            body.addProperty("clientState", state);
            body.addProperty("receiver", to);
            body.addProperty("sender", userId);
            JsonObject content = new JsonObject();
            // The signal body travels AES-encrypted with RTC_AES_KEY inside the notification
            // content, and the notification as a JSON string inside the request; messageArrived
            // unwraps the same layers.
            content.addProperty("rtc", AesCipher.encryptWithIv(body.toString(), AppConfig.RTC_AES_KEY, "UTF-8"));
            JsonObject notification = new JsonObject();
            notification.addProperty("id", 7);
            notification.add("content", content);
            JsonObject request = new JsonObject();
            request.addProperty("targetId", to);
            request.addProperty("senderId", userId);
            request.addProperty("notificationContent", notification.toString());
            request.addProperty("pushContent", "{}");
            request.addProperty("sendToOnlineUsersOnly", 0);
            // QoS 0 and not retained: a signal sent while the app is not connected is not
            // delivered later.
            client.publish("NS", request.toString().getBytes(StandardCharsets.UTF_8), 0, false);
        }

        /** A message arrived ("MR"): fetches the conversation's messages, as the IM SDK does. */
        void pull(String convId) throws Exception {
            JsonObject request = new JsonObject();
            request.addProperty("pagesize", 60);
            request.addProperty("target", convId);
            client.publish("MP", request.toString().getBytes(StandardCharsets.UTF_8), 0, false);
        }

        /**
         * Returns the first received signal with that clientState; the list is never cleared, so a
         * repeated state matches the earliest one.
         */
        JsonObject awaitRtc(String state) {
            JsonObject[] found = new JsonObject[1];
            AppTestSupport.waitFor(() -> {
                for (JsonObject signal : rtc) {
                    if (state.equals(signal.get("clientState").getAsString())) {
                        found[0] = signal;
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }

        void close() throws Exception {
            client.disconnect();
            client.close();
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
            // "json|code|text", as the IM server answers
            int last = payload.lastIndexOf('|');
            // Cutting at the second-last '|' keeps any '|' inside the JSON: "{\"a\":1}|0|ok" gives
            // last = 9 and json = "{\"a\":1}".
            String json = payload.substring(0, payload.lastIndexOf('|', last - 1));
            // Only "NS" carries call signalling; every other topic's JSON goes to messages.
            if ("NS".equals(topic)) {
                JsonObject notice = JsonParser.parseString(json).getAsJsonObject();
                JsonObject notification = JsonParser.parseString(notice.get("notificationContent").getAsString()).getAsJsonObject();
                String rtcText = notification.getAsJsonObject("content").get("rtc").getAsString();
                rtc.add(JsonParser.parseString(AesCipher.decryptWithIv(rtcText, AppConfig.RTC_AES_KEY, "UTF-8")).getAsJsonObject());
            } else {
                messages.add(json);
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }
}
