/*
 * Binds each conversation to a share row showing its title and portrait. Conversations of type 0
 * get the default avatar placeholder and a hidden angle mark. Every other type gets the group
 * placeholder and an asynchronous group lookup through ChatManager. That lookup's success callback
 * shows the angle mark only when TeamDataCache judges the group's remote ext to be a tribe; a
 * failure is shown as a toast.
 */
package com.velsanor.talk.ui.cxim.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationListBean;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GetGroupInfoWithMemberTotalCallBack;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class BottomShareContactNewAdapter extends BaseQuickAdapter<ConversationListBean, BaseViewHolder> {

    public BottomShareContactNewAdapter() {
        super(R.layout.item_share_recent_contact);
    }

    @Override
    protected void convert(BaseViewHolder holder, ConversationListBean item) {
        HeadImageView headImageView = holder.getView(R.id.headImage);
        TextView textView = holder.getView(R.id.textName);
        ImageView ivAngleMark = holder.getView(R.id.iv_angle_mark);
        textView.setText(item.getTitle());
        // Type 0 never shows the angle mark, so it is hidden here at once; any other type is
        // handled as a group below.
        if (item.getConvType() == 0) {
            Glide.with(AppApplication.getInstance()).load(item.getPortrait()).placeholder(R.drawable.nim_avatar_default).into(headImageView);
            ivAngleMark.setVisibility(View.GONE);
        } else {
            Glide.with(AppApplication.getInstance()).load(item.getPortrait()).placeholder(R.drawable.nim_avatar_group).into(headImageView);
            // The mark depends on the group's remote ext, which is fetched again on every bind, so
            // its visibility is set inside the callback after convert has returned.
            ChatManager.Instance().getGroupInfo(false, item.getConvId(), new GetGroupInfoWithMemberTotalCallBack() {
                @Override
                public void onFail(int errCode, String errMsg) {
                    // A non-empty server message is shown as is; a null or empty message falls
                    // back to the text that ErrorCodeMessages maps to the numeric code.
                    if (!TextUtils.isEmpty(errMsg))
                        ToastUtils.showToast(errMsg);
                    else
                        ToastUtils.showToast(ErrorCodeMessages.getInstance(AppApplication.getInstance()).getMessageForCode(errCode));
                }

                @Override
                public void onSuccess(GroupDB groupDb, int memberTotal) {
                    String remoteExt = groupDb.getRemoteExt();
                    // The mark is shown when isTribe returns true for the remote ext and hidden
                    // otherwise.
                    boolean tribe = TeamDataCache.getInstance().isTribe(remoteExt);
                    ivAngleMark.setVisibility(tribe ? View.VISIBLE : View.GONE);
                }
            });
        }


    }
}
