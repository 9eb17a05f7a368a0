package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.velsanor.talk.ui.friendscircle.activity.FriendCirclePreviewActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.team.bean.UserOtherStateEntity;
import com.velsanor.talk.ui.tribe.api.TribeApi;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.velsanor.talk.widget.MyToolbar;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.DataBase.Entities.GroupMemberDb;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GeneralCallback;
import com.selbelia.mpImSdk.Remote.GetFriendInfoCallBack;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.model.ToolBarOptions;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料页：好友、陌生人或群成员的资料。A stranger can be asked to become a friend (btnSwitch
 * "添加到通讯录"), a friend request can be agreed (btn_agree), a friend gets a message button, a
 * remark, a star, the blacklist switch and the delete row; opened from a group by a manager who may
 * operate on the member, the member can be removed from the group.
 */
public class UserDataActivity extends BaseActivity {

    /**
     * The result of the remark editor comes back under this code.
     */
    private static final int REQUEST_CODE_REMARK = 1;

    /** Relation states of the friend record (FriendBean.getStatus). */
    private static final int STATUS_FRIEND = 0;
    /**
     * A blocked friend still counts as a friend in isFriend, so the friend rows stay visible.
     */
    private static final int STATUS_BLOCKED = 2;
    private static final int STATUS_SELF = 4;

    MyToolbar myToolbar;
    LinearLayout layoutAll;
    LinearLayout layoutHead;
    HeadImageView headImage;
    TextView textName;
    RelativeLayout layoutFrom;
    TextView txt_team_type;
    RelativeLayout layoutRemark;
    TextView textRemark;
    RelativeLayout layout_team_same;
    LinearLayout layoutData;
    RelativeLayout layoutSend;
    RelativeLayout layoutBlack;
    SwitchCompat switchBlack;
    RelativeLayout layoutDelete;
    TextView textBlack;
    TextView btnSwitch;
    TextView imageGender;
    TextView textNick;
    TextView textCxy;
    TextView textCity;
    TextView btnAgree;
    ImageView img_star_target;
    RelativeLayout layoutArea;
    TextView txtSetStar;
    SwitchCompat switchSetStar;
    RelativeLayout layoutSetStar;
    RelativeLayout layout_team_nick;
    ImageView iv_certification;
    RelativeLayout rel_jion_mode;
    TextView txt_jion_mode;
    RelativeLayout rel_cx_friend_circle;
    RecyclerView mRecyclerView_friend_circle;
    FrameLayout frlLineCxFriendCircle;
    FrameLayout frlLineSend;
    FrameLayout frlLineSetstar;
    FrameLayout frlLineBlack;
    TextView txt_virtual_operator;
    ImageView iv_ban;
    TextView tv_ban;
    RelativeLayout layoutBanDelete;
    TextView tv_same_team_count;

    private String account;
    /** Where the profile was opened from ("搜索", "名片", "群聊", "新的好友" …), shown as the source. */
    private String from;
    private String teamId;
    private boolean isManager;
    /** A group manager who opened the member may remove the member from the group. */
    private boolean canOperate;
    /** Whether a group member may be talked to privately (the group's private-message switch). */
    private boolean canPrivateChat;
    private String requestId;
    private boolean isFriendRequest;

    private FriendBean mFriendBean;
    /** Set when the member or the relation changed, so the opener reloads. */
    private boolean changed;

    /**
     * from defaults to "", which hides the source row.
     */
    public static void startAction(Context context, String account) {
        startAction(context, account, "");
    }

    public static void startAction(Context context, String account, String from) {
        context.startActivity(newIntent(context, account, from));
    }

    /**
     * From a group: isManager when the viewer manages the group, canPrivateChat when a normal member
     * may still talk to the member privately.
     */
    public static void startAction(Context context, String account, String from, boolean isManager, boolean canPrivateChat) {
        Intent intent = newIntent(context, account, from);
        intent.putExtra("isManager", isManager);
        intent.putExtra("canPrivateChat", canPrivateChat);
        context.startActivity(intent);
    }

