/*
 * Shows the details of a red packet opened from a chat message, for either a one-to-one or a group
 * packet. The static startActivity puts five extras into the intent: the message, the one-to-one
 * detail bean, the group result bean, the display text and a fallback amount. initView calls
 * initData, which reads those extras back, works out the sender's account and display name, and
 * fills the RecyclerView with a header view above the claim list. In a group packet, tapping a
 * claim row opens that claimer's profile, using flags taken from the team cache. onCreate installs
 * a 300 ms fade, so the scene transition that startActivity requests has an enter and an exit
 * effect.
 */
package com.velsanor.talk.ui.balancewallet.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.common.statusbar.StatusBarUtil;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.bean.TeamExpandBean;
import com.velsanor.talk.ui.redpacket.RedPacketDetailsHeadView;
import com.velsanor.talk.ui.redpacket.adapter.FlockRedPacketDetailsAdapter;
import com.velsanor.talk.ui.redpacket.adapter.RedPacketDetailsAdapter;
import com.velsanor.talk.ui.redpacket.bean.RedPacketMessageBean;
import com.velsanor.talk.ui.redpacket.bean.RedPacketResultBean;
import com.velsanor.talk.ui.team.activity.UserDataActivity;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.widget.MyToolbar;
import com.google.gson.Gson;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.extension.SxyRedPacketOpenedAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * desc 红包消息界面，查看自己的红包详情
 */
