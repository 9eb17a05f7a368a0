package com.velsanor.talk.webrtc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.event.RtcCodeEvent;
import com.velsanor.talk.webrtc.helper.AudioManagerHelper;
import com.velsanor.talk.webrtc.helper.WebRtcHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The screen of an audio or video call (started by WebRtcHelper.connectRoom with the "org.appspot.apprtc.*"
 * extras and the room server's address as its data). It joins the call's room on the room server and
 * shows CallFragment. The caller (createRoom) invites the other side and waits: the call is connected when
 * the other side agrees ("12"), ends when it rejects ("11"), hangs up or cancels ("16", "17"), and turns
 * into a voice call on "15". Hanging up here tells the other side ("16" after the call was connected, "17"
 * before) and leaves the call's record in the chat. Signalling and the record go through the IM SDK only
 * for the new chat (NEW_CHAT). The camera and the media engine are devices this screen only names.
 */
public class CallActivity extends Activity implements CallFragment.OnCallEvents {
    public static final String TAG = CallActivity.class.getSimpleName();

    public static final String EXTRA_ROOMID = "org.appspot.apprtc.ROOMID";
    public static final String EXTRA_ACCOUNT = "org.appspot.apprtc.account";
    public static final String EXTRA_CREATE_ROOM = "org.appspot.apprtc.createRoom";
    public static final String EXTRA_VIDEO_CALL = "org.appspot.apprtc.VIDEO_CALL";
    public static final String EXTRA_NEW_CHAT = "org.appspot.apprtc.NEW_CHAT";

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient HTTP = new OkHttpClient();

    private CallFragment callFragment;
    private AudioManagerHelper audioManagerHelper;
    private String roomUrl;
    private String roomId;
    private String account;
    private String clientId;
    private boolean videoCall;
    private boolean createRoom;
    private boolean newChat;
    private boolean connected;
    private boolean ended;
    private boolean micEnabled = true;
    private boolean speakerOn;
    private boolean frontCamera = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_call);

        Intent intent = getIntent();
        // With no data URI, the configured room server is used.
        roomUrl = intent.getData() != null ? intent.getData().toString() : AppConfig.RTC_ROOM_SERVER_URL;
        roomId = intent.getStringExtra(EXTRA_ROOMID);
        account = intent.getStringExtra(EXTRA_ACCOUNT);
        // A missing extra means a video call.
        videoCall = intent.getBooleanExtra(EXTRA_VIDEO_CALL, true);
        createRoom = intent.getBooleanExtra(EXTRA_CREATE_ROOM, false);
        newChat = intent.getBooleanExtra(EXTRA_NEW_CHAT, false);
        // The room id builds the room server URLs, and the account addresses the signalling. The
        // screen cannot run without both.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(account)) {
            ToastUtils.showShort("通话参数错误");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        callFragment = new CallFragment();
        callFragment.setArguments(intent.getExtras());
        // Pending transactions run now so callFragment is attached before onStart may call
        // startTimer on it.
        getFragmentManager().beginTransaction().add(R.id.call_fragment_container, callFragment).commit();
        getFragmentManager().executePendingTransactions();

        audioManagerHelper = AudioManagerHelper.getInstance(getApplicationContext());
        audioManagerHelper.closeMicroPhone();
        if (videoCall) {
            // Video calls start on the loudspeaker. disconnect turns it off again only if
            // speakerOn is still set.
            audioManagerHelper.openSpeaker();
            speakerOn = true;
        }
        // Registered before the invite goes out, so an early answer is not missed.
        EventBus.getDefault().register(this);
        joinRoom();

        // Only the caller invites, and only on the new chat.
        if (createRoom && newChat) {
            // 邀请对方
            WebRtcHelper.getInstance().sendNewRtcCustomNotification(account, 0, roomId, roomChannel(), "10");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the screen. onConnected's guard makes the callee's timer
        // start once.
        if (!createRoom) {
            // 接听方：已同意，通话开始（通话界面此时已建好）
            onConnected();
        }
    }

    private String roomChannel() {
        return videoCall ? "1" : "2";
    }

    private void onConnected() {
        // The timer starts at most once, and never after the call ended.
        if (connected || ended) {
            return;
        }
        connected = true;
        callFragment.startTimer();
    }

    /**
     * Joins the call's room on the room server: POST {room server}/join/{room id}, answered with
     * {"result": "SUCCESS", "params": {"client_id", "is_initiator"}} or "FULL" when two are in it already.
     */
    private void joinRoom() {
        Request request = new Request.Builder().url(roomUrl + "/join/" + roomId)
                .post(RequestBody.create(JSON_TYPE, "{}")).build();
        // Callbacks run on OkHttp's thread. A failed join is only logged: clientId stays null and
        // leaveRoom then sends nothing.
        HTTP.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : "";
                JSONObject json = null;
                try {
                    json = JSON.parseObject(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final JSONObject answer = json;
                // Back to the main thread, since onRoomJoined reads and changes the screen's
                // state.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRoomJoined(answer);
                    }
                });
            }
        });
    }

    private void onRoomJoined(JSONObject answer) {
        if (answer == null) {
            return;
        }
        // If the call ended before the answer came, disconnect's leave was skipped for want of a
        // client id, so the room is left now.
        if (TextUtils.equals("SUCCESS", answer.getString("result")) && answer.getJSONObject("params") != null) {
            clientId = answer.getJSONObject("params").getString("client_id");
            if (ended) {
                leaveRoom();
            }
        } else if (TextUtils.equals("FULL", answer.getString("result")) && !ended) {
            ToastUtils.showShort("通话房间已满");
            disconnect();
        }
    }

    private void leaveRoom() {
        if (clientId == null) {
            return;
        }
        Request request = new Request.Builder().url(roomUrl + "/leave/" + roomId + "/" + clientId)
                .post(RequestBody.create(JSON_TYPE, "{}")).build();
        // Cleared before sending, so disconnect and onDestroy together send one leave at most.
        clientId = null;
        HTTP.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response releases its connection; the body is not read.
                response.close();
            }
        });
    }

    private void disconnect() {
        if (ended) {
            return;
        }
        // Set first, so later hang-ups, events and onDestroy do nothing more.
        ended = true;
        leaveRoom();
        if (speakerOn) {
            audioManagerHelper.closeSpeaker();
        }
        // RESULT_OK for every end after setup, including a rejected or full room.
        setResult(RESULT_OK);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRtcCodeEvent(RtcCodeEvent event) {
        switch (event.getCode()) {
            // The callee is already connected from onStart, so "12" only matters to the caller.
            case "12":
                // 对方已接听
                if (createRoom) {
                    onConnected();
                }
                break;
            case "11":
                ToastUtils.showShort("对方已拒绝");
                disconnect();
                break;
            case "15":
                // 对方切换为语音通话
                if (videoCall) {
                    videoCall = false;
                    callFragment.swithAudio();
                }
                break;
            case "16":
            case "17":
                // 对方已挂断/取消
                disconnect();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCallHangUp() {
        // A second hang-up would send the notification and the chat record again.
        if (ended) {
            return;
        }
        if (newChat) {
            // Connected calls send "16" and a "13" record with the duration. Unanswered ones send
            // "17" and a cancel record. The old chat sends nothing.
            if (connected) {
                String duration = "通话时长 " + callFragment.getTime();
                WebRtcHelper.getInstance().sendNewRtcCustomNotification(account, 0, roomId, roomChannel(), "16");
                WebRtcHelper.getInstance().sendNewMessage(this, account, roomChannel(), duration, duration, roomId, "13");
            } else {
                WebRtcHelper.getInstance().sendNewRtcCustomNotification(account, 0, roomId, roomChannel(), "17");
                WebRtcHelper.getInstance().sendNewMessage(this, account, roomChannel(), "已取消", "对方已取消", roomId, "17");
            }
        }
        disconnect();
    }

    @Override
    public void onCameraSwitch() {
        // 前后摄像头切换：没有摄像头时只记下所选的一侧
        frontCamera = !frontCamera;
    }

    @Override
    public void onCaptureFormatChange(int width, int height, int framerate) {
    }

    @Override
    public boolean onToggleMic() {
        micEnabled = !micEnabled;
        if (micEnabled) {
            audioManagerHelper.closeMicroPhone();
        } else {
            audioManagerHelper.openMicroPhone();
        }
        return micEnabled;
    }

    @Override
    public boolean onSpeaker() {
        speakerOn = !speakerOn;
        if (speakerOn) {
            audioManagerHelper.openSpeaker();
        } else {
            audioManagerHelper.closeSpeaker();
        }
        return speakerOn;
    }

    @Override
    public void onSwitchAudio() {
        // Already a voice call: nothing is sent.
        if (!videoCall) {
            return;
        }
        if (newChat) {
            // Channel "2" is the voice channel the call becomes; roomChannel gives the same once
            // videoCall is false.
            WebRtcHelper.getInstance().sendNewRtcCustomNotification(account, 0, roomId, "2", "15");
        }
        videoCall = false;
        callFragment.swithAudio();
    }

    @Override
    public void onBackPressed() {
        // Back hangs up, and tells the other side, rather than only closing the screen.
        onCallHangUp();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Destroyed without a hang-up, the room is left but nothing is sent to the other side.
        if (!ended) {
            ended = true;
            leaveRoom();
        }
        super.onDestroy();
    }
}