    /** From the friend-request list: the request can be agreed from the profile. */
    public static void startAction(Context context, String account, String from, String requestId, boolean isFriendRequest) {
        Intent intent = newIntent(context, account, from);
        intent.putExtra("requestId", requestId);
        intent.putExtra("isFriendRequest", isFriendRequest);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, String teamId, String account, String from,
                                              boolean isManager, boolean canOperate, boolean canPrivateChat, int requestCode) {
        Intent intent = newIntent(activity, account, from);
        intent.putExtra("teamId", teamId);
        intent.putExtra("isManager", isManager);
        intent.putExtra("canOperate", canOperate);
        intent.putExtra("canPrivateChat", canPrivateChat);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * With a non-Activity context no result can come back. The screen is then only started, and
     * newIntent adds NEW_TASK.
     */
    public static void startActivityForResult(Context context, String account, String from, boolean isManager,
                                              boolean canPrivateChat, int requestCode) {
        Intent intent = newIntent(context, account, from);
        intent.putExtra("isManager", isManager);
        intent.putExtra("canPrivateChat", canPrivateChat);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
     */
    private static Intent newIntent(Context context, String account, String from) {
        Intent intent = new Intent(context, UserDataActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("from", from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_data;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
        Intent intent = getIntent();
        account = intent.getStringExtra("account");
        from = intent.getStringExtra("from");
        teamId = intent.getStringExtra("teamId");
        isManager = intent.getBooleanExtra("isManager", false);
        canOperate = intent.getBooleanExtra("canOperate", false);
        canPrivateChat = intent.getBooleanExtra("canPrivateChat", false);
        requestId = intent.getStringExtra("requestId");
        isFriendRequest = intent.getBooleanExtra("isFriendRequest", false);

        // The source row is hidden when from is empty; its text is set either way.
        layoutFrom.setVisibility(TextUtils.isEmpty(from) ? View.GONE : View.VISIBLE);
        txt_team_type.setText(from);
        // These rows are always hidden here. Only the virtual-operator label can be shown again
        // later, by loadState.
        rel_jion_mode.setVisibility(View.GONE);
        layout_team_nick.setVisibility(View.GONE);
        layout_team_same.setVisibility(View.GONE);
        layoutArea.setVisibility(View.GONE);
        iv_certification.setVisibility(View.GONE);
        iv_ban.setVisibility(View.GONE);
        tv_ban.setVisibility(View.GONE);
        txt_virtual_operator.setVisibility(View.GONE);
        // Removing from the group needs both a teamId and canOperate.
        layoutBanDelete.setVisibility(!TextUtils.isEmpty(teamId) && canOperate ? View.VISIBLE : View.GONE);

        // Runs before any record is loaded, so rows start in the stranger state unless the account
        // is the viewer's own.
        showRelation();
        loadFriend();
        loadState();
    }

    /** The local record first, then the server's. */
    private void loadFriend() {
        // The local record, possibly null, is shown at once; the remote one replaces it. If the
        // remote call fails, the local record stays.
        mFriendBean = ChatManager.Instance().getLocalFriendInfo(account);
        showFriend();
        ChatManager.Instance().getRemoteFriendInfo(account, new GetFriendInfoCallBack() {
            @Override
            public void onSuccess(FriendBean friendBean) {
                runOnUiThread(() -> {
                    mFriendBean = friendBean;
                    showFriend();
                });
            }

            @Override
            public void onFail(int code, String error) {
                runOnUiThread(() -> showError(code, error));
            }
        });
    }

    /** The account's number and whether it is a virtual operator account (app backend). */
    private void loadState() {
        TribeApi.queryUserOtherState(account, new AccountApi.ResultCallback<UserOtherStateEntity>() {
            @Override
            public void onSuccess(UserOtherStateEntity entity) {
                // The callback can arrive after the screen is closing; a missing entity is
                // ignored.
                if (isFinishing() || entity == null || entity.getResultData() == null) {
                    return;
                }
                String cxNo = entity.getResultData().getCx_no();
                // An empty number clears the text.
                textCxy.setText(TextUtils.isEmpty(cxNo) ? "" : "城信号：" + cxNo);
                // Only is_virtual == 1 shows the label.
                txt_virtual_operator.setVisibility(entity.getResultData().getIs_virtual() == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed(String code, String errorMsg) {
            }
        });
    }

    private boolean isFriend() {
        return mFriendBean != null && (mFriendBean.getStatus() == STATUS_FRIEND || mFriendBean.getStatus() == STATUS_BLOCKED);
    }

    private boolean isSelf() {
        return TextUtils.equals(account, ChatManager.Instance().getUserId())
                || (mFriendBean != null && mFriendBean.getStatus() == STATUS_SELF);
    }

    private void showFriend() {
        if (mFriendBean == null) {
            textName.setText(account);
            textNick.setVisibility(View.GONE);
            headImage.setImageResource(R.drawable.nim_avatar_default);
        } else {
            String alias = mFriendBean.getAlias();
            String name = mFriendBean.getDisplay_name();
            // A remark shows only for a friend whose alias is non-empty and differs from the
            // display name. Example: alias "Ann", name "Anna" gives the title "Ann" and the line
            // "昵称：Anna". An alias equal to the name shows the name alone with an empty remark.
            boolean hasRemark = isFriend() && !TextUtils.isEmpty(alias) && !TextUtils.equals(alias, name);
            textName.setText(hasRemark ? alias : name);
            textNick.setVisibility(hasRemark ? View.VISIBLE : View.GONE);
            textNick.setText("昵称：" + name);
            textRemark.setText(hasRemark ? alias : "");
            if (TextUtils.isEmpty(mFriendBean.getAvatar())) {
                headImage.setImageResource(R.drawable.nim_avatar_default);
            } else {
                Glide.with(this).load(mFriendBean.getAvatar()).into(headImage);
            }
        }
        // Rows and buttons are recomputed for each record shown.
        showRelation();
    }

    /** Which rows and buttons the relation allows. */
    private void showRelation() {
        boolean friend = isFriend();
        boolean self = isSelf();
        // star and blocked are false unless friend, which implies mFriendBean is non-null, so it
        // is never dereferenced when null.
        boolean star = friend && FriendDataCache.getInstance().isStarFriend(mFriendBean.getLocalExt());
        boolean blocked = friend && mFriendBean.getStatus() == STATUS_BLOCKED;

        layoutRemark.setVisibility(friend ? View.VISIBLE : View.GONE);
        layoutSetStar.setVisibility(friend ? View.VISIBLE : View.GONE);
        frlLineSetstar.setVisibility(friend ? View.VISIBLE : View.GONE);
        layoutBlack.setVisibility(friend ? View.VISIBLE : View.GONE);
        frlLineBlack.setVisibility(friend ? View.VISIBLE : View.GONE);
        layoutDelete.setVisibility(friend ? View.VISIBLE : View.GONE);
        img_star_target.setVisibility(star ? View.VISIBLE : View.GONE);
        rel_cx_friend_circle.setVisibility(self ? View.GONE : View.VISIBLE);
        frlLineCxFriendCircle.setVisibility(self ? View.GONE : View.VISIBLE);

        // Listeners are detached before setChecked so that restoring the shown state does not fire
        // setStar or setBlack. They are reattached afterwards.
        switchSetStar.setOnCheckedChangeListener(null);
        switchSetStar.setChecked(star);
        switchSetStar.setOnCheckedChangeListener((buttonView, isChecked) -> setStar(isChecked));
        switchBlack.setOnCheckedChangeListener(null);
        switchBlack.setChecked(blocked);
        switchBlack.setOnCheckedChangeListener((buttonView, isChecked) -> setBlack(isChecked));

        // A group member who is not a friend can be written to only where the group allows it.
        boolean canSend = !self && (friend || isManager || canPrivateChat);
        layoutSend.setVisibility(canSend ? View.VISIBLE : View.GONE);
        frlLineSend.setVisibility(canSend ? View.VISIBLE : View.GONE);

        // The agree button shows only for a pending request from someone who is neither a friend
        // nor the viewer. btnSwitch is hidden in that case, so only one action shows.
        btnAgree.setVisibility(isFriendRequest && !friend && !self ? View.VISIBLE : View.GONE);
        btnSwitch.setVisibility(self || (isFriendRequest && !friend) ? View.GONE : View.VISIBLE);
        // The click handler checks isFriend again rather than reading this text.
        btnSwitch.setText(friend ? "发消息" : "添加到通讯录");
    }

    public void onClick(View view) {
        // Rapid repeated taps are dropped before any action.
        if (BaseUtil.isRapidClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.layoutRemark:
                // The current remark text is passed as the editor's start value; a saved remark
                // returns through REQUEST_CODE_REMARK.
                TeamNameActivity.startAction(this, teamId, account, 3, textRemark.getText().toString(),
                        mFriendBean == null ? account : mFriendBean.getDisplay_name(), REQUEST_CODE_REMARK, false, true);
                break;
            case R.id.layoutSend:
                openChat();
                break;
            case R.id.btnSwitch:
                if (isFriend()) {
                    openChat();
                } else {
                    sendFriendRequest();
                }
                break;
            case R.id.btn_agree:
                agreeFriendRequest();
                break;
            case R.id.layoutDelete:
                showHintDialog("提示", getString(R.string.remove_friend_tip), "取消", null, "删除", (dialog, which) -> deleteFriend());
                break;
            case R.id.layoutBanDelete:
                showHintDialog("提示", "确定将TA移出群聊吗？", "取消", null, "确定", (dialog, which) -> removeFromTeam());
                break;
            case R.id.rel_cx_friend_circle:
                // The friend circle's screen of one user.
                Intent intent = new Intent(this, FriendCirclePreviewActivity.class);
                intent.putExtra("mAccid", account);
                // Without a record the account stands in as the nickname, and alias and avatar are
                // empty.
                intent.putExtra("mNickName", mFriendBean == null ? account : mFriendBean.getDisplay_name());
                intent.putExtra("mAlias", mFriendBean == null ? "" : mFriendBean.getAlias());
                intent.putExtra("mAvatar", mFriendBean == null ? "" : mFriendBean.getAvatar());
                startActivity(intent);
                break;
            case R.id.txt_virtual_operator:
                ToastUtils.show(txt_virtual_operator.getText().toString());
                break;
            case R.id.layout_team_same:
            case R.id.layout_team_nick:
            default:
                break;
        }
    }

    /**
     * The profile closes once the chat opens; finish() still returns RESULT_OK if something
     * changed.
     */
    private void openChat() {
        Intent intent = new Intent(this, ConversationActivity.class);
        intent.putExtra("target", account);
        intent.putExtra("convType", 0);
        intent.putExtra("fromTargetMid", 0);
        startActivity(intent);
        finish();
    }

    /**
     * Only checks that a network is available, not that the server is reachable.
     */
    private boolean checkNetwork() {
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastUtils.show("网络连接失败，请检查你的网络设置");
            return false;
        }
        return true;
    }

    private void sendFriendRequest() {
        if (!checkNetwork()) {
            return;
        }
        // The progress dialog is dismissed in both branches. Sending a request does not change the
        // relation shown here.
        DialogMaker.showProgressDialog(this, "", false);
        ChatManager.Instance().sendFriendRequest(account, "", new GeneralCallback() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    DialogMaker.dismissProgressDialog();
                    ToastUtils.show("好友请求已发送");
                });
            }

            @Override
            public void onFail(int code, String error) {
                runOnUiThread(() -> {
                    DialogMaker.dismissProgressDialog();
                    showError(code, error);
                });
            }
        });
    }

    private void agreeFriendRequest() {
        if (!checkNetwork()) {
            return;
        }
        ChatManager.Instance().agreeFriendRequest(requestId, new GeneralCallback() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    ToastUtils.show("已同意");
                    // The request flag is cleared so the agree button hides at once; changed makes
                    // the opener reload.
                    isFriendRequest = false;
                    changed = true;
                    loadFriend();
                });
            }

