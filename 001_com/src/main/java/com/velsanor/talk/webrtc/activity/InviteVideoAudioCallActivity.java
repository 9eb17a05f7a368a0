/*
 * Shows the incoming-call screen for a peer's invitation and turns the user's answer into call
 * signalling. start() packs the decoded invitation, its arrival time and the new-chat flag into
 * the intent. initPresenter() reads these back. initView() then shows the call type, the caller's
 * avatar and name and a blurred background, and subscribes to EventBus. Rejecting sends code "11"
 * plus a chat record. Accepting opens the call room through WebRtcHelper and sends "12". Both
 * close the screen. While the screen is open, codes arriving as RtcCodeEvent can switch it to
 * voice ("15") or close it ("16", "17").
 */
package com.velsanor.talk.webrtc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.bean.WebRtcNotificationEntity;
import com.velsanor.talk.event.RtcCodeEvent;
import com.velsanor.talk.feedback.FeedbackPlayer;
import com.velsanor.talk.utils.FastBlur;
import com.velsanor.talk.utils.PreferenceUtils;
import com.velsanor.talk.webrtc.helper.WebRtcHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteVideoAudioCallActivity extends BaseActivity {
    public static final String TAG = InviteVideoAudioCallActivity.class.getSimpleName();
    /**
     * Avatar size in pixels, read once from the dimension resource when the class is initialised;
     * used as Glide's override width and height.
     */
    public static final int DEFAULT_AVATAR_THUMB_SIZE = (int) NimUIKit.getContext().getResources().getDimension(R.dimen.avatar_max_size);

    private static final int CONNECTION_REQUEST = 3;
    /**
     * Static, so every instance shares it; onActivityResult acts only while it is true and then
     * resets it, and onClick passes it to connectRoom as the command-line flag.
     */
    private static boolean commandLineRun = false;
    private String account; //好友ID
    private String roomId; //房间号
    /**
     * Compared only against "1", so any other value, null included, is treated as voice.
     */
    private String roomChannel; //1视频，2语音
    /**
     * 0 when the extra is absent, which turns off the 30-second expiry check in initView.
     */
    private long notificationTime; //通知时间
    private boolean isNewChat = false;   //是否为新版本
    private WebRtcNotificationEntity.ContentBean mContentBean;
    /**
     * The avatar bitmap is shrunk by this factor before blurring; for example, 200×200 becomes
     * 40×40.
     */
    private int scaleRatio = 5;
    /**
     * Radius passed to FastBlur.fastBlur for the shrunken bitmap.
     */
    private int blurRadius = 10;

    @BindView(R.id.iv_bg)
    ImageView iv_bg;
    @BindView(R.id.type)
    TextView type;
    @BindView(R.id.head_image)
    HeadImageView head_image;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.agree)
    ImageView agree;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_video_audio_call;
    }

    @Override
    public void initPresenter() {
        // Expects the extras that start() writes; without a "contentBean" extra, mContentBean is
        // null and the getSender() call below throws.
        mContentBean = (WebRtcNotificationEntity.ContentBean) getIntent().getSerializableExtra("contentBean");
        isNewChat = getIntent().getBooleanExtra("isNewChat", false);
        notificationTime = getIntent().getLongExtra("notificationTime", 0);
        account = mContentBean.getSender();
        roomChannel = mContentBean.getRoomChannel();
        roomId = mContentBean.getRoomId();
    }

    @Override
    public void initView() {
        //状态栏StatuBar 就是应用通知栏的那一块
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .navigationBarColor(R.color.white)
                .transparentStatusBar()
                .init();

        type.setText(getString(TextUtils.equals(roomChannel, "1") ?
                R.string.invite_video_call :
                R.string.invite_audio_call));
        agree.setImageResource(TextUtils.equals(roomChannel, "1") ?
                R.mipmap.video_agree :
                R.mipmap.audio_agree);

        // Caller details come only from the local friend table, and only for new-chat invitations;
        // otherwise the avatar and name stay as the layout defines them.
        FriendBean mWebRtccRequest = null;
        if (isNewChat) {
            //新版本
            mWebRtccRequest = ChatManager.Instance().getLocalFriendInfo(account);
            if (mWebRtccRequest != null) {
                RequestBuilder<Bitmap> httpUrl = Glide.with(AppApplication.getInstance()).asBitmap().load(mWebRtccRequest.getAvatar());
                httpUrl.apply(new RequestOptions().optionalCenterCrop().error(R.drawable.nim_avatar_default).placeholder(R.drawable.nim_avatar_default).override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE)).into(head_image);
                // The alias is used when it is non-empty; otherwise the friend's display name is
                // shown.
                name.setText(!TextUtils.isEmpty(mWebRtccRequest.getAlias()) ? mWebRtccRequest.getAlias() : mWebRtccRequest.getDisplay_name());
            }
        }
        // Reads whatever drawable head_image holds at this moment, so the background reflects what
        // the view shows now, not necessarily the finished Glide load.
        setGaussianBlur();

        // Pairs with the isRegistered check in onDestroy, which unregisters only when this line
        // has run.
        EventBus.getDefault().register(this);

        // Invitations older than 30 seconds are dropped. For example, a notificationTime 31,000 ms
        // before now gives 31,000 > 30,000, so OTHER_SELF_INFO is cleared and the screen closes. A
        // notificationTime of 0, or an old-chat invitation, skips this check.
        if (isNewChat && notificationTime > 0 && (System.currentTimeMillis() - notificationTime) > 30 * 1000) {
            PreferenceUtils.put(InviteVideoAudioCallActivity.this, "OTHER_SELF_INFO", "");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Proceeds only for a successful result of request code 3 (the code connectRoom was
        // started with), and only while commandLineRun is set; it then passes the result on and
        // clears the flag.
        if (resultCode != RESULT_OK || requestCode != CONNECTION_REQUEST || !commandLineRun) {
            return;
        }
        setResult(resultCode);
        commandLineRun = false;
        finish();
    }

    @OnClick({R.id.reject, R.id.agree})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reject:
                // The reject signal ("11") and the chat record, which gets roomChannel as its
                // numeric status, go out only for new-chat invitations; the preference is cleared
                // and the screen closed either way.
                if (isNewChat) {
                    WebRtcHelper.getInstance().sendNewRtcCustomNotification(account, 0, roomId, roomChannel, "11");
                    //发送单聊消息
                    WebRtcHelper.getInstance().sendNewMessage(InviteVideoAudioCallActivity.this, account, roomChannel, "已拒绝", "对方已拒绝", roomId, "11");
                }
                PreferenceUtils.put(InviteVideoAudioCallActivity.this, "OTHER_SELF_INFO", "");
                finish();
                break;
            case R.id.agree:
                if (isNewChat) {
                    // Joins the room rather than creating it (createRoom false), with video only
                    // for channel "1", then tells the caller with code "12"; the screen finishes
                    // right after starting the call activity.
                    WebRtcHelper.getInstance().connectRoom(InviteVideoAudioCallActivity.this, account, roomId, commandLineRun, TextUtils.equals(roomChannel, "1"), CONNECTION_REQUEST, false, true);
                    WebRtcHelper.getInstance().sendNewRtcCustomNotification(account, 0, roomId, roomChannel, "12");
                }
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if registration happened, so an early exit before initView registered
        // does not fail here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stops feedback playback on every exit path, not only in the "16"/"17" cases.
        FeedbackPlayer.getInstance(this).release();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRtcCodeEvent(RtcCodeEvent mEvent) {
        //各种事件处理
        switch (mEvent.getCode()) {
            // The peer switched the call to voice: the channel becomes "2" and the accept icon
            // follows it.
            case "15":
                //切换为语音通话
                roomChannel = "2";
                type.setText(getString(TextUtils.equals("", "1") ?
                        R.string.invite_video_call :
                        R.string.invite_audio_call));
                agree.setImageResource(TextUtils.equals(roomChannel, "1") ?
                        R.mipmap.video_agree :
                        R.mipmap.audio_agree);
                break;
            // "16" and "17" are handled alike: playback stops and the screen closes. Any other
            // code, "12" for example, is ignored here.
            case "16":
                FeedbackPlayer.getInstance(this).release();
                finish();
                break;
            case "17":
                //取消
                FeedbackPlayer.getInstance(this).release();
                finish();
                break;
        }
    }

    private void setGaussianBlur() {
        // Requires head_image to hold a BitmapDrawable, because the cast throws for any other
        // drawable type.
        Bitmap src = ((BitmapDrawable) head_image.getDrawable()).getBitmap();
        // Uses integer division, so a 199×199 avatar becomes 39×39 when scaleRatio is 5.
        Bitmap bm = Bitmap.createScaledBitmap(src, src.getWidth() / scaleRatio, src.getHeight() / scaleRatio, false);
        iv_bg.setBackground(new BitmapDrawable(FastBlur.fastBlur(bm, blurRadius, true)));
    }

    public static void start(Context context, WebRtcNotificationEntity.ContentBean mContentBean, long notificationTime, boolean isNewChat) {
        Intent intent = new Intent(context, InviteVideoAudioCallActivity.class);
        intent.putExtra("contentBean", mContentBean);
        intent.putExtra("notificationTime", notificationTime);
        intent.putExtra("isNewChat", isNewChat);
        // Starting an activity from a non-Activity context, such as the application context
        // WebRtcHelper may pass, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
