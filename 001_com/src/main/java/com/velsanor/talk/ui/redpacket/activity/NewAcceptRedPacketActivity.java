/*
 * Shows a received red packet from an IM message as a floating dialog and lets the user try to
 * claim it. The static launcher stores a grab callback and passes the message as an extra.
 * initView first loads the sender, attachment and status text through initData and updateUI, then
 * plays a scale-in animation and wires two throttled clicks. The open button spins while one of
 * three wallet calls runs, chosen by session type and by whether the attachment names a receiver.
 * On success it records the user's share, reports to the callback, posts "RP" on the Rx bus, opens
 * RedPacketMessageActivity and finishes; the other button loads group details and opens the same
 * detail screen.
 */
package com.velsanor.talk.ui.redpacket.activity;

import com.velsanor.talk.ui.request.AppPreferences;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import com.velsanor.talk.ui.payment.api.PaymentSubmitter;
import com.velsanor.talk.ui.payment.api.ElasticInterpolator;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.redpacket.GrabRpCallBack;
import com.velsanor.talk.ui.redpacket.bean.RedPacketMessageBean;
import com.velsanor.talk.ui.redpacket.bean.RedPacketResultBean;
import com.jakewharton.rxbinding.view.RxView;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.session.extension.NewRedPacketAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 接收红包Activity
 */
public class NewAcceptRedPacketActivity extends BaseActivity {
    /**
     * Assigned only in onCreate on Lollipop and later; initView reads the window through
     * getWindow() instead.
     */
    private Window window;
    /**
     * Attachment cast from the message in initData, or null when the intent carried no message.
     * updateUI, both group failure callbacks and the details click call methods on it.
     */
    private NewRedPacketAttachment redpacket;
    /**
     * Static, so the last startActivity call replaces it for every instance. It is read only after
     * a successful claim, and each read checks for null.
     */
    private static GrabRpCallBack grabRpCallBack;
    private IMMessage message;
    private String name;
    /**
     * Sender account of the message, or empty when there is no message. It feeds the avatar, the
     * user-info lookup and each wallet claim call.
     */
    private String accid;
    /**
     * The attachment's redpackageinfo string, passed to every claim call as the packet's
     * identifier.
     */
    private String data;
    /**
     * Created when the activity is constructed, so posted runnables run on that thread's looper;
     * used for the 500 ms delays around the spin animation.
     */
    private Handler handler = new Handler();

    @BindView(R.id.rel_parent)
    RelativeLayout rel_parent;

    @BindView(R.id.iv_redpacket_headshot)
    HeadImageView iv_redpacket_headshot;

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

    @BindView(R.id.rl_redpacket_close)
    RelativeLayout rl_redpacket_close;

    /**
     * Blessing text from the attachment. It is shown in updateUI and handed to the detail screen
     * on every navigation.
     */
    private String rpContent;