            @Override
            public void onFail(int code, String error) {
                runOnUiThread(() -> showError(code, error));
            }
        });
    }

    private void deleteFriend() {
        if (!checkNetwork()) {
            return;
        }
        ChatManager.Instance().deleteFriend(account, new GeneralCallback() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    ToastUtils.show("已删除");
                    // Finishing with changed set returns RESULT_OK to the opener.
                    changed = true;
                    finish();
                });
            }

            @Override
            public void onFail(int code, String error) {
                runOnUiThread(() -> showError(code, error));
            }
        });
    }

    /**
     * The switch has already moved when this runs, so showRelation puts it back to the stored
     * state.
     */
    private void setBlack(boolean black) {
        if (!checkNetwork()) {
            showRelation();
            return;
        }
        GeneralCallback callback = new GeneralCallback() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    if (mFriendBean != null) {
                        // On success only the local status is updated, with no reload.
                        mFriendBean.setStatus(black ? STATUS_BLOCKED : STATUS_FRIEND);
                    }
                    showRelation();
                });
            }

            @Override
            public void onFail(int code, String error) {
                runOnUiThread(() -> {
                    showError(code, error);
                    // On failure the switch is reset to the stored state.
                    showRelation();
                });
            }
        };
        if (black) {
            ChatManager.Instance().blockFriend(account, callback);
        } else {
            ChatManager.Instance().unblockFriend(account, callback);
        }
    }

    /** The star lives in the friend's local extension as "star": "1". */
    private void setStar(boolean star) {
        if (mFriendBean == null) {
            return;
        }
        String extra;
        try {
            // The star is merged into the existing local extension, keeping other keys:
            // {"note":"x"} becomes {"note":"x","star":"1"}. An extension that cannot be parsed is
            // replaced by the star key alone.
            JSONObject json = TextUtils.isEmpty(mFriendBean.getLocalExt()) ? new JSONObject() : new JSONObject(mFriendBean.getLocalExt());
            json.put("star", star ? "1" : "0");
            extra = json.toString();
        } catch (Exception e) {
            extra = star ? "{\"star\":\"1\"}" : "{\"star\":\"0\"}";
        }
        ChatManager.Instance().modifyFriendExtra(account, extra, true, new GetFriendInfoCallBack() {
            @Override
            public void onSuccess(FriendBean friendBean) {
                runOnUiThread(() -> {
                    // The record returned by the server replaces the shown one.
                    mFriendBean = friendBean;
                    changed = true;
                    showRelation();
                });
            }

            @Override
            public void onFail(int code, String error) {
                runOnUiThread(() -> {
                    showError(code, error);
                    showRelation();
                });
            }
        });
    }

    private void removeFromTeam() {
        if (!checkNetwork()) {
            return;
        }
        // The member is looked up locally; when absent, a toast shows and no request is sent.
        GroupMemberDb member = ChatManager.Instance().getGroupMemberInfo(teamId, account);
        if (member == null) {
            ToastUtils.show("获取群成员信息失败，请稍候重试");
            return;
        }
        List<GroupMemberDb> members = new ArrayList<>();
        members.add(member);
        ChatManager.Instance().kickoffMember(teamId, members, new GeneralCallback() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    ToastUtils.show("已移出群聊");
                    changed = true;
                    finish();
                });
            }

            @Override
            public void onFail(int code, String error) {
                runOnUiThread(() -> showError(code, error));
            }
        });
    }

    /**
     * The server's text is preferred; the code is mapped to a message only when the text is empty.
     */
    private void showError(int code, String error) {
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.show(error);
        } else {
            ToastUtils.show(ErrorCodeMessages.getInstance(this).getMessageForCode(code));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a saved remark the record is reloaded, local first and then from the server.
        if (requestCode == REQUEST_CODE_REMARK && resultCode == RESULT_OK) {
            changed = true;
            loadFriend();
        }
    }

    @Override
    public void finish() {
        // Every finish() call here returns RESULT_OK only if a change was made.
        if (changed) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
