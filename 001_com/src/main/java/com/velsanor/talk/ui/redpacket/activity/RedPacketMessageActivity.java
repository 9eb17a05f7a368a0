/*
 * Shows the details screen for a red-packet message. The launching Intent supplies the IM message,
 * the greeting text, and either a single-packet bean or a group result bean, and initData picks
 * the sender account from these. It then fills the RecyclerView with a header view plus one
 * adapter. Session type value 0 uses RedPacketDetailsAdapter over one result, and value 1 uses
 * FlockRedPacketDetailsAdapter over the claim list, with totals computed here. Callers go through
 * the static startActivity, which stores the extras under the same keys initData reads. onCreate
 * installs a 300 ms fade for entering and exiting on API 21 and above.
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
import com.netease.nim.uikit.session.extension.RedPacketOpenedAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RedPacketMessageActivity extends BaseActivity {
    /**
     * The three view fields are assigned by RedPacketMessageActivity_ViewBinding from these layout
     * ids and set back to null on unbind.
     */
    @BindView(R.id.rv_redpacket)
    RecyclerView rv_redpacket;
    @BindView(R.id.myToolbar)
    MyToolbar toolbar;
    @BindView(R.id.rl_redpacket_back)
    RelativeLayout rl_redpacket_back;
    private RedPacketDetailsAdapter redPacketDetailsAdapter;
    /**
     * Set only in the group branch of initData; it is null for one-to-one sessions.
     */
    private RedPacketResultBean redPacketResultBean;
    private IMMessage message;
    /**
     * Sender account chosen in initData; it is the key for the user-info lookup and is passed to
     * the header view.
     */
    private String fromAccount;
    private String rpContent;

    private RedPacketDetailsHeadView redPacketDetailsHeadView;
    /**
     * The single-packet result, set only when the session type value is 0 and the data extra is
     * present.
     */
    private RedPacketMessageBean.ResultDataBean resultData;

    /**
     * Adds a red_packet-coloured view, as tall as the status bar, to the window's content root so
     * the status bar area matches the toolbar colour.
     */
    private void addStatusBarView() {
        View statusBarView = new View(this);
        statusBarView.setBackgroundColor(this.getResources().getColor(R.color.red_packet));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.getStatusBarHeight(this));
        ViewGroup contentView = findViewById(android.R.id.content);
        contentView.addView(statusBarView, lp);
    }

    /**
     * Builds the whole list in one pass. Any early return leaves the RecyclerView without an
     * adapter, so the screen stays empty.
     */
    private void initData() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_redpacket.setLayoutManager(linearLayoutManager);
        rv_redpacket.setHasFixedSize(true);
        if (getIntent() != null) {
            message = (IMMessage) getIntent().getSerializableExtra("message");
            rpContent = getIntent().getStringExtra("rpContent");


            // For an opened-packet attachment, the account comes from the bean's faccid rather
            // than the message's from-account. If the matching extra or its result data is
            // missing, fromAccount stays null.
            if (message != null && message.getAttachment() instanceof RedPacketOpenedAttachment) {
                // Session type value 0 reads the "data" extra, and every other value reads
                // "redPacketResultBean". This mirrors the switch below.
                if (message.getSessionType().getValue() == 0) {
                    if (getIntent() != null && getIntent().hasExtra("data")) {

                        RedPacketMessageBean redPacketMessageBean = (RedPacketMessageBean) getIntent().getSerializableExtra("data");
                        if (redPacketMessageBean != null && redPacketMessageBean.getResultData() != null) {
                            fromAccount = redPacketMessageBean.getResultData().getFaccid();
                        }

                    }
                } else {
                    if (getIntent() != null && getIntent().hasExtra("redPacketResultBean")) {
                        RedPacketResultBean redPacketResultBean = (RedPacketResultBean) getIntent().getSerializableExtra("redPacketResultBean");
                        if (redPacketResultBean != null && redPacketResultBean.getResultData() != null) {
                            fromAccount = redPacketResultBean.getResultData().getFaccid();
                        }

                    }
                }
            } else {
                // Falls back to an empty account when no message was passed.
                fromAccount = message != null ? message.getFromAccount() : "";
            }


            UserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(fromAccount);
            // The nickname defaults to the raw account id when the user cache has no entry for it.
            String nickName = fromAccount;
            if (userInfo != null) {
                nickName = userInfo.getName();
            }
            // Only session type values 0 and 1 are handled. Any other value leaves the list
            // without an adapter.
            if (message != null && message.getSessionType() != null)
                switch (message.getSessionType().getValue()) {
                    case 0: {
                        RedPacketMessageBean redPacketMessageBean = (RedPacketMessageBean) getIntent().getSerializableExtra("data");
                        if (redPacketMessageBean != null) {
                            resultData = redPacketMessageBean.getResultData();
                            List<RedPacketMessageBean.ResultDataBean> resultDataBeans = new ArrayList<>();
                            resultDataBeans.add(resultData);
                            redPacketDetailsAdapter = new RedPacketDetailsAdapter(this, resultDataBeans);
                            // The header gets the single result and no group data or money string.
                            // In the else branch it gets the "money" extra instead, while the
                            // adapter gets a null list.
                            redPacketDetailsHeadView = new RedPacketDetailsHeadView(this, fromAccount, nickName, redPacketMessageBean.getResultData(), null, rpContent, null);
                        } else {
                            String money = getIntent().getStringExtra("money");
                            redPacketDetailsHeadView = new RedPacketDetailsHeadView(this, fromAccount, nickName, null, null, rpContent, money);
                            redPacketDetailsAdapter = new RedPacketDetailsAdapter(RedPacketMessageActivity.this, null);
                        }


                        // The header must be attached before setAdapter so it shows as the first
                        // row.
                        redPacketDetailsAdapter.addHeaderView(redPacketDetailsHeadView);
                        rv_redpacket.setAdapter(redPacketDetailsAdapter);

                        break;
                    }
                    case 1: {
                        // The group branch needs both the result bean and its result data; without
                        // them it returns before any adapter is set.
                        redPacketResultBean = (RedPacketResultBean) getIntent().getSerializableExtra("redPacketResultBean");
                        if (redPacketResultBean == null || redPacketResultBean.getResultData() == null) {
                            return;
                        }
                        List<RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean> cxuserredpackagelist = redPacketResultBean.getResultData().getCxuserredpackagelist();
                        if (cxuserredpackagelist == null) return;
                        // A single pass sums every claim and keeps the largest. For example,
                        // claims of 1.20, 3.50 and 3.50 give a total of 8.20, and maxBean is the
                        // first 3.50, because the strict < keeps the earlier one on a tie. If
                        // every claim is 0, maxBean stays null.
                        double totalMoney = 0d;
                        RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean maxBean = null;
                        for (RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean cx : cxuserredpackagelist) {
                            totalMoney += cx.getMoney();
                            double maxBeanMoney = maxBean == null ? 0 : maxBean.getMoney();
                            if (maxBeanMoney < cx.getMoney()) {
                                maxBean = cx;
                            }
                        }
                        // The last argument is true only when getTotalnum() equals the number of
                        // entries in the claim list.
                        FlockRedPacketDetailsAdapter flockRedPacketDetailsAdapter = new FlockRedPacketDetailsAdapter(RedPacketMessageActivity.this,
                                cxuserredpackagelist, maxBean, redPacketResultBean.getResultData().getTotalnum() != cxuserredpackagelist.size() ? false : true);
                        // The claimed total is formatted with two decimals, so 8.2 becomes "8.20".
                        // It is passed alongside the packet's own totalfee.
                        redPacketDetailsHeadView = new RedPacketDetailsHeadView(this, fromAccount, nickName, null, redPacketResultBean.getResultData(), rpContent, redPacketResultBean.getResultData().getTotalfee(), new DecimalFormat("0.00").format(totalMoney));
                        flockRedPacketDetailsAdapter.addHeaderView(redPacketDetailsHeadView);
                        rv_redpacket.setAdapter(flockRedPacketDetailsAdapter);
                        flockRedPacketDetailsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // These guards stop the handler before
                                // cxuserredpackagelist.get(position) when there is no message, the
                                // list is empty, or the position lies past its end.
                                if (message == null) return;
                                if (BaseUtil.isEmpty(cxuserredpackagelist)) {
                                    return;
                                }
                                if (cxuserredpackagelist.size() <= position) {
                                    return;
                                }
                                // The current user's membership in this team decides the
                                // manager-or-owner flag passed to UserDataActivity.
                                TeamMember member = TeamDataCache.getInstance().getTeamMember(message.getSessionId(), UserCache.getAccount());
                                Team team = TeamDataCache.getInstance().getTeamById(message.getSessionId());
                                TeamExpandBean expandBean = null;
                                // Parses the team extension as JSON. Any exception, including one
                                // from a missing team, or a null parse result falls back to a new
                                // TeamExpandBean, so getFlag() below always has an object to read.
                                try {
                                    expandBean = new Gson().fromJson(team.getExtension(), TeamExpandBean.class);
                                    if (expandBean == null)
                                        expandBean = new TeamExpandBean();
                                } catch (Exception e) {
                                    if (expandBean == null)
                                        expandBean = new TeamExpandBean();
                                    e.printStackTrace();
                                }
                                // Opens the profile of the tapped claimer's taccid. The fifth
                                // argument is true only when the team's flag equals "1".
                                UserDataActivity.startActivityForResult(RedPacketMessageActivity.this, cxuserredpackagelist.get(position).getTaccid(), "群聊", member != null && (member.getType() == TeamMemberType.Manager || member.getType() == TeamMemberType.Owner) ? true : false, TextUtils.equals("1", expandBean.getFlag()), 0);
                            }
                        });
                        break;
                    }
                }

        }
    }


    /**
     * Does nothing for a null or finishing activity. All five extras are stored even when null,
     * and initData reads them back under the same keys.
     */
    @TargetApi(21)
    public static void startActivity(Activity activity, IMMessage message, RedPacketMessageBean redPacketMessageBean, RedPacketResultBean redPacketResultBean, String rpcontent, String money) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, RedPacketMessageActivity.class);

            intent.putExtra("message", message);
            intent.putExtra("data", redPacketMessageBean);
            intent.putExtra("redPacketResultBean", redPacketResultBean);
            intent.putExtra("rpContent", rpcontent);
            intent.putExtra("money", money);

            // The scene-transition bundle is what lets the fade set in onCreate run; older
            // releases start the activity plainly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
            } else {
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_redpacket_message;
    }

    @Override
    public void initView() {
        // initData runs before the toolbar and status bar setup, so the list contents are decided
        // first.
        initData();
        StatusBarUtil.setStatusBarStyle(RedPacketMessageActivity.this, false);
        toolbar.setBackgroundColor(getResources().getColor(R.color.red_packet));
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.isNeedClose = false;
        toolBarOptions.isNeedBack = true;
        toolBarOptions.isNeedNavigate = false;
        // The toolbar's click listener is empty. Closing is handled by rl_redpacket_back and
        // onKeyDown.
        setToolBar(toolbar, toolBarOptions, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        addStatusBarView();
        rl_redpacket_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initPresenter() {
    }

    @TargetApi(21)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The local named explode holds the platform fade transition, shortened to 300 ms and
            // used for both enter and exit.
            Transition explode = TransitionInflater.from(this).inflateTransition(android.R.transition.fade);
            explode.setDuration(300);
            //设置进入过渡动画效果
            window.setEnterTransition(explode);
            //设置退出过渡动画效果
            window.setExitTransition(explode);
        }
    }

    /**
     * Returns true for every key, so all key events are consumed here. Only back does anything,
     * and it finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }
}