public class SxyRedPacketMessageActivity extends BaseActivity {
    @BindView(R.id.rv_redpacket)
    RecyclerView rv_redpacket;
    @BindView(R.id.myToolbar)
    MyToolbar toolbar;
    @BindView(R.id.rl_redpacket_back)
    RelativeLayout rl_redpacket_back;
    /**
     * Set only in the one-to-one branch of initData; the group branch builds its own local adapter
     * instead.
     */
    private RedPacketDetailsAdapter redPacketDetailsAdapter;
    private IMMessage message;
    private RedPacketDetailsHeadView redPacketDetailsHeadView;
    /**
     * Set only for one-to-one packets, and only when a data extra was passed.
     */
    private RedPacketMessageBean.ResultDataBean resultData;
    /**
     * Handed to the header view. It is an empty string when there is no message, and stays null if
     * the bean extra it should come from is missing.
     */
    private String fromAccount;//消息发送人
    /**
     * Filled only for group packets.
     */
    private RedPacketResultBean redPacketResultBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sxyredpacket_message;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * 给当前窗体添加头部占位条
     */
    private void addStatusBarView() {
        // Appended as the last child of android.R.id.content and given the toolbar's red colour,
        // so the area behind the status bar matches the toolbar.
        View view = new View(this);
        view.setBackgroundColor(getResources().getColor(R.color.red_packet));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.getStatusBarHeight(this));//占位条高度等于状态栏高度
        ((ViewGroup) findViewById(android.R.id.content)).addView(view, params);
    }

    /**
     * Text shown in the header; it is read from the intent and may be null.
     */
    private String rpContent;

    /**
     * Called from initView before the toolbar is set up, so the adapters and the header exist
     * before the rest of the screen is styled.
     */
    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_redpacket.setLayoutManager(layoutManager);
        rv_redpacket.setHasFixedSize(true);//是否固定宽高
        if (getIntent() != null) {
            message = (IMMessage) getIntent().getSerializableExtra("message");
            rpContent = getIntent().getStringExtra("rpContent");
            // Plain packet messages use the message's own sender. For an opened-packet attachment,
            // the sender is read from the faccid of the bean that matches the session type.
            if (message == null || !(message.getAttachment() instanceof SxyRedPacketOpenedAttachment)) {
                fromAccount = message != null ? message.getFromAccount() : "";
            } else {
                if (message.getSessionType().getValue() == 0) {//单聊红包
                    if (getIntent() != null && getIntent().hasExtra("data")) {
                        RedPacketMessageBean data = (RedPacketMessageBean) getIntent().getSerializableExtra("data");
                        if (data != null && data.getResultData() != null)
                            fromAccount = data.getResultData().getFaccid();//消息发送人
                    }
                } else {//群聊红包
                    if (getIntent() != null && getIntent().hasExtra("redPacketResultBean")) {
                        RedPacketResultBean redBean = (RedPacketResultBean) getIntent().getSerializableExtra("redPacketResultBean");
                        if (redBean != null && redBean.getResultData() != null)
                            fromAccount = redBean.getResultData().getFaccid();//消息发送人
                    }
                }
            }
            UserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(fromAccount);
            // Despite its name, this holds the sender's display name, falling back to the raw
            // account when the user cache has no entry.
            String createDate = userInfo != null ? userInfo.getName() : fromAccount;

            // Without a session type no layout can be chosen, so the list is left without an
            // adapter.
            if (this.message == null || this.message.getSessionType() == null) return;
            switch (this.message.getSessionType().getValue()) {//message.getSessionType()为红包(单聊红包or群聊红包)类型
                case 0:// 个人红包
                    RedPacketMessageBean redpacketMessageBean = (RedPacketMessageBean) getIntent().getSerializableExtra("data");
                    if (redpacketMessageBean != null) {
                        resultData = redpacketMessageBean.getResultData();
                        List<RedPacketMessageBean.ResultDataBean> resultDataList = new ArrayList<>();
                        // Wraps the single detail record in a one-item list so the list adapter
                        // can show it.
                        resultDataList.add(resultData);
                        redPacketDetailsAdapter = new RedPacketDetailsAdapter(SxyRedPacketMessageActivity.this, resultDataList);
                        redPacketDetailsHeadView = new RedPacketDetailsHeadView(SxyRedPacketMessageActivity.this, fromAccount,
                                createDate, redpacketMessageBean.getResultData(), null, rpContent, null, true);
                    } else {//没有传入data时使用传入的金额
                        // No detail bean exists here, so the header shows this string amount taken
                        // from the intent.
                        String finishedMoney = getIntent().getStringExtra("money");
                        redPacketDetailsHeadView = new RedPacketDetailsHeadView(SxyRedPacketMessageActivity.this, fromAccount,
                                createDate, null, null, rpContent, finishedMoney, true);
                        redPacketDetailsAdapter = new RedPacketDetailsAdapter(SxyRedPacketMessageActivity.this, null);
                    }
                    // Shared by both one-to-one paths; the header sits above a list that may be
                    // empty.
                    redPacketDetailsAdapter.addHeaderView(redPacketDetailsHeadView);
                    rv_redpacket.setAdapter(redPacketDetailsAdapter);
                    break;
                case 1:// 群里红包
                    redPacketResultBean = (RedPacketResultBean) getIntent().getSerializableExtra("redPacketResultBean");
                    // Missing group data returns early and leaves the list with no adapter.
                    if (redPacketResultBean == null || redPacketResultBean.getResultData() == null) return;
                    final List<RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean>
                            redPacketList = redPacketResultBean.getResultData().getCxuserredpackagelist();//已领取的红包列表
                    if (redPacketList == null)
                        return;
                    RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean bestMoneyBean = null;
                    double leftMoney = 0.00;
                    // A single pass sums every claimed amount and keeps the strictly largest, so
                    // on a tie the first claimer stays best. For example, claims of 1.20, 3.50 and
                    // 3.50 give a sum of 8.20, and the first 3.50 entry is best. If no amount is
                    // above 0, the best bean stays null.
                    for (RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean bean : redPacketList) {
                        leftMoney += bean.getMoney();
                        double bestMoney = bestMoneyBean == null ? 0.0 : bestMoneyBean.getMoney();
                        if (bestMoney < bean.getMoney()) {
                            bestMoneyBean = bean;
                        }
                    }
                    // The last argument is true only when the number of claims equals the packet's
                    // total count, meaning every share has been taken.
                    FlockRedPacketDetailsAdapter flockRedPacketDetailsAdapter = new FlockRedPacketDetailsAdapter(this, redPacketList, bestMoneyBean,
                            redPacketResultBean.getResultData().getTotalnum() == redPacketList.size());
                    // The summed amount is formatted with two decimals, so 8.2 becomes "8.20". It
                    // is passed to the header together with the total fee.
                    redPacketDetailsHeadView = new RedPacketDetailsHeadView(this, fromAccount,
                            createDate, null, redPacketResultBean.getResultData(), rpContent, redPacketResultBean.getResultData().getTotalfee(),
                            new DecimalFormat("0.00").format(leftMoney), true);
                    flockRedPacketDetailsAdapter.addHeaderView(redPacketDetailsHeadView);
                    rv_redpacket.setAdapter(flockRedPacketDetailsAdapter);
                    // The listener captures the final redPacketList, so click positions are looked
                    // up in the same list the adapter shows.
                    flockRedPacketDetailsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            if (null == SxyRedPacketMessageActivity.this.message)
                                return;
                            if (BaseUtil.isEmpty(redPacketList))
                                return;
                            // Ignores positions past the end of the claim list.
                            if (redPacketList.size() <= position)
                                return;
                            // The current user's membership in this team; its role decides whether
                            // the profile opens with manager rights.
                            TeamMember teamDataCache = TeamDataCache.getInstance().getTeamMember(SxyRedPacketMessageActivity.this.message.getSessionId(), UserCache.getAccount());
                            Team teamById = TeamDataCache.getInstance().getTeamById(SxyRedPacketMessageActivity.this.message.getSessionId());
                            TeamExpandBean expandBean = null;
                            // The team extension is JSON. If parsing yields null, or any exception
                            // is thrown while reading or parsing it, a default TeamExpandBean is
                            // used so the flag lookup below always has a bean.
                            try {
                                expandBean = new Gson().fromJson(teamById.getExtension(), TeamExpandBean.class);
                                if (expandBean == null) {
                                    expandBean = new TeamExpandBean();
                                }
                            } catch (Exception e) {
                                if (expandBean == null) {
                                    expandBean = new TeamExpandBean();
                                }
                                e.printStackTrace();
                            }
                            // Opens the tapped claimer's profile. The first flag is true when the
                            // current user is a manager or the owner of the team; the second is
                            // true when the team's extend flag equals "1".
                            UserDataActivity.startActivityForResult(SxyRedPacketMessageActivity.this, redPacketList.get(position).getTaccid(), "群聊",
                                    teamDataCache != null && (teamDataCache.getType() == TeamMemberType.Manager || teamDataCache.getType() == TeamMemberType.Owner),
                                    TextUtils.equals("1", expandBean.getExtendFlag()), 0);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Entry point for this screen; it does nothing if the caller is null or finishing. Any extra
     * may be null, and initData reads only the ones that match the message's session type.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void startActivity(Activity activity, IMMessage message, RedPacketMessageBean bean, RedPacketResultBean bean1, String rpContent, String money) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, SxyRedPacketMessageActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("data", bean);
        intent.putExtra("redPacketResultBean", bean1);
        intent.putExtra("rpContent", rpContent);
        intent.putExtra("money", money);

        // On Lollipop and later, the scene-transition bundle makes the fade set in onCreate play
        // when the screen opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());//toBundle()转变成bundle
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void initView() {
        // Data and adapters are set up before the toolbar and status bar are styled.
        initData();
        StatusBarUtil.setStatusBarStyle(this, false);
        toolbar.setBackgroundColor(getResources().getColor(R.color.red_packet));
        ToolBarOptions options = new ToolBarOptions();
        // Only the back control is requested on the toolbar.
        options.isNeedClose = false;
        options.isNeedBack = true;
        options.isNeedNavigate = false;
        this.setToolBar(toolbar, options, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        addStatusBarView();
        // A separate back area in the layout that also closes the screen.
        rl_redpacket_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window transitions exist only from Lollipop onward, so older devices open this screen
        // without the fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //加载transition类中的Fade值
            TransitionInflater inflater = TransitionInflater.from(this);
            Transition fade = inflater.inflateTransition(android.R.transition.fade);
            // The same 300 ms fade is used for both entering and leaving.
            fade.setDuration(300);
            window.setEnterTransition(fade);    //进入效果
            window.setExitTransition(fade);     //退出效果
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen. The method returns true for every key, so no key event is
        // passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }
}
