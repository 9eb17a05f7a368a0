/*
 * Reads a serialized IMMessage from the launch intent and takes the RedPacketAttachment out of it.
 * It fills the card with the sender's avatar and name, plus a text and button state that depend on
 * the session type value and the packet's status string. A tap on the open button, throttled to
 * once a second, starts an endless spin and calls one of three WalletApi receive methods. Which
 * one is chosen by session type and by whether the packet names a specified receiver. On success
 * it records the current account's amount, then after 500 ms on the shared Handler it reports to
 * the static GrabRpCallBack, posts the message under "RP", opens RedPacketMessageActivity and
 * finishes. The callback field is set only through startActivity, so a launch that skips it leaves
 * the callback null and the result unreported.
 */
package com.velsanor.talk.ui.redpacket.activity;

import com.velsanor.talk.ui.request.AppPreferences;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.Fade;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.payment.api.PaymentSubmitter;
import com.velsanor.talk.ui.payment.api.ElasticInterpolator;
import com.velsanor.talk.ui.request.AccountApi.ResultCallback;
import com.velsanor.talk.ui.redpacket.GrabRpCallBack;
import com.velsanor.talk.ui.redpacket.bean.RedPacketMessageBean;
import com.velsanor.talk.ui.redpacket.bean.RedPacketResultBean;
import com.jakewharton.rxbinding.view.RxView;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.session.extension.RedPacketAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Screen for opening a red packet message. It shows the sender and the packet's state, and on tap
 * it grabs the packet through WalletApi, then hands off to RedPacketMessageActivity.
 */
public class AcceptRedPacketActivity extends BaseActivity {
    /**
     * Message taken from the "message" extra. When it is null, initData skips updateUI and a tap
     * only spins the button briefly.
     */
    private IMMessage message;
    private RedPacketAttachment redpacket;
    private String accid;
    /**
     * Packet info string from the attachment, or "" when there is none; each receive call passes
     * it to identify the packet.
     */
    private String data;
    /**
     * Created while the activity is constructed, so it is bound to the main looper and every
     * delayed runnable below touches views on the UI thread.
     */
    private Handler handler = new Handler();
    @BindView(R.id.rel_parent)
    RelativeLayout rel_parent;
    @BindView(R.id.iv_redpacket_headshot)
    HeadImageView iv_redpacket_headshot;
    @BindView(R.id.rl_redpacket_close)
    RelativeLayout rl_redpacket_close;

    @BindView(R.id.tv_redpacket_name)
    TextView tv_redpacket_name;
    @BindView(R.id.tv_redpacket_message)
    TextView tv_redpacket_message;
    @BindView(R.id.tv_redpacket_blessings)
    TextView tv_redpacket_blessings;
    @BindView(R.id.iv_open_redpacket)
    ImageView iv_open_redpacket;
    @BindView(R.id.tv_other_redpacket)
    TextView tv_other_redpacket;
    @BindView(R.id.rl_redpacket_main)
    RelativeLayout rl_redpacket_main;
    @BindView(R.id.rl_open_redpacket)
    RelativeLayout rl_open_redpacket;
    
    private String name;
    private String rpContent;
    /**
     * Static, so it is shared across instances: each startActivity call replaces it, and a later
     * screen reports to whichever callback was stored last.
     */
    private static com.velsanor.talk.ui.redpacket.GrabRpCallBack grabRpCallBack;
    /**
     * Assigned only on Lollipop and above in onCreate, and is null otherwise.
     */
    private Window window;

    /**
     * Fills message, accid, name, data and rpContent, falling back to "" or null at each step so a
     * missing extra or attachment doesn't throw here. It calls updateUI only when both the message
     * and its attachment exist.
     */
    private void initData() {
        if (getIntent() != null) {
            message = (IMMessage) getIntent().getSerializableExtra("message");
            accid = message != null ? message.getFromAccount() : "";
            // The name comes only from the local user cache; if that account has no cached entry
            // the card shows an empty name.
            UserInfo parent_userinfo = NimUserInfoCache.getInstance().getUserInfo(accid);
            name = parent_userinfo!=null ? parent_userinfo.getName() : "";
            redpacket = message != null ? (RedPacketAttachment) message.getAttachment() : null;
            data = redpacket != null ? redpacket.getRedpackageinfo() : "";
            rpContent = redpacket != null ? redpacket.getRpContent() : "";
            if (message != null && redpacket != null) {
                updateUI();
            }
        }
    }

