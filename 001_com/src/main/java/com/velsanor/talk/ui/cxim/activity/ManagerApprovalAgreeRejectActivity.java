package com.velsanor.talk.ui.cxim.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.velsanor.talk.widget.MyToolbar;
import com.selbelia.mpImSdk.Bean.ApplyGroupBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GeneralCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * A manager's view of one application to join a group or tribe: who applied, to which group, what
 * they wrote and when; agree adds the applicant, reject drops the application. A dealt application
 * shows its result and who dealt with it.
 */
public class ManagerApprovalAgreeRejectActivity extends BaseActivity {

    private static final String EXTRA_APPLY = "apply";

    MyToolbar myToolbar;
    TextView title;
    HeadImageView head_image;
    TextView tv_name;
    TextView txt_certification;
    TextView tv_cx_account;
    TextView tribe_name;
    TextView tv_other_info;
    TextView tv_tribe_apply;
    TextView time;
    LinearLayout ll_agree_reject;
    RelativeLayout rl_deal;
    TextView tv_deal;
    TextView tv_deal_per;

    private ApplyGroupBean apply;

    public static void startForResult(Activity activity, ApplyGroupBean apply, int requestCode) {
        Intent intent = new Intent(activity, ManagerApprovalAgreeRejectActivity.class);
        intent.putExtra(EXTRA_APPLY, apply);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manager_approval_agree_reject;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
        // The application comes serialized in the intent. Without it the screen closes before any
        // view is filled.
        apply = (ApplyGroupBean) getIntent().getSerializableExtra(EXTRA_APPLY);
        if (apply == null) {
            finish();
            return;
        }
        // Whether this is a tribe is read from the application's remote ext. It picks every
        // tribe-or-group text below.
        boolean tribe = TeamDataCache.getInstance().isTribe(apply.getRemoteExt());
        title.setText(tribe ? "部落申请" : "群聊申请");
        tv_name.setText(apply.getDisplay_name());
        tv_cx_account.setText(apply.getMid());
        txt_certification.setVisibility(View.GONE);
        tribe_name.setText((tribe ? "申请加入部落：" : "申请加入群聊：") + apply.getGroup_name());
        tv_other_info.setVisibility(View.GONE);
        tv_tribe_apply.setText(apply.getExplain());
        time.setText(TimeUtil.getTimeShowString(apply.getApply_time(), false));
        if (TextUtils.isEmpty(apply.getAvatar())) {
            head_image.setImageResource(R.drawable.nim_avatar_default);
        } else {
            Glide.with(this).load(apply.getAvatar()).into(head_image);
        }
        showState();
    }

    private void showState() {
        // Only status 0 shows the agree and reject buttons. 1 shows as agreed, 2 as rejected, and
        // any other value as expired.
        boolean pending = apply.getStatus() == 0;
        ll_agree_reject.setVisibility(pending ? View.VISIBLE : View.GONE);
        rl_deal.setVisibility(pending ? View.GONE : View.VISIBLE);
        tv_deal.setText(apply.getStatus() == 1 ? "已同意" : apply.getStatus() == 2 ? "已拒绝" : "已过期");
        // With no approver the line stays empty rather than showing "处理人:" alone.
        tv_deal_per.setText(TextUtils.isEmpty(apply.getApprover()) ? "" : "处理人:" + apply.getApprover());
    }

    public void onClick(View view) {
        // Rapid repeated taps are dropped so one application is not dealt with twice.
        if (BaseUtil.isRapidClick()) {
            return;
        }
        if (view.getId() == R.id.agree) {
            // msgId must be empty or numeric; empty is sent as 0.
            long msgId = TextUtils.isEmpty(apply.getMsgId()) ? 0 : Long.parseLong(apply.getMsgId());
            // Agreeing goes by group and applicant. Rejecting, below, deletes the application by
            // its own id.
            ChatManager.Instance().agreeAddMember(apply.getGid(), apply.getMid(), msgId, new DealCallback(1));
        } else if (view.getId() == R.id.reject) {
            ChatManager.Instance().deleteGropRequest(apply.getId(), new DealCallback(2));
        }
    }

    private class DealCallback implements GeneralCallback {
        private final int status;

        DealCallback(int status) {
            this.status = status;
        }

        @Override
        public void onSuccess() {
            // The state is changed in place, with the current user as approver, instead of
            // reloading. RESULT_OK tells the caller its list has changed.
            runOnUiThread(() -> {
                apply.setStatus(status);
                apply.setApprover(ChatManager.Instance().getUserId());
                showState();
                setResult(RESULT_OK);
            });
        }

        @Override
        public void onFail(int code, String message) {
            // The server's message wins; the code's text is used only when the message is empty.
            runOnUiThread(() -> ToastUtils.show(!TextUtils.isEmpty(message) ? message
                    : ErrorCodeMessages.getInstance(ManagerApprovalAgreeRejectActivity.this).getMessageForCode(code)));
        }
    }
}
