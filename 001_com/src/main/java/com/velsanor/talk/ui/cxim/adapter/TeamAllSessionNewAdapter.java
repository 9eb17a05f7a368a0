/*
 * Binds conversation rows for a selectable list. Each row shows the portrait (loaded by Glide at a
 * fixed square size), the title, and a checkbox that is visible only in multi-select mode and
 * checked when the row's bean is in the caller's selection list. For non-zero conversation types,
 * a corner mark is resolved asynchronously from group info. The selection list is only read here,
 * so the caller must refresh the adapter after changing it. A view tag keeps late group lookups
 * from touching a recycled row.
 */
package com.velsanor.talk.ui.cxim.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.List;

public class TeamAllSessionNewAdapter extends BaseQuickAdapter<ConversationListBean, BaseViewHolder> {

    /**
     * Pixel size is read once from the avatar_max_size dimension when the class loads and
     * truncated to int; it fixes Glide's decode size so large portraits are scaled down before
     * reaching the view.
     */
    public final static int DEFAULT_AVATAR_THUMB_SIZE = (int) NimUIKit.getContext().getResources().getDimension(R.dimen.avatar_max_size);

    /**
     * Reference to the caller's list; membership is tested with contains, so the result depends on
     * ConversationListBean's equals.
     */
    private List<ConversationListBean> mSelectedData;

    /**
     * Changed through setbMulitSelect, which does not rebind rows, so checkboxes appear or hide
     * only after the adapter refreshes.
     */
    private boolean bMulitSelect = false;

    public void setbMulitSelect(boolean bMulitSelect) {
        this.bMulitSelect = bMulitSelect;
    }

    public TeamAllSessionNewAdapter(List<ConversationListBean> selectedData) {
        super(R.layout.adapter_all_seesion);

        mSelectedData = selectedData;
    }

    @Override
    protected void convert(BaseViewHolder helper, ConversationListBean conversationListBean) {

        HeadImageView headImageView = helper.getView(R.id.headImage);
        ImageView iv_angle_mark = helper.getView(R.id.iv_angle_mark);
        TextView textView = helper.getView(R.id.textName);
        CheckBox ckb_if_select = helper.getView(R.id.ckb_if_select);

        ckb_if_select.setVisibility(bMulitSelect ? View.VISIBLE : View.GONE);

        // The checked state is set in both branches because holders are reused; a null or empty
        // list leaves every box unchecked.
        if (mSelectedData != null && !mSelectedData.isEmpty() && mSelectedData.contains(conversationListBean)) {
            ckb_if_select.setChecked(true);
        } else {
            ckb_if_select.setChecked(false);
        }

        Glide.with(AppApplication.getInstance())
                .asBitmap()
                .load(conversationListBean.getPortrait())
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.nim_avatar_default)
                        .error(R.drawable.nim_avatar_default)
                        .override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE))
                .into(headImageView);

        textView.setText(conversationListBean.getTitle());

        // Tags the mark view with the bean bound now, so the asynchronous callback below can tell
        // whether the view was rebound to another row before the answer arrived.
        iv_angle_mark.setTag(R.id.iv_angle_mark, conversationListBean);
        // Type 0 hides the mark without any lookup; every other type queries group info by the
        // conversation id.
        if (conversationListBean.getConvType() == 0) {
            iv_angle_mark.setVisibility(View.GONE);
        } else {
            // Until this callback runs, the mark keeps whatever visibility its holder last had; on
            // failure it stays that way while a toast shows the message or the code's text.
            ChatManager.Instance().getGroupInfo(false, conversationListBean.getConvId(), new GetGroupInfoWithMemberTotalCallBack() {
                @Override
                public void onFail(int code, String message) {
                    if (!TextUtils.isEmpty(message))
                        ToastUtils.showToast(message);
                    else
                        ToastUtils.showToast(ErrorCodeMessages.getInstance(mContext).getMessageForCode(code));
                }

                @Override
                public void onSuccess(GroupDB group, int MemberNum) {
                    // Stale response: the view is now bound to a different bean (reference
                    // comparison), so applying this group's data would mark the wrong row.
                    if (iv_angle_mark.getTag(R.id.iv_angle_mark) != conversationListBean) {
                        return;
                    }
                    // An empty remote extension string hides the mark; otherwise
                    // TeamDataCache.isTribe on that string decides between visible and gone.
                    String ext = group.getRemoteExt();
                    if (TextUtils.isEmpty(ext)) {
                        iv_angle_mark.setVisibility(View.GONE);
                        return;
                    }
                    if (TeamDataCache.getInstance().isTribe(ext)) {
                        iv_angle_mark.setVisibility(View.VISIBLE);
                    } else {
                        iv_angle_mark.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
