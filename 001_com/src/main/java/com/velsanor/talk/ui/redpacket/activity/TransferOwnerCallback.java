/*
 * Handles the reply to a real-name check that runs before group ownership is handed to a chosen
 * member. On a successful reply it reads the pass, fail and ban lists from the result. A non-empty
 * pass list starts the ownership transfer through ChatManager for the activity's teamId and the
 * member's friend uid. Non-empty fail or ban lists each show their own toast, and because the
 * three checks are independent, a reply with entries in several lists runs every matching branch.
 * A successful transfer closes ConversationActivity and then the calling activity; a failed check
 * or transfer only shows a toast.
 */
package com.velsanor.talk.ui.redpacket.activity;

import android.text.TextUtils;

import com.velsanor.common.baseapp.AppManager;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.bean.TribeCheckRealAuthBean;
import com.velsanor.talk.ui.cxim.bean.TeamMemberBeanNew;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GeneralCallback;

import java.util.List;

class TransferOwnerCallback
        implements AccountApi.ResultCallback<TribeCheckRealAuthBean> {
    
    /**
     * Gives the teamId and the context for error-text lookup, and is finished after a successful
     * transfer.
     */
    final TeamMemberManagerActivity activity;

    final TeamMemberBeanNew member;
    
    TransferOwnerCallback(TeamMemberManagerActivity activity, TeamMemberBeanNew member) {
        this.activity = activity;
        this.member = member;
    }
    
    @Override
    public void onSuccess(TribeCheckRealAuthBean tribeCheckRealAuthBean) {
        List<String> pass = tribeCheckRealAuthBean.getResultData().getPass();
        List<String> fail = tribeCheckRealAuthBean.getResultData().getFail();
        List<String> ban = tribeCheckRealAuthBean.getResultData().getBan();
        if (pass.size() != 0) {
            ChatManager.Instance().TransferOwner(activity.teamId, member.getContactEntity().getFriend_uid(), new GeneralCallback() {
                @Override
                public void onFail(int i, String s) {
                    // A non-empty server message is shown as is; otherwise ErrorCodeMessages maps
                    // the numeric code to text, using the activity as context.
                    if (!TextUtils.isEmpty(s)) {
                        ToastUtils.show(s);
                    } else {
                        ToastUtils.show(ErrorCodeMessages.getInstance(activity).getMessageForCode(i));
                    }
                }
            
                @Override
                public void onSuccess() {
                    ToastUtils.show("\"" + member.getContactEntity().getDisplay_name() + "\"\u5df2\u6210\u4e3a\u65b0\u7fa4\u4e3b");
                    // Closes any ConversationActivity tracked by AppManager before finishing the
                    // member-management activity itself.
                    AppManager.getInstance().finishActivity(ConversationActivity.class);
                    activity.finish();
                }
            });
        }
        if (fail.size() != 0) {
            ToastUtils.show("\u8be5\u7528\u6237\u672a\u5b9e\u540d\u8ba4\u8bc1\uff0c\u65e0\u6cd5\u8f6c\u8ba9");
        }
        if (ban.size() != 0) {
            ToastUtils.show("\u8be5\u8d26\u53f7\u56e0\u8fdd\u89c4\u5df2\u88ab\u7cfb\u7edf\u5c01\u7981");
        }
    }
    
    /**
     * A failed check request shows only the server message, and no transfer is attempted.
     */
    @Override
    public void onFailed(String status, String message) {
        ToastUtils.show(message);
    }
}
