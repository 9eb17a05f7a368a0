package com.velsanor.talk.ui.cxim.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.cxim.adapter.GroupNoticeAdapter;
import com.velsanor.talk.ui.cxim.bean.GroupNoticeResultEntity;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.velsanor.talk.widget.MyToolbar;
import com.selbelia.mpImSdk.Bean.ApplyGroupBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GeneralCallback;
import com.selbelia.mpImSdk.Remote.GetGroupApplyListCallBack;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.reminder.ReminderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 群通知：the applications to join groups, those to the groups I manage (to agree) and my own
 * (their state), split into the last three days and older, as the friend-request list is.
 */
public class TeamNewMsgNoticeActivity extends BaseActivity {

    /**
     * The list reloads in onResume, so a decision taken on the approval screen shows once this
     * screen is back; no result handling is needed for it.
     */
    private static final int REQUEST_CODE_DEAL = 1;

    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.empty)
    TextView empty;

    private GroupNoticeAdapter mGroupNoticeAdapter;
    /**
     * Groups in display order, recent first. The adapter gets this same list, and click positions
     * index straight into it, so it must only change together with setmGroups.
     */
    private final List<GroupNoticeResultEntity> mGroupNoticeResultEntities = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, TeamNewMsgNoticeActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_new_msg_notice;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
        mGroupNoticeAdapter = new GroupNoticeAdapter(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(mGroupNoticeAdapter);
        mGroupNoticeAdapter.setOnItemClickListener(new GroupNoticeAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int groupPosition, int childPosition) {
                // Drops a second tap that comes too soon, so the approval screen is not opened
                // twice.
                if (BaseUtil.isRapidClick()) return;
                ApplyGroupBean bean = mGroupNoticeResultEntities.get(groupPosition).getChildren().get(childPosition);
                if (bean.getManage() == 1) {
                    ManagerApprovalAgreeRejectActivity.startForResult(TeamNewMsgNoticeActivity.this, bean, REQUEST_CODE_DEAL);
                }
            }

            @Override
            public void onLongClick(int groupPosition, int childPosition) {
                showDeleteDialog(groupPosition, childPosition);
            }

            @Override
            public void onViewClick(int groupPosition, int childPosition) {
                if (BaseUtil.isRapidClick()) return;
                ApplyGroupBean bean = mGroupNoticeResultEntities.get(groupPosition).getChildren().get(childPosition);
                if (bean.getManage() == 1 && bean.getStatus() == 0) {
                    agree(bean, groupPosition, childPosition);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unread count is cleared each time the screen shows, and the list is fetched again
        // because applications may have changed meanwhile.
        ReminderManager.getInstance().clearTeamNewMsgNoticeUnreadNum();
        initData();
    }

    private void initData() {
        ChatManager.Instance().getGroupApplyList(new GetGroupApplyListCallBack() {
            @Override
            public void onSuccess(List<ApplyGroupBean> list) {
                // setData touches views, so the callback result is handed to the UI thread.
                runOnUiThread(() -> setData(list));
            }

            @Override
            public void onFail(int code, String message) {
                runOnUiThread(() -> showError(code, message));
            }
        });
    }

    private void setData(List<ApplyGroupBean> list) {
        mGroupNoticeResultEntities.clear();
        // Cutoff is three days before now, in milliseconds. With now = 1,000,000,000,000 it is
        // 999,740,800,000 (3 × 86,400,000 less). A time exactly at the cutoff counts as recent.
        long oldTime = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS * 3;
        ArrayList<ApplyGroupBean> recent = new ArrayList<>();
        ArrayList<ApplyGroupBean> older = new ArrayList<>();
        for (ApplyGroupBean bean : list) {
            (bean.getApply_time() < oldTime ? older : recent).add(bean);
        }
        // Empty groups get no header. With no applications at all, the list is empty and the empty
        // view shows.
        if (!recent.isEmpty()) {
            mGroupNoticeResultEntities.add(new GroupNoticeResultEntity("近三天", recent));
        }
        if (!older.isEmpty()) {
            mGroupNoticeResultEntities.add(new GroupNoticeResultEntity("三天前", older));
        }
        empty.setVisibility(mGroupNoticeResultEntities.isEmpty() ? View.VISIBLE : View.GONE);
        mGroupNoticeAdapter.setmGroups(mGroupNoticeResultEntities);
    }

    private void agree(ApplyGroupBean bean, int groupPosition, int childPosition) {
        // An empty msgId is sent as 0.
        long msgId = TextUtils.isEmpty(bean.getMsgId()) ? 0 : Long.parseLong(bean.getMsgId());
        ChatManager.Instance().agreeAddMember(bean.getGid(), bean.getMid(), msgId, new GeneralCallback() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    ToastUtils.show("已同意");
                    // The status is set locally so the row redraws as agreed without a reload. The
                    // positions are the ones from the tap.
                    bean.setStatus(1);
                    mGroupNoticeAdapter.notifyChildChanged(groupPosition, childPosition);
                });
            }

            @Override
            public void onFail(int code, String message) {
                runOnUiThread(() -> showError(code, message));
            }
        });
    }

    private void showDeleteDialog(int groupPosition, int childPosition) {
        new AlertDialog.Builder(this)
                .setTitle(com.netease.nim.uikit.R.string.delete_tip)
                .setMessage(com.netease.nim.uikit.R.string.delete_system_message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // The application is looked up at confirm time from the positions of the long
                    // press.
                    ApplyGroupBean bean = mGroupNoticeResultEntities.get(groupPosition).getChildren().get(childPosition);
                    ChatManager.Instance().deleteGropRequest(bean.getId(), new GeneralCallback() {
                        @Override
                        public void onSuccess() {
                            runOnUiThread(() -> {
                                mGroupNoticeResultEntities.get(groupPosition).getChildren().remove(bean);
                                mGroupNoticeAdapter.notifyDataChanged();
                            });
                        }

                        @Override
                        public void onFail(int code, String message) {
                            runOnUiThread(() -> showError(code, message));
                        }
                    });
                })
                .create().show();
    }

    private void showError(int code, String message) {
        // The server's message is preferred; without one, the text comes from the error code.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        } else {
            ToastUtils.show(ErrorCodeMessages.getInstance(this).getMessageForCode(code));
        }
    }
}
