/*
 * Shows the details of an opened red packet. startActivity packs the message, the result beans,
 * the text and the amount into an Intent and opens this screen with a fade scene transition.
 * initView calls initData, which picks the sender and builds either a one-row
 * RedPacketDetailsAdapter or a FlockRedPacketDetailsAdapter, depending on the message's session
 * type value. Each adapter gets a RedPacketDetailsHeadView header. In the list branch, tapping a
 * row opens that receiver's profile, passing flags read from the team cache.
 */
package com.velsanor.talk.ui.redpacket.activity;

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
import com.netease.nim.uikit.session.extension.NewRedPacketOpenedAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NewRedPacketMessageActivity extends BaseActivity {

    @BindView(R.id.rv_redpacket)
    RecyclerView rv_redpacket;
    @BindView(R.id.myToolbar)
    MyToolbar toolbar;
    @BindView(R.id.rl_redpacket_back)
    RelativeLayout rl_redpacket_back;
    private RedPacketDetailsHeadView redPacketDetailsHeadView;
    private RedPacketDetailsAdapter redPacketDetailsAdapter;
    /**
     * The message is read from the "message" extra; its session type value selects the branch in
     * initData, and its session id is used as the team id when a row is clicked.
     */
    private IMMessage message;
    private String rpContent;
    private RedPacketMessageBean.ResultDataBean resultData;
    /**
     * The sender account shown in the header: the faccid from the matching result bean when the
     * attachment is an opened red packet, otherwise the message's own sender. It stays null if
     * that bean is absent.
     */
    private String fromAccount;
    private RedPacketResultBean redPacketResultBean;

    /**
     * Adds a view one status bar high, in the red_packet color, to the window's content container.
     * It is added after the layout, so it sits on top of the layout's upper edge and fills in
     * behind the status bar.
     */
    private void addStatusBarView() {
        View mStatusBarView = new View(this);
        mStatusBarView.setBackgroundColor(getResources().getColor(R.color.red_packet));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(this));
        ViewGroup decorView = (ViewGroup) ((this).findViewById(Window.ID_ANDROID_CONTENT));
        decorView.addView(mStatusBarView, layoutParams);
    }

    @Override
    public void initPresenter() {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fade lasts 300 ms and is used for both entering and leaving, matching the scene
        // transition that startActivity requests on the same API levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            Transition transition = TransitionInflater.from(this).inflateTransition(android.R.transition.fade);
            transition.setDuration(300);
            window.setEnterTransition(transition);
            window.setExitTransition(transition);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_redpacket_message;
    }

    @Override
    public void initView() {
        // Data and adapters are set up before the toolbar and status bar view are styled.
        initData();
        StatusBarUtil.setStatusBarStyle(this, false);
        toolbar.setBackgroundColor(getResources().getColor(R.color.red_packet));
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.isNeedClose = false;
        toolBarOptions.isNeedBack = true;
        toolBarOptions.isNeedNavigate = false;
        // The listener given to the toolbar does nothing, so back handling relies on
        // rl_redpacket_back and onKeyDown.
        setToolBar(toolbar, toolBarOptions,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

        addStatusBarView();
        rl_redpacket_back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_redpacket.setLayoutManager(layoutManager);
        rv_redpacket.setHasFixedSize(true);
        // max and totalMoney are only filled in by the session type 1 branch, while it walks the
        // claim list.
        double max = 0.00;
        double totalMoney = 0.00;
        if (getIntent() != null) {
            message = (IMMessage) getIntent().getSerializableExtra("message");
            rpContent = getIntent().getStringExtra("rpContent");
            if (message != null && message.getAttachment() instanceof NewRedPacketOpenedAttachment) {
                // The sender is taken from the "data" bean for session type 0 and from the
                // "redPacketResultBean" extra otherwise, matching the extras each branch below
                // reads.
                if (message.getSessionType().getValue() == 0) {
                    if (getIntent() != null && getIntent().hasExtra("data")) {
                        RedPacketMessageBean redPacketMessageBean = (RedPacketMessageBean) getIntent().getSerializableExtra("data");
                        if (redPacketMessageBean != null && redPacketMessageBean.getResultData() != null)
                            fromAccount = redPacketMessageBean.getResultData().getFaccid();
                    }
                } else {
                    if (getIntent() != null && getIntent().hasExtra("redPacketResultBean")) {
                        RedPacketResultBean redPacketResultBean = (RedPacketResultBean) getIntent().getSerializableExtra("redPacketResultBean");
                        if (redPacketResultBean != null && redPacketResultBean.getResultData() != null)
                            fromAccount = redPacketResultBean.getResultData().getFaccid();
                    }
                }
            } else {
                // A null message gives an empty account here, and the method returns just below
                // before any adapter is set.
                fromAccount = (message != null ? message.getFromAccount() : "");
            }

            UserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(fromAccount);
            // Falls back to the raw account when the user cache has no entry for it.
            String userName = userInfo != null ? userInfo.getName() : fromAccount;
            if (message == null || message.getSessionType() == null) {
                return;
            }
            // Only the values 0 and 1 are handled. For any other value, or an early return, the
            // RecyclerView is left without an adapter.
            switch (message.getSessionType().getValue()) {
                case 0:
                    RedPacketMessageBean redPacketMessageBean = (RedPacketMessageBean) getIntent().getSerializableExtra("data");
                    // With no bean, the header shows the "money" extra instead and the adapter
                    // gets a null list.
                    if (redPacketMessageBean != null) {
                        resultData = redPacketMessageBean.getResultData();
                        List<RedPacketMessageBean.ResultDataBean> resultDataBeans = new ArrayList<>();
                        resultDataBeans.add(resultData);
                        redPacketDetailsAdapter = new RedPacketDetailsAdapter(this, resultDataBeans);
                        redPacketDetailsHeadView = new RedPacketDetailsHeadView(this, fromAccount, userName, redPacketMessageBean.getResultData(), null, rpContent, null);
                    } else {
                        String money = getIntent().getStringExtra("money");
                        redPacketDetailsHeadView = new RedPacketDetailsHeadView(this, fromAccount, userName, null, null, rpContent, money);
                        redPacketDetailsAdapter = new RedPacketDetailsAdapter(this, null);
                    }
                    redPacketDetailsAdapter.addHeaderView(redPacketDetailsHeadView);
                    rv_redpacket.setAdapter(redPacketDetailsAdapter);
                    break;
                case 1:
                    redPacketResultBean = (RedPacketResultBean) getIntent().getSerializableExtra("redPacketResultBean");
                    if (redPacketResultBean == null) {
                        return;
                    }
                    if (redPacketResultBean.getResultData() == null) {
                        return;
                    }
                    // This is the list of claims. Its size is compared with getTotalnum below to
                    // tell whether every packet is taken.
                    List<RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean> cxuserredpackagelist = redPacketResultBean.getResultData().getCxuserredpackagelist();
                    if (cxuserredpackagelist == null) {
                        return;
                    }
                    // Tracks the single largest claim, so the adapter can mark it.
                    RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean maxBean = null; // 领取红包最多的人Bean
                    for (RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean redPacketListBean : cxuserredpackagelist) {
                        totalMoney += redPacketListBean.getMoney();
                        // max is recomputed from the current best on every pass, and only a
                        // strictly larger amount replaces it, so ties keep the earliest entry.
                        // Claims of 1.20, 3.50 and 3.50 give the second entry as maxBean and a
                        // totalMoney of 8.20.
                        max = maxBean == null ? 0.00 : maxBean.getMoney();
                        if (max < redPacketListBean.getMoney()) {
                            maxBean = redPacketListBean; // 领取红包最多的人Bean
                        }
                    }


                    // last argument: true when every packet has been claimed
                    FlockRedPacketDetailsAdapter flockRedPacketDetailsAdapter = new FlockRedPacketDetailsAdapter(this, cxuserredpackagelist, maxBean,
                            redPacketResultBean.getResultData().getTotalnum() == cxuserredpackagelist.size() ? true : false);
                    // The header receives the total fee from the server and the claimed sum,
                    // formatted with DecimalFormat "0.00" (8.2 becomes "8.20").
                    redPacketDetailsHeadView = new RedPacketDetailsHeadView(this, fromAccount, userName, null,
                            redPacketResultBean.getResultData(), rpContent,
                            redPacketResultBean.getResultData().getTotalfee(), new DecimalFormat("0.00").format(totalMoney));
                    flockRedPacketDetailsAdapter.addHeaderView(redPacketDetailsHeadView);
                    rv_redpacket.setAdapter(flockRedPacketDetailsAdapter);

                    flockRedPacketDetailsAdapter.setOnItemClickListener(
                            new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                                    // The guards stop a tap on a stale or out-of-range position
                                    // from reaching cxuserredpackagelist.get.
                                    if (message == null) {
                                        return;
                                    }
                                    if (BaseUtil.isEmpty(cxuserredpackagelist)) {
                                        return;
                                    }
                                    if (cxuserredpackagelist.size() <= position) {
                                        return;
                                    }
                                    // Both lookups use the session id as the team id. The member
                                    // entry is the current user, and it decides whether the
                                    // profile screen gets the manager/owner flag.
                                    TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(message.getSessionId(), UserCache.getAccount());
                                    Team teamById = TeamDataCache.getInstance().getTeamById(message.getSessionId());
                                    TeamExpandBean teamExpandBean = null;
                                    // If the team is not cached, teamById is null. The resulting
                                    // exception is caught, and an empty TeamExpandBean is used,
                                    // the same as when the extension JSON parses to null.
                                    try {
                                        teamExpandBean = new Gson().fromJson(teamById.getExtension(), TeamExpandBean.class);
                                        if (teamExpandBean == null) {
                                            teamExpandBean = new TeamExpandBean();
                                        }
                                    } catch (Exception e) {
                                        if (teamExpandBean == null) {
                                            teamExpandBean = new TeamExpandBean();
                                        }
                                        e.printStackTrace();
                                    }
                                    // The silent flag is true only when the team extension's
                                    // silentFlag equals "1". The fixed label string and request
                                    // code 0 go to UserDataActivity as given.
                                    UserDataActivity.startActivityForResult(NewRedPacketMessageActivity.this, cxuserredpackagelist.get(position).getTaccid(), "群聊", (teamMember != null && (teamMember.getType() == TeamMemberType.Manager || teamMember.getType() == TeamMemberType.Owner)), TextUtils.equals("1", teamExpandBean.getSilentFlag()), 0);
                                }
                            }
                    );
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every key consumes all key events, not just Back; Back additionally
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void startActivity(Activity context, IMMessage message, RedPacketMessageBean resultDataBean, RedPacketResultBean redPacketResultBean, String rpContent, String money) {
        if (context == null || context.isFinishing())
            return;
        Intent intent = new Intent(context, NewRedPacketMessageActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("data", resultDataBean);
        intent.putExtra("redPacketResultBean", redPacketResultBean);
        intent.putExtra("rpContent", rpContent);
        intent.putExtra("money", money);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The scene transition bundle lets the fade set in onCreate run between the two
            // activities.
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(context);
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
    }


}
