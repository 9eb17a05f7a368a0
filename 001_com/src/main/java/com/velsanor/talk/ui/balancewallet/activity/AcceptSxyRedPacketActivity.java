/*
 * Shows a received chat red packet, carried as an SxyRedPacketAttachment inside an IMMessage, and
 * lets the user open it. startActivity stores the caller's GrabRpCallBack in a static field and
 * passes the message as an extra. initView calls initData, which reads the sender, packet info and
 * greeting from the message and calls updateUI to choose labels from the packet status and the
 * session type. Tapping the open icon spins it and calls one of three WalletApi endpoints, chosen
 * by session type and by whether a receiver is specified. On success the credited amount goes into
 * BalanceCache, the outcome goes to the callback and an "RP" event, and after 500 ms the details
 * screen replaces this one.
 */
package com.velsanor.talk.ui.balancewallet.activity;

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
import com.velsanor.talk.ui.wallet.request.WalletApi;
import com.velsanor.talk.ui.wallet.cache.BalanceCache;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.redpacket.GrabRpCallBack;
import com.velsanor.talk.ui.redpacket.bean.RedPacketMessageBean;
import com.velsanor.talk.ui.redpacket.bean.RedPacketResultBean;
import com.velsanor.talk.ui.payment.api.ElasticInterpolator;
import com.jakewharton.rxbinding.view.RxView;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.session.extension.SxyRedPacketAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * @description ----接收零钱红包
 */

public class AcceptSxyRedPacketActivity extends BaseActivity {



    /**
     * Sender display name from NimUserInfoCache, or "" when the sender is not cached.
     */
    private String name;
    /**
     * Read from the "message" extra in initData; null when the activity was started without it.
     */
    private IMMessage message;
    /**
     * Sender account: used to load the avatar and sent with every open request; "" when there is
     * no message.
     */
    private String accid;
    /**
     * Same attachment object that is posted with "RP"; its status is rewritten to "10010" when the
     * packet turns out to be fully taken.
     */
    private SxyRedPacketAttachment redpacket;
    /**
     * Created at construction, so its delayed runnables run on the activity's main thread; used to
     * keep the spin visible for 500 ms before closing.
     */
    private Handler handler = new Handler();
    @BindView(R.id.tv_redpacket_message)
    TextView tv_redpacket_message;
    @BindView(R.id.iv_open_redpacket)
    ImageView iv_open_redpacket;
    @BindView(R.id.iv_redpacket_headshot)
    HeadImageView iv_redpacket_headshot;
    @BindView(R.id.rel_parent)
    RelativeLayout rel_parent;
    @BindView(R.id.rl_redpacket_close)
    RelativeLayout rl_redpacket_close;
    @BindView(R.id.tv_redpacket_name)
    TextView tv_redpacket_name;
    @BindView(R.id.tv_redpacket_blessings)
    TextView tv_redpacket_blessings;
    @BindView(R.id.rl_open_redpacket)
    RelativeLayout rl_open_redpacket;

    @BindView(R.id.rl_redpacket_main)
    RelativeLayout rl_redpacket_main;
    @BindView(R.id.tv_other_redpacket)
    TextView tv_other_redpacket;
    /**
     * Packet info string from getRedpackageinfo, sent to each WalletApi open call.
     */
    private String data;
    /**
     * Greeting text: shown in the blessings label and passed on to the details screen.
     */
    private String rpContent;


    /**
     * Static, so one value is shared by all instances and each startActivity call replaces it;
     * null checks guard every use.
     */
    private static GrabRpCallBack grabRpCallBack;
    private Window window;

    @Override
    public int getLayoutId() {
        return R.layout.act_accept_redpacket;
    }

    @Override
    public void initPresenter() {
    }

    /**
     * Each derived field falls back to "" or null, so updateUI runs only when both the message and
     * its attachment exist. The attachment is cast without a type check, so the message must carry
     * an SxyRedPacketAttachment.
     */
    private void initData() {
        final Intent intent = getIntent();
        if (intent != null) {

            message = (IMMessage) getIntent().getSerializableExtra("message");
            accid = message != null ? message.getFromAccount() : "";

            UserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(accid);
            name = userInfo != null ? userInfo.getName() : "";

            redpacket = message != null ? (SxyRedPacketAttachment)(message.getAttachment()) : null;
            data = redpacket != null ? redpacket.getRedpackageinfo() : "";

            rpContent = redpacket != null ? redpacket.getRpContent() : "";


            if (message != null && redpacket != null) {
                updateUI();
            }
        }
    }