    /**
     * The callback must be stored before launching, because the new instance reads it from the
     * static field. The message travels as a serializable extra, which initData reads back with
     * getSerializableExtra. Lollipop and later get a scene transition matching the fade set in
     * onCreate; older versions start plainly.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void startActivity(Activity activity, IMMessage message, GrabRpCallBack callBack) {
        grabRpCallBack = callBack;
        Intent intent = new Intent(activity, NewAcceptRedPacketActivity.class);
        intent.putExtra("message", message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        } else activity.startActivity(intent);
    }

    @OnClick(R.id.rl_redpacket_close)
    public void onCloseClick() {
        // finish runs before overridePendingTransition so that the custom pair replaces the
        // default exit animation.
        finish();
        overridePendingTransition(R.anim.ap2, R.anim.ap1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_accept_redpacket;
    }

    /**
     * On Lollipop and later, the status bar is made translucent and the window background
     * transparent, so the dialog floats over the previous screen. A 300 ms fade is used as the
     * enter transition.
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

    @Override
    public void initView() {
        // Must run before the click wiring and animation: it fills message, accid, data and
        // rpContent, which both handlers read.
        initData();
        // Card scales from 1.3 down to 0.8 over 800 ms. The elastic interpolator with factor 0.4
        // makes it overshoot and settle.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rl_redpacket_main, "scaleX", 1.3f, 0.8f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rl_redpacket_main, "scaleY", 1.3f, 0.8f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(new ElasticInterpolator(0.4f));
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
        // Swipe-back is turned off so that the dialog closes only through the close button or the
        // back key.
        setSwipeBackEnable(false);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // throttleFirst(1 s) passes only the first tap of each second, so a quick double tap
        // cannot start two claims. The subscription is kept in mRxManager with the other one.
        mRxManager.add(RxView.clicks(iv_open_redpacket).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                // Infinite Y-axis spin used as a busy indicator. It is cancelled after 500 ms when
                // there is no message, in each onFailed, and inside each delayed success runnable.
                final ObjectAnimator animator = ObjectAnimator.ofFloat(iv_open_redpacket, "RotationY", 0.0F, 360.0F);
                animator.setDuration(800);
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.start();
                if (message == null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animator.cancel();
                        }
                    }, 500);
                    return;
                }
                // Value 1 takes the group path and 0 takes the single-chat path, per its comment;
                // any other value leaves the request unsent.
                switch (message.getSessionType().getValue()) {
                    case 1:
                        if (message != null && message.getAttachment() != null) {
                            NewRedPacketAttachment redPacketAttachment = (NewRedPacketAttachment) message.getAttachment();
                            if (redPacketAttachment == null) break;
                            // An empty specified receiver means a random group packet; a non-empty
                            // one falls through to the directional call after this block.
                            if (TextUtils.isEmpty(redPacketAttachment.getSpecified())) {//群拼手气红包
                                WalletApi.receiveGroupRedPacket(true, AppPreferences.getId(), accid,
                                        message.getSessionId(), data, AppPreferences.getAccount(), AppPreferences.getToken(),
                                        new AccountApi.ResultCallback<RedPacketResultBean>() {
                                            @Override
                                            public void onSuccess(final RedPacketResultBean bean) {
                                                //领完自己保存谁抢了多少钱
                                                saveMoney(bean);

                                                // The 500 ms delay keeps the spin visible briefly
                                                // before the detail screen replaces this one.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Callback gets 0 when every share is taken and 1
                                                        // otherwise. For example, total 5 with 5 received
                                                        // gives 0, and total 5 with 3 received gives 1.
                                                        if (bean.getResultData().getTotalnum() == bean.getResultData().getReceivenum()) {//抢完了
                                                            if (grabRpCallBack != null) {
                                                                grabRpCallBack.grabRpResult(0);
                                                            }
                                                        } else {//没抢完
                                                            if (grabRpCallBack != null) {
                                                                grabRpCallBack.grabRpResult(1);
                                                            }
                                                        }

                                                        // "RP" with the message is posted before navigation,
                                                        // so subscribers elsewhere can refresh the packet's
                                                        // bubble.
                                                        mRxManager.post("RP", message);
                                                        animator.cancel();
                                                        RedPacketMessageActivity.startActivity((Activity) mContext, message, null, bean, rpContent, null);
                                                        finish();
                                                    }
                                                }, 500);
                                            }

                                            @Override
                                            public void onFailed(String errorCode, String errorMsg) {
                                                animator.cancel();
                                                //已领完
                                                if (errorMsg.equals("红包已领完")) {
                                                    iv_open_redpacket.setVisibility(View.GONE);
                                                    tv_redpacket_blessings.setText("手慢了，红包已派完");
                                                    redpacket.setStatus("10010");
                                                    mRxManager.post("RP", message);
                                                } else if (TextUtils.equals(errorCode, "432")) {
                                                    ToastUtils.showShort(errorMsg);
                                                }
                                            }
                                        });
                                break;
                            }
                            // Directional packet with a named receiver. The success and failure
                            // handling mirrors the random group path above.
                            WalletApi.receiveDirectionalRedPacket(true, AppPreferences.getId(), accid,
                                    message.getSessionId(), data, AppPreferences.getAccount(), AppPreferences.getToken(),
                                    new AccountApi.ResultCallback<RedPacketResultBean>() {
                                        @Override
                                        public void onSuccess(final RedPacketResultBean bean) {
                                            //领完自己保存谁抢了多少钱
                                            saveMoney(bean);

                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (bean.getResultData().getTotalnum() == bean.getResultData().getReceivenum()) {//抢完了
                                                        if (grabRpCallBack != null) {
                                                            grabRpCallBack.grabRpResult(0);
                                                        }
                                                    } else {//没抢完
                                                        if (grabRpCallBack != null) {
                                                            grabRpCallBack.grabRpResult(1);
                                                        }
                                                    }
                                                    mRxManager.post("RP", message);
                                                    animator.cancel();
                                                    RedPacketMessageActivity.startActivity((Activity) mContext, message, null, bean, rpContent, null);
                                                    finish();
                                                }
                                            }, 500);
                                        }

                                        @Override
                                        public void onFailed(String errorCode, String errorMsg) {
                                            animator.cancel();
                                            //已领完
                                            if (errorMsg.equals("红包已领完")) {
                                                iv_open_redpacket.setVisibility(View.GONE);
                                                tv_redpacket_blessings.setText("手慢了，红包已派完");
                                                redpacket.setStatus("10010");
                                                mRxManager.post("RP", message);
                                            } else if (TextUtils.equals(errorCode, "432")) {
                                                ToastUtils.showShort(errorMsg);
                                            }
                                        }
                                    });
                        }
                        break;
                    case 0://单聊的红包
                        // Single-chat claims return RedPacketMessageBean rather than
                        // RedPacketResultBean, so the detail screen gets it in the other argument
                        // slot.
                        WalletApi.receiveRedPacket(true, AppPreferences.getId(), accid, data, AppPreferences.getAccount(), AppPreferences.getToken(), new AccountApi.ResultCallback<RedPacketMessageBean>() {
                            @Override
                            public void onSuccess(final RedPacketMessageBean redPacketMessageBean) {
                                if (redPacketMessageBean != null && redPacketMessageBean.getResultData() != null) {
                                    // Money is added only when the returned receiver account
                                    // equals the current account; a null bean or null result data
                                    // adds nothing.
                                    if (TextUtils.equals(NimUIKit.getAccount(), redPacketMessageBean.getResultData().getTaccid())) {//是你抢到的红包
                                        PaymentSubmitter.addAmount("" + redPacketMessageBean.getResultData().getMoney());
                                    }
                                }

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Unlike the group paths, single chat always reports 0 to
                                        // the callback.
                                        if (grabRpCallBack != null) {
                                            grabRpCallBack.grabRpResult(0);
                                        }
                                        mRxManager.post("RP", message);
                                        animator.cancel();
                                        RedPacketMessageActivity.startActivity((Activity) mContext, message, redPacketMessageBean, null, rpContent, null);
                                        finish();
                                    }
                                }, 500);
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMsg) {
                                animator.cancel();
                                if (TextUtils.equals(errorCode, "432")) {
                                    ToastUtils.showShort(errorMsg);
                                }
                            }
                        });
                }
            }
        }));
        // Same one-second throttle. The details are fetched by the attachment's redpackageinfo
        // with no spin animation, and then the activity moves to the detail screen.
        mRxManager.add(RxView.clicks(tv_other_redpacket).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                WalletApi.getGroupRedPacketInfo(true, redpacket.getRedpackageinfo(), new AccountApi.ResultCallback<RedPacketResultBean>() {
                    @Override
                    public void onSuccess(RedPacketResultBean data) {

                        RedPacketMessageActivity.startActivity((Activity) mContext, message, null, data, rpContent, null);
                        finish();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        if (TextUtils.equals(errorCode, "432")) {
                            ToastUtils.showShort(errorMsg);
                        }
                    }
                });

            }
        }));
    }

    /**
     * 领完自己保存谁抢了多少钱
     **/
    private void saveMoney(RedPacketResultBean bean) {
        // Walks the receivers list and adds the money of the first entry whose taccid matches the
        // current account, then stops. A null bean, null data, or a null or empty list adds
        // nothing, and null entries are skipped.
        if (bean != null && bean.getResultData() != null && bean.getResultData().getCxuserredpackagelist() != null && !bean.getResultData().getCxuserredpackagelist().isEmpty()) {
            for (RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean cxuserredpackagelistBean : bean.getResultData().getCxuserredpackagelist()) {
                if (cxuserredpackagelistBean == null) continue;
                if (TextUtils.equals(NimUIKit.getAccount(), cxuserredpackagelistBean.getTaccid())) {//是你抢到的红包
                    PaymentSubmitter.addAmount("" + cxuserredpackagelistBean.getMoney());
                    break;
                }
            }
        }
    }


