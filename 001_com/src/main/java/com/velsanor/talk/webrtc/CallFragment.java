/*
 * Shows the in-call screen for an audio or video call and forwards its button presses to the host
 * activity. onCreateView reads the call settings from the fragment arguments, then builds both the
 * audio and the video panels and shows one of them. Clicks go through onClick to the OnCallEvents
 * callbacks that onAttach took from the activity. When startTimer is called after the view exists,
 * a background Timer ticks the call duration into the visible status label on the UI thread, and
 * getTime reads it back. swithAudio later switches the screen from video to audio.
 */
package com.velsanor.talk.webrtc;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.FastBlur;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment for in-call UI.
 */
public class CallFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = CallFragment.class.getSimpleName();

    /**
     * The maximum size of a thumb nail.
     */
    public final static int DEFAULT_AVATAR_THUMB_SIZE = (int) NimUIKit.getContext()
            .getResources().getDimension(R.dimen.avatar_max_size);

    private View audio;
    private View video;
    private TextView video_content_status;// 视频通话状态显示时间
    private TextView audio_content_status;// 音频通话状态显示时间
    private ImageView flip_video;// 转换为前置，后置摄像头
    private ImageView hang_up_video;
    private ImageView hang_up_audio;
    private ImageView iv_bg;
    private HeadImageView head_image;
    private TextView name;
    private ImageView microPhone;
    private ImageView speaker;
    private TextView tv_microPhone;
    private TextView tv_speaker;
    private ImageView switch_audio;

    private String roomId;// rtc房间号
    /**
     * Picks which panel is visible and which label the timer writes to; it defaults to true when
     * no argument overrides it.
     */
    private boolean videoCallEnabled = true;

    private Timer mTimer;
    private String account;// 需要音频聊天对象的账户名

    // 高斯模糊默认参数
    private int scaleRatio = 5;
    private int blurRadius = 10;
    //记录通话时长
    private int seconds = 0;
    private TimerTask mTimerTask;
    private boolean createRoom = false; // 是否是发起方，默认false

    private View controlView;
    private boolean isNewChat = false; // 是否是创建的会话

    /**
     * Call control interface for container activity.
     */
    public interface OnCallEvents {
        void onCallHangUp();

        void onCameraSwitch();

        void onCaptureFormatChange(int width, int height, int framerate);

        /**
         * The returned state picks the icon and label: true shows the microphone as open, false as
         * closed.
         */
        boolean onToggleMic();

        /**
         * Same contract as onToggleMic: true means the speaker is now on.
         */
        boolean onSpeaker();

        void onSwitchAudio();
    }


    private OnCallEvents callEvents;

    private void initAudio(View view) {
        audio = view.findViewById(R.id.audio);
        iv_bg = view.findViewById(R.id.iv_bg);
        audio_content_status = view.findViewById(R.id.audio_content_status);
        head_image = view.findViewById(R.id.head_image);
        name = view.findViewById(R.id.name);
        microPhone = view.findViewById(R.id.microPhone);
        hang_up_audio = view.findViewById(R.id.hang_up_audio);
        speaker = view.findViewById(R.id.speaker);
        tv_microPhone = view.findViewById(R.id.tv_microPhone);
        tv_speaker = view.findViewById(R.id.tv_speaker);
        // The caller sees a dialing message and the callee a connecting message until the timer
        // starts overwriting the label.
        if (createRoom) {
            audio_content_status.setText("正在拨号...");
        } else {
            audio_content_status.setText("正在连接...");
        }
        // The friend's avatar and name are only filled from local friend data for a new chat; a
        // missing friend leaves the layout defaults.
        if (isNewChat) {
            final FriendBean friendInfo = ChatManager.Instance().getLocalFriendInfo(account);
            if (friendInfo != null) {
                Glide.with(AppApplication.getInstance())
                        .asBitmap()
                        .load(friendInfo.getAvatar())
                        .apply(new RequestOptions()
                                .optionalCenterCrop()
                                .error(R.drawable.nim_avatar_default)
                                .placeholder(R.drawable.nim_avatar_default)
                                .override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE)
                        ).into(head_image);
                // The alias wins when set; an empty or null alias falls back to the display name.
                name.setText(!TextUtils.isEmpty(friendInfo.getAlias()) ? friendInfo.getAlias() :
                        friendInfo.getDisplay_name());
            }
        }

        // Runs right after the Glide request is issued, so the blur uses whatever drawable
        // head_image holds at that moment.
        setGaussianBlur();
    }

    private void initListener() {
        microPhone.setOnClickListener(this);
        hang_up_audio.setOnClickListener(this);
        speaker.setOnClickListener(this);
        // initVideo must already have run, because these video buttons are only looked up there.
        flip_video.setOnClickListener(this);
        hang_up_video.setOnClickListener(this);
        switch_audio.setOnClickListener(this);
    }

    private void initVideo(View view) {
        video = view.findViewById(R.id.video);
        video_content_status = view.findViewById(R.id.video_content_status);
        flip_video = view.findViewById(R.id.flip_video);
        hang_up_video = view.findViewById(R.id.hang_up_video);
        switch_audio = view.findViewById(R.id.switch_audio);
        if (createRoom) {
            video_content_status.setText("正在拨号...");
        } else {
            video_content_status.setText("正在连接...");
        }
    }

    private void initView(View view) {
        initAudio(view);
        initVideo(view);
        // Both panels are always initialised so all buttons can be wired, and so swithAudio can
        // reveal the audio panel later.
        if (videoCallEnabled) {
            video.setVisibility(View.VISIBLE);
            audio.setVisibility(View.GONE);
        } else {
            video.setVisibility(View.GONE);
            audio.setVisibility(View.VISIBLE);
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                seconds++;
                String time;
                final int i = seconds / 60;
                // Minutes widen to three digits past 99; for example, 125 seconds gives 02:05 and
                // 6000 seconds gives 100:00.
                if (i > 99) {
                    time = String.format("%03d:%02d", i, seconds % 60);
                } else {
                    time = String.format("%02d:%02d", i, seconds % 60);
                }
                // The task runs on the Timer thread, so the label update is posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (videoCallEnabled) {
                            video_content_status.setText(time);
                        } else {
                            audio_content_status.setText(time);
                        }
                    }
                });
            }
        };
    }

    /**
     * 高斯模糊设置默认内容缩小倍数和模糊半径参数
     * 如需修改，调用修改 scaleRatio和 blurRadius
     */
    private void setGaussianBlur() {
        // Requires head_image's current drawable to be a BitmapDrawable, or the cast throws.
        Bitmap bitmap = ((BitmapDrawable) head_image.getDrawable()).getBitmap();
        // 具体倍数
        Bitmap sentBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / scaleRatio, bitmap.getHeight() / scaleRatio, false);
        Bitmap _bitmap = FastBlur.fastBlur(sentBitmap, blurRadius, true);
        Drawable drawable = new BitmapDrawable(_bitmap);
        iv_bg.setBackground(drawable);
    }

    /**
     * Returns whatever the visible status label shows: the elapsed time once ticking has begun,
     * otherwise the dialing or connecting text.
     */
    public String getTime() {
        return videoCallEnabled ? video_content_status.getText().toString() : audio_content_status.getText().toString();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callEvents = (OnCallEvents) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.microPhone:// 麦克风开关
                // Each button first asks BaseUtil.isRapidClick and ignores the press when it
                // reports true.
                if (BaseUtil.isRapidClick()) {
                    return;
                }
                boolean mic = callEvents.onToggleMic();
                microPhone.setImageResource(mic ? R.mipmap.micro_open : R.mipmap.micro_close);
                tv_microPhone.setText(getString(mic ? R.string.micro_phone_open: R.string.micro_phone_close));
                break;
            case R.id.hang_up_audio:// 语音通话挂断
                if (BaseUtil.isRapidClick()) {
                    return;
                }
                callEvents.onCallHangUp();
                break;
            case R.id.speaker:// 扬声器开关
                if (BaseUtil.isRapidClick()) {
                    return;
                }
                // The local name shadows the speaker field, so the ImageView is reached through
                // this.speaker.
                boolean speaker = callEvents.onSpeaker();
                this.speaker.setImageResource(speaker ? R.mipmap.speaker_open : R.mipmap.speaker_close);
                tv_speaker.setText(getString(speaker ? R.string.speaker_open : R.string.speaker_close));
                break;
            case R.id.hang_up_video:// 视频挂断
                if (BaseUtil.isRapidClick()) {
                    return;
                }
                callEvents.onCallHangUp();
                break;
            case R.id.flip_video:// 切换前后摄像头
                if (BaseUtil.isRapidClick()) {
                    return;
                }
                callEvents.onCameraSwitch();
                break;
            case R.id.switch_audio:// 视频切换到音频
                if (BaseUtil.isRapidClick()) {
                    return;
                }
                callEvents.onSwitchAudio();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in controlView so swithAudio can re-run initAudio on it later.
        controlView = inflater.inflate(R.layout.fragment_call, container, false);
        Bundle args = getArguments();
        if (args != null) {
            roomId = args.getString("org.appspot.apprtc.ROOMID");
            // Missing keys fall back to a video call and not a new chat.
            videoCallEnabled = args.getBoolean("org.appspot.apprtc.VIDEO_CALL", true);
            account = args.getString("org.appspot.apprtc.account");
            isNewChat = args.getBoolean("org.appspot.apprtc.NEW_CHAT", false);
        }
        createRoom = getArguments().getBoolean("org.appspot.apprtc.createRoom", false);
        initView(controlView);
        initListener();
        return controlView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops further ticks that would write into views being torn down; a cancelled
        // Timer cannot be scheduled again.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Must run after onCreateView, which creates mTimer and mTimerTask, and only once: a TimerTask
     * cannot be scheduled a second time.
     */
    public void startTimer() {
        if (mTimer != null) {
            mTimer.schedule(mTimerTask, 0, 1000);
        }
    }

    /**
     * Clearing videoCallEnabled makes later timer ticks and getTime use the audio label.
     */
    public void swithAudio() {
        audio.setVisibility(View.VISIBLE);
        video.setVisibility(View.GONE);
        videoCallEnabled = false;
        if (controlView != null) {
            // Re-running initAudio resets the audio label to its dialing or connecting text,
            // reloads the avatar for a new chat and redoes the blur; the next timer tick
            // overwrites that text.
            initAudio(controlView);
        }
    }
}