    /**
     * 保存红包金额
     */
    private void saveMoney(RedPacketResultBean redpacketData) {
        // Returns unless the result holds a non-empty receiver list. The loop credits only the
        // first entry whose taccid is the logged-in account. For example, the list [A:1.5, me:2.0,
        // me:3.0] adds "2.0" to BalanceCache and then stops.
        if (redpacketData == null || redpacketData.getResultData() == null || redpacketData.getResultData().getCxuserredpackagelist() == null || redpacketData.getResultData().getCxuserredpackagelist().isEmpty()) {
            return;
        }

        for (RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean redPacketInfo : redpacketData.getResultData().getCxuserredpackagelist()) {
            if (redPacketInfo != null) {
                if (TextUtils.equals(NimUIKit.getAccount(), redPacketInfo.getTaccid())) {
                    BalanceCache.addBalance(redPacketInfo.getMoney() + "");
                    break;
                }
            }
        }
    }


    /**
     * The callback is stored before launch so the new instance can read it. On Lollipop and later
     * the activity starts with a scene transition bundle, which lets the Fade set in onCreate
     * play.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void startActivity(Activity context, IMMessage message, GrabRpCallBack callBack) {
        AcceptSxyRedPacketActivity.grabRpCallBack = callBack;
        Intent intent = new Intent(context, AcceptSxyRedPacketActivity.class);
        intent.putExtra("message", message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(context).toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Sets the labels, button visibility and "RP" posts from the session type and the status code.
     * It returns early if the attachment is missing or has another type.
     */
    private void updateUI() {
        if (message == null || message.getAttachment() == null || !(message.getAttachment() instanceof SxyRedPacketAttachment)) {
            return;
        }
        SxyRedPacketAttachment attachment = (SxyRedPacketAttachment) message.getAttachment();
        int sessionType = message.getSessionType().getValue();
        if (sessionType == SessionTypeEnum.P2P.getValue()) {

            // Either status hides the open button, shows the expired text and posts the message on
            // "RP" so listeners can refresh it.
            if (TextUtils.equals(redpacket.getStatus(), "10144")
                    || TextUtils.equals(redpacket.getStatus(), "10114")) {
                iv_open_redpacket.setVisibility(View.GONE);
                tv_redpacket_blessings.setText("零钱红包已过期");
                mRxManager.post("RP", message);
            } else {
                tv_redpacket_blessings.setText(rpContent);
                // Compares the sender with the current account; the details link is shown only to
                // the sender and only for status "10133".
                boolean isSender = TextUtils.equals(message != null ? message.getFromAccount() : "", UserCache.getAccount());
                if (TextUtils.equals(redpacket.getStatus(), "10133") && isSender) {
                    tv_other_redpacket.setVisibility(View.VISIBLE);
                } else {
                    tv_other_redpacket.setVisibility(View.GONE);
                }
            }
            tv_other_redpacket.setVisibility(View.GONE);

        } else if (message.getSessionType().getValue() == SessionTypeEnum.Team.getValue()) {
            // The status is rewritten to "10010" before posting. Later reads of this attachment
            // therefore take the "10010" branch, which shows the same all-taken text but does not
            // post again.
            if (TextUtils.equals(redpacket.getStatus(), "10117")) {
                redpacket.setStatus("10010");
                tv_redpacket_blessings.setText("手慢了，零钱红包已派完");
                iv_open_redpacket.setVisibility(View.GONE);
                mRxManager.post("RP", message);
            } else if (TextUtils.equals(redpacket.getStatus(), "10119")) {
                // This status still offers the details link, relabelled, while hiding the open
                // button and showing the expired text.
                tv_other_redpacket.setVisibility(View.VISIBLE);
                tv_other_redpacket.setText("查看领取详情 >");
                iv_open_redpacket.setVisibility(View.GONE);
                tv_redpacket_blessings.setText("零钱红包已过期");
                mRxManager.post("RP", message);
            } else if (TextUtils.equals(redpacket.getStatus(), "10010")) {
                iv_open_redpacket.setVisibility(View.GONE);
                tv_redpacket_blessings.setText("手慢了，零钱红包已派完");
            } else {
                tv_redpacket_blessings.setText(rpContent);
                boolean isSender = TextUtils.equals(message != null ? message.getFromAccount() : "", UserCache.getAccount());
                // Same sender rule as the one-to-one case, but keyed on status "10123".
                if (TextUtils.equals(redpacket.getStatus(), "10123") && isSender) {
                    tv_other_redpacket.setVisibility(View.VISIBLE);
                } else {
                    tv_other_redpacket.setVisibility(View.GONE);
                }
            }
        }


        // Reached for every session type that passes the early return, whatever status branch ran.
        iv_redpacket_headshot.loadBuddyAvatar(accid);
        tv_redpacket_name.setText(name);

        // If the packet names a receiver other than the current user, the details link is hidden,
        // overriding the status branches above.
        if (!TextUtils.isEmpty(attachment.getSpecified()) && !TextUtils.equals(attachment.getSpecified(), UserCache.getAccount())) {
            tv_other_redpacket.setVisibility(View.GONE);
        }

        // The random-amount suffix is added only for a group packet with no specified receiver; a
        // one-to-one or directed packet gets the bare text.
        tv_redpacket_message.setText("发了一个" + "零钱红包" + (TextUtils.isEmpty(attachment.getSpecified()) && message.getSessionType() == SessionTypeEnum.Team ? "，金额随机" : ""));
    }

