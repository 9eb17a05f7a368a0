/*
 * Shows grouped search results as a header row per group followed by one contact-style row per
 * result, with no footers. setmGroups supplies the groups and the keyword together and refreshes
 * the list. Binding highlights the keyword and picks the row text from the result's search type
 * and its attached message hits. Group rows also start an async group lookup that shows a mark
 * when the group's remote extension identifies it as a tribe. setbMulitSelect decides whether rows
 * show a checkbox, pre-checked from the caller's selected conversations.
 */
package com.velsanor.talk.ui.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.velsanor.talk.utils.SpanUtils;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationListBean;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GetGroupInfoWithMemberTotalCallBack;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendAndGroupAdapter extends GroupedRecyclerViewAdapter {
    /**
     * Same list instance the activity refills; it stays null until the first search with hits, and
     * getGroupCount then reports 0.
     */
    protected List<SearchResultGroupedEntity> mGroups;
    /**
     * Keyword highlighted in names and in single-message contents.
     */
    protected String keyWord;

    private boolean bMulitSelect;
    private ArrayList<ConversationListBean> mConversationListBean;
    Context context;

    public SearchFriendAndGroupAdapter(final Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<SearchResultEntity> mChildrenEntitys = mGroups.get(groupPosition).getChildren();
        // Null children count as an empty group, which still gets its header row.
        return mChildrenEntitys == null ? 0 : mChildrenEntitys.size();
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Every group shows a header row carrying its title.
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.nim_contacts_abc_item;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.nim_contacts_item;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tv_nickname, mGroups.get(groupPosition).getHeader());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {

        SearchResultEntity child = mGroups.get(groupPosition).getChildren().get(childPosition);
        // The description line is visible only for message hits (searchType 3).
        if (child.getSearchType() == 3) {
            holder.get(R.id.contacts_item_desc).setVisibility(View.VISIBLE);
        } else {
            holder.get(R.id.contacts_item_desc).setVisibility(View.GONE);
        }
        List<QueryMessageBean> queryMessageBeans = child.getQueryMessageBeans();
        // Rows with hits show the plain name and put the match in the description. For example, 4
        // hits show the count text '4条相关的聊天记录', and 1 hit shows its content with the keyword
        // highlighted. Friend and group rows carry no beans and highlight the name instead.
        if (queryMessageBeans != null && queryMessageBeans.size() > 0) {
            holder.setText(R.id.contacts_item_name, child.getName());
            if (queryMessageBeans.size() > 1) {
                holder.setText(R.id.contacts_item_desc, queryMessageBeans.size() + "条相关的聊天记录");
            } else {
                holder.setText(R.id.contacts_item_desc, SpanUtils.highlightText(queryMessageBeans.get(0).getContent(), keyWord));
            }
        } else {
            holder.setText(R.id.contacts_item_name,
                    SpanUtils.highlightText(child.getName(), keyWord));
        }

        ImageView ivAngleMark = holder.get(R.id.iv_angle_mark);
        HeadImageView headImageView = holder.get(R.id.contacts_item_head);
        CheckBox box = holder.get(R.id.ckb_if_select);
        RelativeLayout headLayout = holder.get(R.id.head_layout);
        // The row's target is stored as the tag before the lookup starts, so the callback can tell
        // whether the view was rebound in the meantime.
        ivAngleMark.setTag(R.id.iv_angle_mark, child.getTarget());
        // Single chats hide the mark, clearing any mark left over from an earlier bind of this
        // recycled view.
        if (child.getType() == 0) {
            ivAngleMark.setVisibility(View.GONE);
        } else {
            // Each bind of a group row starts an async lookup that toasts on failure. The callback
            // writes into the captured view only if it still shows the same row.
            ChatManager.Instance().getGroupInfo(false, child.getTarget(), new GetGroupInfoWithMemberTotalCallBack() {
                @Override
                public void onFail(int errorCode, String message) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.show(message);
                    } else {
                        ToastUtils.show(ErrorCodeMessages.getInstance(context).getMessageForCode(errorCode));
                    }
                }

                @Override
                public void onSuccess(GroupDB group, int total) {
                    if (!TextUtils.equals((String) ivAngleMark.getTag(R.id.iv_angle_mark), child.getTarget())) {
                        return;
                    }
                    String remoteExt = group.getRemoteExt();
                    // A group without a remote extension is not treated as a tribe, so the mark is
                    // hidden.
                    if (TextUtils.isEmpty(remoteExt)) {
                        ivAngleMark.setVisibility(View.GONE);
                    } else {
                        // 从远端扩展字段确定群组为超级群，则设置 标识图
                        if (TeamDataCache.getInstance().isTribe(remoteExt)) {
                            ivAngleMark.setVisibility(View.VISIBLE);
                        } else {
                            ivAngleMark.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        Glide.with(context).load(child.getPortrait())
                .placeholder(child.getType() == 1 ? R.drawable.nim_avatar_group : R.drawable.nim_avatar_default)
                .into(headImageView);
        // The existing layout params are changed and set back, shifting the head by a larger
        // margin when the checkbox takes space.
        RelativeLayout.LayoutParams headLayoutLp = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();

        //如果要多选,则显示左边的选择 ,否则隐藏,并且不占用空间位置
        if (bMulitSelect) {
            box.setVisibility(View.VISIBLE);
            //额外占用空间
            headLayoutLp.leftMargin = (int) context.getResources().getDimension(R.dimen.x153);
            //判断选择过的brean ,标识为选上状态
            box.setChecked(false);
            // Linear scan per bind: the box ends checked only if some selected conversation's
            // convId equals this row's target.
            for (ConversationListBean conversationListBean : mConversationListBean) {
                if (TextUtils.equals(child.getTarget(), conversationListBean.getConvId())) {
                    box.setChecked(true);
                    break;
                }
                box.setChecked(false);
            }
        } else {
            headLayoutLp.leftMargin = (int) context.getResources().getDimension(R.dimen.x60);
            box.setVisibility(View.GONE);
        }
        headLayoutLp.addRule(RelativeLayout.ALIGN_LEFT);
        headLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
        headLayout.setLayoutParams(headLayoutLp);
    }

    /**
     * In multi-select mode the given list is walked on every row bind.
     */
    public void setbMulitSelect(boolean bMulitSelect, ArrayList<ConversationListBean> mConversationListBean) {
        this.bMulitSelect = bMulitSelect;
        this.mConversationListBean = mConversationListBean;
    }

    /**
     * Groups and keyword are stored before the refresh, so every rebound row highlights the
     * current keyword.
     */
    public void setmGroups(List<SearchResultGroupedEntity> mGroups, String key) {
        this.mGroups = mGroups;
        this.keyWord = key;
        notifyDataChanged();
    }
}