    /**
     * Sets the blessing text, the open button and the details link from the attachment's status
     * string, with separate rules for single and group sessions. It then fills the header.
     */
    private void updateUI() {
        if (message != null && message.getAttachment() != null) {
            if (message.getAttachment() instanceof NewRedPacketAttachment) {
                NewRedPacketAttachment redPacketAttachment = (NewRedPacketAttachment) message.getAttachment();
                switch (message.getSessionType().getValue()) {
                    case 0:
                        // Statuses "10144" and "10114" show the expired text, hide the open button
                        // and post "RP"; any other status shows the blessing.
                        if (TextUtils.equals(redpacket.getStatus(), "10144") || TextUtils.equals(redpacket.getStatus(), "10114")) {//已过期
                            iv_open_redpacket.setVisibility(View.GONE);
                            tv_redpacket_blessings.setText("红包已过期");
                            mRxManager.post("RP", message);
                        } else {
                            tv_redpacket_blessings.setText(rpContent);
                            // t is true when the message was sent by the current user. Only then
                            // can the matching status reveal the details link.
                            boolean t = TextUtils.equals(message != null ? message.getFromAccount() : "", UserCache.getAccount());
                            if (TextUtils.equals(redpacket.getStatus(), "10133") && t) {
                                tv_other_redpacket.setVisibility(View.VISIBLE);
                            } else {
                                tv_other_redpacket.setVisibility(View.GONE);
                            }
                        }
                        tv_other_redpacket.setVisibility(View.GONE);
                        break;
                    case 1:
                        if (TextUtils.equals(redpacket.getStatus(), "10117")) {
                            // "10117" is rewritten to "10010" on the shared attachment, so later
                            // reads see the same all-taken value that the claim failure sets.
                            redpacket.setStatus("10010");
                            tv_redpacket_blessings.setText("手慢了，红包已派完");
                            iv_open_redpacket.setVisibility(View.GONE);
                            mRxManager.post("RP", message);
                        } else if (TextUtils.equals(redpacket.getStatus(), "10119")) {//已过期
                            // Status "10119" shows the expired text but keeps a visible "view
                            // claim details" link, so the sender can still open the detail screen.
                            tv_other_redpacket.setVisibility(View.VISIBLE);
                            tv_other_redpacket.setText("查看领取详情 >");
                            iv_open_redpacket.setVisibility(View.GONE);
                            tv_redpacket_blessings.setText("红包已过期");
                            mRxManager.post("RP", message);
                        } else if (TextUtils.equals(redpacket.getStatus(), "10010")) {
                            iv_open_redpacket.setVisibility(View.GONE);
                            tv_redpacket_blessings.setText("手慢了，红包已派完");
                        } else {
                            tv_redpacket_blessings.setText(rpContent);
                            boolean t = TextUtils.equals(message != null ? message.getFromAccount() : "", UserCache.getAccount());
                            if (TextUtils.equals(redpacket.getStatus(), "10123") && t) {
                                tv_other_redpacket.setVisibility(View.VISIBLE);
                            } else {
                                tv_other_redpacket.setVisibility(View.GONE);
                            }
                        }
                        break;
                }

                // Header is filled after the status branches, whatever the session type.
                iv_redpacket_headshot.loadBuddyAvatar(accid);
                tv_redpacket_name.setText(name);

                // When a receiver is named and it isn't the current user, the details link is
                // hidden even if a status branch showed it.
                if (!TextUtils.isEmpty(redPacketAttachment.getSpecified())) {
                    if (!TextUtils.equals(redPacketAttachment.getSpecified(), UserCache.getAccount())) {
                        tv_other_redpacket.setVisibility(View.GONE);
                    }
                }

                // A group session with no named receiver gets the "random amount" suffix after the
                // base text; every other case shows the base text alone.
                tv_redpacket_message.setText("发了一个红包" + ((TextUtils.isEmpty(redPacketAttachment.getSpecified())&&message.getSessionType() == SessionTypeEnum.Team) ? "，金额随机" : ""));
            }
        }
    }

    /**
     * A missing message leaves accid, data and rpContent empty and redpacket null, and updateUI is
     * skipped. The attachment cast is unchecked here, unlike the instanceof check in updateUI.
     */
    private void initData() {
        if (getIntent() != null) {
            message = (IMMessage) getIntent().getSerializableExtra("message");
            accid = message != null ? message.getFromAccount() : "";
            final UserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(accid);
            name = userInfo != null ? userInfo.getName() : "";
            redpacket = message != null ? (NewRedPacketAttachment) message.getAttachment() : null;
            data = redpacket != null ? redpacket.getRedpackageinfo() : "";
            rpContent = redpacket != null ? redpacket.getRpContent() : "";
            if (message != null && redpacket != null) {
                updateUI();
            }
        }
    }

    @Override
    public void initPresenter() {
    }

    /**
     * Same close sequence as onCloseClick: finish, then the custom exit animation.
     */
    public void onClickView(View view) {
        finish();
        overridePendingTransition(R.anim.ap2, R.anim.ap1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the custom exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.ap2, R.anim.ap1);
        }
        // True is returned for every key code, so all key-down events are consumed here, not only
        // back.
        return true;
    }
}