    /**
     * 红包金额入库
     */
    private void saveMoney(RedPacketResultBean bean) {
        if (bean != null && bean.getResultData() != null && bean.getResultData().getCxuserredpackagelist() != null && !bean.getResultData().getCxuserredpackagelist().isEmpty()) {
            List<RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean> list = bean.getResultData().getCxuserredpackagelist();
            for (RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean redpacket : list) {
                if (redpacket != null && TextUtils.equals(NimUIKit.getAccount(), redpacket.getTaccid())) {
                    // The amount is turned into its string form by concatenation before it is
                    // handed to PaymentSubmitter.
                    PaymentSubmitter.addAmount(redpacket.getMoney() + "");
                    break;
                }
            }
        }
    }

    /**
     * Bound to the close view through the view binding, and closes with the same animations as
     * closeWindow.
     */
    @OnClick(R.id.rl_redpacket_close)
    public void onCloseClick() {
        finish();
        overridePendingTransition(R.anim.ap2, R.anim.ap1);
    }

    /**
     * Stores the callback in the static field before launching, because the new activity reads it
     * only from there. On Lollipop and above the scene transition bundle is what lets the Fade set
     * in onCreate play as the enter transition.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void startActivity(Activity activity, IMMessage message, final GrabRpCallBack grabRpCallBack) {
        AcceptRedPacketActivity.grabRpCallBack = grabRpCallBack;
        Intent intent = new Intent(activity, AcceptRedPacketActivity.class);
        intent.putExtra("message", message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Sets the status text and the visibility of the open button and the details link from the
     * status string, handling session type values 0 and 1 only. Any other value skips the status
     * handling but still sets the avatar, name and header text. In branches that post "RP",
     * subscribers are told the packet can no longer be opened.
     */
    private void updateUI() {
        if (message != null
                && message.getAttachment() != null
                && message.getAttachment() instanceof RedPacketAttachment) {
            RedPacketAttachment attachment = (RedPacketAttachment) message.getAttachment();
            switch (message.getSessionType().getValue()) {
                case 0:

                    // For value 0, either of these two status strings hides the open button and
                    // shows the fixed expired text.
                    if (TextUtils.equals(redpacket.getStatus(), "10144") || TextUtils.equals(redpacket.getStatus(), "10114")) {
                        iv_open_redpacket.setVisibility(View.GONE);
                        tv_redpacket_blessings.setText("红包已过期");
                        mRxManager.post("RP", message);
                    } else {
                        tv_redpacket_blessings.setText(rpContent);
                        boolean isMySelf = TextUtils.equals(message != null ? message.getFromAccount() : "", UserCache.getAccount());
                        tv_other_redpacket.setVisibility(TextUtils.equals(redpacket.getStatus(), "10133") && isMySelf ? View.VISIBLE : View.GONE);
                    }
                    tv_other_redpacket.setVisibility(View.GONE);
                    break;
                case 1:
                    // For value 1 this status is rewritten to "10010", so the packet shows the
                    // same state as the "10010" branch below when the screen opens again.
                    if (TextUtils.equals(redpacket.getStatus(), "10117")) {
                        redpacket.setStatus("10010");
                        tv_redpacket_blessings.setText("手慢了，红包已派完");
                        iv_open_redpacket.setVisibility(View.GONE);
                        mRxManager.post("RP",message);
                    } else if (TextUtils.equals(redpacket.getStatus(), "10119")) {
                        tv_other_redpacket.setVisibility(View.VISIBLE);
                        tv_other_redpacket.setText("查看领取详情 >");
                        iv_open_redpacket.setVisibility(View.GONE);
                        tv_redpacket_blessings.setText("红包已过期");
                        mRxManager.post("RP",message);
                    } else if (TextUtils.equals(redpacket.getStatus(), "10010")) {
                        iv_open_redpacket.setVisibility(View.GONE);
                        tv_redpacket_blessings.setText("手慢了，红包已派完");
                    } else {
                        tv_redpacket_blessings.setText(rpContent);
                        boolean isMySelf = TextUtils.equals(message != null ? message.getFromAccount() : "", UserCache.getAccount());
                        tv_other_redpacket.setVisibility(TextUtils.equals(redpacket.getStatus(), "10123") && isMySelf ? View.VISIBLE : View.GONE);
                    }
                    break;
            }

            iv_redpacket_headshot.loadBuddyAvatar(accid);
            tv_redpacket_name.setText(name);
            // A specified receiver other than the current account always hides the details link,
            // whatever the branch above chose.
            if (!TextUtils.isEmpty(attachment.getSpecified()) && !TextUtils.equals(attachment.getSpecified(), UserCache.getAccount())) {
                tv_other_redpacket.setVisibility(View.GONE);
            }

            // The random-amount suffix is added only for a Team session with no specified
            // receiver; a directed packet gets the bare header text.
            tv_redpacket_message.setText("发了一个红包" + (TextUtils.isEmpty(attachment.getSpecified()) && message.getSessionType() == SessionTypeEnum.Team ? "，金额随机" : ""));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_accept_redpacket;
    }

    @Override
    public void initPresenter() {
    }

    /**
     * initData must run first, because the animation and both click handlers read message, data,
     * accid and rpContent.
     */
    @Override
    public void initView() {
        initData();

        // The card scales from 1.3 down to 0.8 over 800 ms. Its final size depends on how
        // ElasticInterpolator(0.4f) maps the end of the run.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(rl_redpacket_main, "scaleX", 1.3f, 0.8f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rl_redpacket_main, "scaleY", 1.3f, 0.8f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(new ElasticInterpolator(0.4f));
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();


        // Swiping back is turned off, and the decor is made transparent so the card shows over the
        // previous screen instead of an opaque background.
        setSwipeBackEnable(false);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        // throttleFirst drops any tap that comes within one second of an accepted tap, which stops
        // a burst of taps from sending several receive requests.
        mRxManager.add(RxView.clicks(iv_open_redpacket)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        final ObjectAnimator animator = ObjectAnimator.ofFloat(iv_open_redpacket,
                                "RotationY", 0f, 360f);
                        animator.setDuration(800);
                        // The spin repeats without end. Every success path and failure path
                        // must cancel it.
                        animator.setRepeatCount(ValueAnimator.INFINITE);
                        animator.start();
                        // With no message there is nothing to request, so the spin is cancelled
                        // after 500 ms and the handler returns.
                        if (message == null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animator.cancel();
                                }
                            }, 500);
                            return;
                        }
                        switch (message.getSessionType().getValue()) {
                            case 0:
                                // Value 0 uses the single-receiver call with the sender's account
                                // and the packet info. The amount is added only when the result's
                                // taccid matches the current account.
                                WalletApi.receiveRedPacket(false, AppPreferences.getId(), accid, data, AppPreferences.getAccount(), AppPreferences.getToken(), new ResultCallback<RedPacketMessageBean>() {
                                    @Override
                                    public void onSuccess(final RedPacketMessageBean bean) {
                                        if (bean != null && bean.getResultData() != null && TextUtils.equals(NimUIKit.getAccount(), bean.getResultData().getTaccid())) {
                                            PaymentSubmitter.addAmount(bean.getResultData().getMoney() + "");
                                        }
                                        // The 500 ms delay keeps the spin visible before the
                                        // screen switches. The callback, the "RP" post and the
                                        // spin cancel all happen before the next activity starts
                                        // and this one finishes.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (grabRpCallBack != null) {
                                                    // A single-receiver grab always reports 0, unlike
                                                    // the team branches, which compare the received and
                                                    // total counts.
                                                    grabRpCallBack.grabRpResult(0);
                                                }
                                                mRxManager.post("RP", message);
                                                animator.cancel();
                                                RedPacketMessageActivity.startActivity((Activity) mContext, message, bean, null, rpContent,null);
                                                finish();
                                            }
                                        }, 500);
                                    }

                                    @Override
                                    public void onFailed(String code, String errorMsg) {
                                        animator.cancel();
                                        if (TextUtils.equals(code, "432")) {
                                            ToastUtils.showShort(errorMsg);
                                        }
                                    }
                                });
                                break;
                            case 1:
                                // Value 1 sends a packet with no specified receiver to
                                // receiveGroupRedPacket, and one with a receiver to
                                // receiveDirectionalRedPacket. Both pass the session id as the
                                // group and share the same success and failure handling.
                                if (message.getAttachment() != null) {
                                    RedPacketAttachment attachment = (RedPacketAttachment) message.getAttachment();
                                    if (attachment == null) return;
                                    if (TextUtils.isEmpty(attachment.getSpecified())) {
                                        WalletApi.receiveGroupRedPacket(false, AppPreferences.getId(), accid, message.getSessionId(), data, AppPreferences.getAccount(), AppPreferences.getToken(), new ResultCallback<RedPacketResultBean>() {
                                            @Override
                                            public void onSuccess(final RedPacketResultBean bean) {
                                                saveMoney(bean);
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The result is 0 when every share is taken and 1
                                                        // otherwise. With totalnum 5 and receivenum 5 it
                                                        // reports 0; with 3 of 5 it reports 1.
                                                        if (bean.getResultData().getTotalnum() == bean.getResultData().getReceivenum()) {
                                                            if (grabRpCallBack != null) {
                                                                grabRpCallBack.grabRpResult(0);
                                                            }
                                                        } else {
                                                            if (grabRpCallBack != null) {
                                                                grabRpCallBack.grabRpResult(1);
                                                            }
                                                        }
                                                        mRxManager.post("RP", message);
                                                        animator.cancel();
                                                        RedPacketMessageActivity.startActivity((Activity) mContext, message, null, bean, rpContent,null);
                                                        finish();
                                                    }
                                                }, 500);
                                            }

                                            @Override
                                            public void onFailed(String code, String errorMsg) {
                                                animator.cancel();
                                                // The failure is matched by its exact message text,
                                                // not its code. On a match the button is hidden and
                                                // the status is set to "10010", so reopening shows
                                                // the finished state that updateUI uses for that
                                                // status.
                                                if (errorMsg.equals("红包已领完")) {
                                                    iv_open_redpacket.setVisibility(View.GONE);
                                                    tv_redpacket_blessings.setText("手慢了，红包已派完");
                                                    redpacket.setStatus("10010");
                                                    mRxManager.post("RP", message);
                                                } else if (TextUtils.equals(code, "432")) {
                                                    ToastUtils.showShort(errorMsg);
                                                }
                                            }
                                        });
                                    } else {
                                        // Same flow as the group call above, only sent to the
                                        // directed endpoint.
                                        WalletApi.receiveDirectionalRedPacket(false, AppPreferences.getId(), accid, message.getSessionId(), data, AppPreferences.getAccount(), AppPreferences.getToken(), new ResultCallback<RedPacketResultBean>() {
                                            @Override
                                            public void onSuccess(final RedPacketResultBean bean) {
                                                saveMoney(bean);
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (bean.getResultData().getTotalnum() == bean.getResultData().getReceivenum()) {
                                                            if (grabRpCallBack != null) {
                                                                grabRpCallBack.grabRpResult(0);
                                                            }
                                                        } else {
                                                            if (grabRpCallBack != null) {
                                                                grabRpCallBack.grabRpResult(1);
                                                            }
                                                        }
                                                        mRxManager.post("RP", message);
                                                        animator.cancel();
                                                        RedPacketMessageActivity.startActivity((Activity) mContext, message, null, bean, rpContent,null);
                                                        finish();
                                                    }
                                                }, 500);


                                            }

                                            @Override
                                            public void onFailed(String code, String errorMsg) {
                                                animator.cancel();
                                                // The same text match as in the group branch, so
                                                // both endpoints must return that exact message for
                                                // the finished state to be set.
                                                if (errorMsg.equals("红包已领完")) {
                                                    iv_open_redpacket.setVisibility(View.GONE);
                                                    tv_redpacket_blessings.setText("手慢了，红包已派完");
                                                    redpacket.setStatus("10010");
                                                    mRxManager.post("RP", message);
                                                } else if (TextUtils.equals(code, "432")) {
                                                    ToastUtils.showShort(errorMsg);
                                                }

                                            }
                                        });
                                    }
                                }
                                break;
                        }
                    }
                }));
        // The details link fetches the packet info and opens the same result screen without
        // sending a receive request. It passes only the group result slot, whatever the session
        // type.
        mRxManager.add(RxView.clicks(tv_other_redpacket)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        WalletApi.getGroupRedPacketInfo(false, redpacket.getRedpackageinfo(), new ResultCallback<RedPacketResultBean>() {
                            @Override
                            public void onSuccess(RedPacketResultBean bean) {
                                RedPacketMessageActivity.startActivity((Activity) mContext, message, null, bean, rpContent,null);
                                finish();
                            }

                            @Override
                            public void onFailed(String code, String errorMsg) {
                                // Only code "432" shows its message here; any other failure leaves
                                // the screen unchanged.
                                if (TextUtils.equals(code, "432")) {
                                    ToastUtils.showShort(errorMsg);
                                }
                            }
                        });
                    }
                }));
    }


    /**
     * overridePendingTransition comes right after finish so the ap2 and ap1 animations replace the
     * default exit animation.
     */
    private void closeWindow() {
        finish();
        overridePendingTransition(R.anim.ap2, R.anim.ap1);
    }

    /**
     * Closes the same way as the back key and the close view.
     */
    public void onClickView(View view) {
        closeWindow();
    }

    /**
     * On Lollipop and above the window gets a translucent status bar, a transparent background and
     * a 300 ms Fade enter transition. That Fade is what the scene transition bundle from
     * startActivity plays.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Fade fade = new Fade();
            fade.setDuration(300);
            window.setEnterTransition(fade);
        }
    }

    /**
     * Returns true for every key, so all key events are consumed here; only back does anything,
     * and it closes with the custom animations.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeWindow();
                break;
        }
        return true;
    }
}
