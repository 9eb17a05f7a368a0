/*
 * Lists incoming friend requests from ChatManager in two groups, those from the last three days
 * and older ones. Each onResume clears the contact unread count and reloads the list, and onStop
 * clears the count again. Tapping a row opens the requester's profile, the row's action view
 * agrees to the request, and a long press offers deletion behind a confirmation dialog. Agree and
 * delete both change mSingleNoticeResultEntities in place and notify SingleNoticeAdapter, and
 * every handler finds its request by the group and child positions the adapter reports. Those
 * positions only match while this list and the data given to the adapter stay in step.
 */
package com.netease.nim.uikit.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.velsanor.talk.ui.team.activity.UserDataActivity;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.velsanor.talk.widget.MyToolbar;
import com.selbelia.mpImSdk.Bean.FriendRequestBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GeneralCallback;
import com.selbelia.mpImSdk.Remote.GetFriendRequestListCallBack;
import com.netease.nim.uikit.adapter.SingleNoticeAdapter;
import com.netease.nim.uikit.model.SingleNoticeResultEntity;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.reminder.ReminderManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FriendRequestMessageActivity extends BaseActivity {

    @BindView(com.netease.nim.uikit.R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.empty)
    TextView empty;

    private SingleNoticeAdapter mSingleNoticeAdapter;
    /**
     * The groups shown by the adapter. initData rebuilds them, and all three click handlers index
     * them as group, then child.
     */
    private List<SingleNoticeResultEntity> mSingleNoticeResultEntities = new ArrayList<>();


    public static void start(Context context) {
        context.startActivity(new Intent(context, FriendRequestMessageActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend_request_message;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        // The toolbar's back action reports RESULT_OK to the caller before closing.
        setToolBar(myToolbar, new ToolBarOptions(), view -> {
            setResult(Activity.RESULT_OK);
            finish();
        });
        setSwipeBackEnable(false);
        // initRV must run before initListener, because the listener is set on the adapter that
        // initRV creates. In the other order mSingleNoticeAdapter would still be null.
        initRV();
        initListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first start, so the badge is reset and the list is
        // fetched again each time the screen comes back to the front, for example after returning
        // from UserDataActivity.
        ReminderManager.getInstance().clearContactUnreadNum();
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared again when the screen stops, so the count is also reset as the user leaves.
        ReminderManager.getInstance().clearContactUnreadNum();
    }

    private void initListener() {
        mSingleNoticeAdapter.setOnItemClickListener(new SingleNoticeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int groupPosition, int childPosition) {

                // Taps that BaseUtil reports as too rapid are dropped, so a quick double tap does
                // not start the profile screen twice.
                if (BaseUtil.isRapidClick()) return;
                FriendRequestBean friendRequestBean = mSingleNoticeResultEntities.get(groupPosition).getChildren().get(childPosition);
                // Passes the requester's uid, a "新的好友" title string, the request id and a true
                // flag to the profile screen.
                UserDataActivity.startAction(FriendRequestMessageActivity.this,
                        friendRequestBean.getFriend_uid(), "新的好友",
                        friendRequestBean.getRequest_id(), true);

            }

            @Override
            public void onLongClick(int groupPosition, int childPosition) {
                FriendRequestMessageActivity.this.showLongClickMenu(groupPosition, childPosition);
            }

            @Override
            public void onViewClick(int groupPosition, int childPosition) {

                if (BaseUtil.isRapidClick()) return;
                FriendRequestBean friendRequestBean = mSingleNoticeResultEntities.get(groupPosition).getChildren().get(childPosition);
                // The server call is asynchronous. The list only changes in onSuccess, so a failed
                // agree leaves the row as it was.
                ChatManager.Instance().agreeFriendRequest(friendRequestBean.getRequest_id(), new GeneralCallback() {

                    @Override
                    public void onFail(int code, String error) {
                        // The server's error text is preferred. When it is null or empty, a
                        // message is looked up from the numeric code instead. The fetch and delete
                        // callbacks below use the same fallback.
                        if (!TextUtils.isEmpty(error)) {
                            ToastUtils.show(error);
                        } else {
                            ToastUtils.show(ErrorCodeMessages.getInstance(FriendRequestMessageActivity.this).getMessageForCode(code));
                        }
                    }

                    @Override
                    public void onSuccess() {
                        ToastUtils.show("已同意");
                        // Sets the request's status to 2 locally and redraws only that row,
                        // without fetching the list again. It reuses the positions captured when
                        // the view was tapped.
                        mSingleNoticeResultEntities.get(groupPosition).getChildren().get(childPosition).setStatus(2);
                        mSingleNoticeAdapter.notifyChildChanged(groupPosition, childPosition);
                    }
                });
            }
        });

    }

    private void initRV() {
        mSingleNoticeAdapter = new SingleNoticeAdapter(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(mSingleNoticeAdapter);


    }

    private void initData() {
        // Fetches the whole request list again on each call and then rebuilds the groups from it.
        ChatManager.Instance().getFriendRequestList(new GetFriendRequestListCallBack() {
            @Override
            public void onSuccess(List<FriendRequestBean> friendRequestBeanList) {
                // The cutoff is now minus three days in milliseconds. For example, with now =
                // 1,000,000,000 the cutoff is 1,000,000,000 − 259,200,000 = 740,800,000. A
                // request_time below that goes to the older list. Anything at or above it,
                // including a value exactly at the cutoff, goes to the recent list.
                long oldTime = new Date().getTime() - DateUtils.DAY_IN_MILLIS * 3;
                // Only a non-empty result hides the empty view, splits the requests by age and
                // rebuilds the groups.
                if (friendRequestBeanList.size() > 0) {
                    empty.setVisibility(View.GONE);
                    ArrayList<FriendRequestBean> friendRequestBeans = new ArrayList<>();
                    ArrayList<FriendRequestBean> friendRequestBeans1 = new ArrayList<>();
                    for (int i = 0; i < friendRequestBeanList.size(); i++) {
                        FriendRequestBean friendRequestBean = friendRequestBeanList.get(i);
                        if (friendRequestBean.getRequest_time() < oldTime) {
                            friendRequestBeans.add(friendRequestBean);
                        } else {
                            friendRequestBeans1.add(friendRequestBean);
                        }
                    }
                    // The groups are rebuilt from scratch on each load. The recent group is added
                    // first, so it appears above the older one. A group with no requests is left
                    // out, so when one side is empty the other becomes group 0.
                    mSingleNoticeResultEntities.clear();
                    if (friendRequestBeans1.size() != 0) {
                        SingleNoticeResultEntity singleNoticeResultEntity =
                                new SingleNoticeResultEntity("近三天",
                                        friendRequestBeans1);
                        mSingleNoticeResultEntities.add(singleNoticeResultEntity);
                    }
                    if (friendRequestBeans.size() != 0) {
                        SingleNoticeResultEntity singleNoticeResultEntity1 =
                                new SingleNoticeResultEntity("三天前",
                                        friendRequestBeans);
                        mSingleNoticeResultEntities.add(singleNoticeResultEntity1);

                    }

                    // Hands the rebuilt list to the adapter. The click handlers later index this
                    // same list object.
                    mSingleNoticeAdapter.setData(mSingleNoticeResultEntities);
                } else {
                    empty.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFail(int code, String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.show(error);
                } else {
                    ToastUtils.show(ErrorCodeMessages.getInstance(FriendRequestMessageActivity.this).getMessageForCode(code));
                }
            }
        });
    }

    // 长按菜单项
    private void showLongClickMenu(int groupPosition, int childPosition) {

        // Asks for confirmation before deleting. Cancelling does nothing, and only the positive
        // button sends the delete request.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(com.netease.nim.uikit.R.string.delete_tip)
                .setMessage(com.netease.nim.uikit.R.string.delete_system_message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is looked up when the user confirms, not when the dialog
                        // opens.
                        FriendRequestBean friendRequestBean = mSingleNoticeResultEntities.get(groupPosition).getChildren().get(childPosition);

                        ChatManager.Instance().deleteFriendRequest(friendRequestBean.getRequest_id(), new GeneralCallback() {

                            @Override
                            public void onFail(int code, String error) {
                                if (!TextUtils.isEmpty(error)) {
                                    ToastUtils.show(error);
                                } else {
                                    ToastUtils.show(ErrorCodeMessages.getInstance(FriendRequestMessageActivity.this).getMessageForCode(code));
                                }
                            }

                            @Override
                            public void onSuccess() {
                                // Removes the entry by object rather than by index, so the
                                // matching request is dropped even if its position changed while
                                // the call was in flight. A group left with no children stays in
                                // the list.
                                mSingleNoticeResultEntities.get(groupPosition).getChildren().remove(friendRequestBean);
                                mSingleNoticeAdapter.notifyDataChanged();
                            }
                        });

                    }
                })
                .create();

        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The dialog's buttons can only be fetched after show(), so the colours are set
        // afterwards, and each getButton result is checked for null first.
        if (dialog != null && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(0xff556eb0);
        }
        if (dialog != null && dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(0xff86858a);
        }

    }
}