    /**
     * initData runs first so the click handlers below see the message fields. The card then scales
     * from 1.3 to 0.8 over 800 ms with an elastic interpolator.
     */
    @Override
    public void initView() {
        initData();
        final ObjectAnimator animatorX = ObjectAnimator.ofFloat(rl_redpacket_main, "scaleX", 1.3f, 0.8f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(rl_redpacket_main, "scaleY", 1.3f, 0.8f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(new ElasticInterpolator(0.4f));
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
        setSwipeBackEnable(false);
        // Colour 0 is fully transparent, so the previous screen shows around the card.
        getWindow().getDecorView().setBackgroundColor(0);


        // throttleFirst drops repeat taps within one second, so a fast double tap sends a single
        // open request.
        mRxManager.add(RxView.clicks(iv_open_redpacket).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // repeatCount -1 makes the Y rotation loop until cancel() is called; the
                        // delayed success runnables and the failure callbacks stop it.
                        final ObjectAnimator animatorY = ObjectAnimator.ofFloat(iv_open_redpacket, "RotationY", 0F, 360F);
                        animatorY.setDuration(800);
                        animatorY.setRepeatCount(-1);
                        animatorY.start();

                        // With no message nothing is requested, and the spin stops after 500 ms.
                        if (message == null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animatorY.cancel();
                                }
                            }, 500);
                            return;
                        }
                        int sessionType = message.getSessionType().getValue();
                        if (sessionType == SessionTypeEnum.P2P.getValue()) {

                            // One-to-one open: the returned amount is added to the balance only
                            // when its taccid is the logged-in account.
                            WalletApi.queryRedPacketMessage(AppPreferences.getId(), accid, data , AppPreferences.getAccount(),
                                    AppPreferences.getToken(),
                                    new AccountApi.ResultCallback<RedPacketMessageBean>() {
                                        @Override
                                        public void onSuccess(final RedPacketMessageBean bean) {

                                            if (bean != null && bean.getResultData() != null) {
                                                if (TextUtils.equals(NimUIKit.getAccount(), bean.getResultData().getTaccid())) {
                                                    BalanceCache.addBalance(bean.getResultData().getMoney()+"");
                                                }
                                            }

                                            // The 500 ms delay keeps the spin visible. Then result
                                            // code 0 is reported, "RP" is posted, and the details
                                            // screen opens with the message bean before this
                                            // activity finishes.
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (grabRpCallBack != null) {
                                                        grabRpCallBack.grabRpResult(0);
                                                    }
                                                    mRxManager.post("RP", message);

                                                    animatorY.cancel();
                                                    SxyRedPacketMessageActivity.startActivity((Activity) mContext, message, bean, null, rpContent, null);
                                                    finish();
                                                }
                                            }, 500);
                                        }

                                        // On failure the screen stays open with the spin stopped,
                                        // so the user can tap again.
                                        @Override
                                        public void onFailed(String code, String errorMsg) {
                                            animatorY.cancel();
                                            ToastUtils.showShort(errorMsg);
                                        }
                                    });
                        } else if (sessionType == SessionTypeEnum.Team.getValue()) {

                            if(message.getAttachment() == null){
                                return ;
                            }
                            final SxyRedPacketAttachment redPacketAttachment = (SxyRedPacketAttachment) message.getAttachment();

                            if (redPacketAttachment == null) {
                                return;
                            }
                            // An empty specified field selects the plain group endpoint; otherwise
                            // the directed-packet endpoint is called.
                            if (TextUtils.isEmpty(redPacketAttachment.getSpecified())) {
                                // 普通群红包
                                WalletApi.receiveGroupRedPacket(AppPreferences.getId(), accid,
                                        message.getSessionId(), data, AppPreferences.getAccount(),
                                        AppPreferences.getToken(), new AccountApi.ResultCallback<RedPacketResultBean>() {
                                            @Override
                                            public void onSuccess(final RedPacketResultBean bean) {
                                                // The balance is credited right away, before the
                                                // delayed UI step.
                                                saveMoney(bean);
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Reports 0 when every share is taken, for example
                                                        // totalnum 5 and receivenum 5. Otherwise it reports
                                                        // 1, for example 3 of 5 taken; a null bean or result
                                                        // also gives 1.
                                                        if (bean != null && bean.getResultData() != null && bean.getResultData().getTotalnum() == bean.getResultData().getReceivenum()) {
                                                            if (grabRpCallBack != null) {
                                                                grabRpCallBack.grabRpResult(0);
                                                            }
                                                        } else {
                                                            if (grabRpCallBack != null) {
                                                                grabRpCallBack.grabRpResult(1);
                                                            }
                                                        }
                                                        mRxManager.post("RP", message);
                                                        animatorY.cancel();
                                                        SxyRedPacketMessageActivity.startActivity((Activity) mContext, message, null, bean, rpContent, null);
                                                        finish();
                                                    }
                                                }, 500);
                                            }

                                            @Override
                                            public void onFailed(String code, String errorMsg) {
                                                animatorY.cancel();
                                                // Only this exact message text switches the card to
                                                // the all-taken state, sets status "10010" and posts
                                                // "RP"; any other error is only toasted.
                                                if (errorMsg.equals("红包已领完")) {
                                                    iv_open_redpacket.setVisibility(View.GONE);
                                                    tv_redpacket_blessings.setText("手慢了，零钱红包已派完");
                                                    redpacket.setStatus("10010");
                                                    mRxManager.post("RP", message);
                                                }
                                                ToastUtils.showShort(errorMsg);
                                            }
                                        });
                            } else {
                                // Directed group packet: same success and failure flow as the
                                // plain group branch, against a different endpoint.
                                WalletApi.openDirectionalRedPacket(AppPreferences.getId(), accid,
                                        message.getSessionId(), data, AppPreferences.getAccount(),
                                        AppPreferences.getToken(), new AccountApi.ResultCallback<RedPacketResultBean>() {
                                            @Override
                                            public void onSuccess(final RedPacketResultBean bean) {
                                                saveMoney(bean);
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (bean != null && bean.getResultData() != null && bean.getResultData().getTotalnum() == bean.getResultData().getReceivenum()) {
                                                            if (grabRpCallBack != null) {
                                                                grabRpCallBack.grabRpResult(0);
                                                            }
                                                        } else {
                                                            if (grabRpCallBack != null) {
                                                                grabRpCallBack.grabRpResult(1);
                                                            }
                                                        }
                                                        mRxManager.post("RP", message);

                                                        animatorY.cancel();
                                                        SxyRedPacketMessageActivity.startActivity((Activity) mContext, message, null, bean, rpContent, null);
                                                        finish();
                                                    }
                                                }, 500);

                                            }

                                            @Override
                                            public void onFailed(String code, String errorMsg) {
                                                animatorY.cancel();
                                                // The text matched here differs from the one in the
                                                // plain group branch, so each endpoint's all-taken
                                                // message is recognised separately.
                                                if (errorMsg.equals("零钱红包已领完")) {
                                                    iv_open_redpacket.setVisibility(View.GONE);
                                                    tv_redpacket_blessings.setText("手慢了，零钱红包已派完");
                                                    redpacket.setStatus("10010");
                                                    mRxManager.post("RP", message);
                                                }
                                                ToastUtils.showShort(errorMsg);
                                            }
                                        });
                            }
                        }
                    }
                }));

        // The details link fetches group packet info for this packet, opens the details screen
        // with the result and closes this one; on failure it toasts the error and stays.
        mRxManager.add(RxView.clicks(tv_other_redpacket).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        WalletApi.queryGroupRedPacketInfo(redpacket.getRedpackageinfo(), new AccountApi.ResultCallback<RedPacketResultBean>() {
                            @Override
                            public void onSuccess(final RedPacketResultBean bean) {
                                SxyRedPacketMessageActivity.startActivity((Activity) mContext, message, null, bean, rpContent, null);
                                finish();
                            }

                            @Override
                            public void onFailed(String code, String errorMsg) {
                                ToastUtils.showShort(errorMsg);
                            }
                        });
                    }
                }));

    }

    /**
     * Closes with the ap2/ap1 pair as enter and exit animations; the back key and onClickView use
     * the same pair.
     */
    @OnClick({R.id.rl_redpacket_close})
    public void onCloseClick() {
        finish();
        overridePendingTransition(R.anim.ap2, R.anim.ap1);
    }

    /**
     * Same close behaviour as onCloseClick, for any view wired to this method.
     */
    public void onClickView(View view) {
        finish();
        overridePendingTransition(R.anim.ap2, R.anim.ap1);
    }

    /**
     * On Lollipop and later the window gets a translucent status bar and a transparent background
     * so the card floats over the caller. It also gets a 300 ms fade enter transition, which
     * startActivity's scene transition bundle triggers.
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
     * Back finishes with the close animation. The method returns true for every key code, so all
     * key-down events stop here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.ap2, R.anim.ap1);
        }
        return true;
    }
}
