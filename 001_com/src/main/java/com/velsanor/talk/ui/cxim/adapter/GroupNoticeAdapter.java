/*
 * Shows join-request notices as a grouped list. Each GroupNoticeResultEntity becomes a section:
 * its header shows the entity's header text, its children are ApplyGroupBean rows, and no section
 * has a footer. setmGroups swaps in the whole list and triggers a full refresh, after which the
 * grouped base class calls the count and bind methods below. Each child row is drawn in one of two
 * modes chosen by its manage flag, then by its status from 0 to 3. Every click is forwarded, with
 * its group and child indexes, to the single OnItemClickListener2 set through
 * setOnItemClickListener.
 */
package com.velsanor.talk.ui.cxim.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.bean.GroupNoticeResultEntity;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.selbelia.mpImSdk.Bean.ApplyGroupBean;
import com.netease.nim.uikit.cache.TeamDataCache;

import java.util.ArrayList;
import java.util.List;

public class GroupNoticeAdapter extends GroupedRecyclerViewAdapter {


    /**
     * Shared by every count and bind method. It stays null until setmGroups is called, and while
     * null getGroupCount reports zero groups.
     */
    protected List<GroupNoticeResultEntity> mGroupNoticeResultEntities;
    /**
     * May be null. Every click handler checks it before forwarding, so clicks made before a
     * listener is set are ignored.
     */
    private OnItemClickListener2 mOnItemClickListener;
    Context context;

    public GroupNoticeAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getHeaderLayout(int groupPosition) {
        return R.layout.nim_add_friend_abc_item;
    }

    @Override
    public int getFooterLayout(int groupPosition) {
        // A zero layout goes with hasFooter returning false, so no footer is ever inflated.
        return 0;
    }

    @Override
    public int getGroupCount() {
        return mGroupNoticeResultEntities == null ? 0 : mGroupNoticeResultEntities.size();
    }

    @Override
    public int getChildLayout(int groupPosition) {
        return R.layout.item_tribe_team_notice;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are read from the entity at this group index, and a null child list counts as
        // an empty section.
        ArrayList<ApplyGroupBean> childBean = mGroupNoticeResultEntities.get(groupPosition).getChildren();
        return childBean == null ? 0 : childBean.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tv_nickname, mGroupNoticeResultEntities.get(groupPosition).getHeader());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // The bound views may be recycled from another row, so each state below sets the
        // visibility and text it relies on.
        final ApplyGroupBean applyGroupBean = mGroupNoticeResultEntities.get(groupPosition).getChildren().get(childPosition);
        RelativeLayout relativeLayout = (RelativeLayout) holder.get(R.id.mRelativeLayout);
        ImageView from_account_head_image = (ImageView) holder.get(R.id.from_account_head_image);
        TextView agree = (TextView) holder.get(R.id.agree);
        TextView reject = (TextView) holder.get(R.id.reject);
        TextView operator_result = (TextView) holder.get(R.id.operator_result);
        TextView from_account_name = (TextView) holder.get(R.id.from_account_name);
        TextView join_tribe_name = (TextView) holder.get(R.id.join_tribe_name);
        TextView content_text = (TextView) holder.get(R.id.content_text);
        relativeLayout.setBackgroundResource(R.drawable.line_bottom_with_margin_selector);
        // Only the rejected branch for the user's own requests attaches a listener here. Clearing
        // it first keeps a recycled view from firing a handler for a row that is no longer
        // rejected.
        operator_result.setOnClickListener(null);
         int manage=applyGroupBean.getManage();
         String contentText = applyGroupBean.getExplain();
         String rejectReaSon = applyGroupBean.getReject_reason();
         String nick_Name = applyGroupBean.getGroup_name();
         String send_icon = applyGroupBean.getPortrait();
         String admin_account_name = applyGroupBean.getDisplay_name();
         String from_account_head = applyGroupBean.getAvatar();
         int operatatorResult = applyGroupBean.getStatus();
         String remoteExt=applyGroupBean.getRemoteExt();
        // Managed mode shows the applicant's display name and avatar. The second line says whether
        // the request is to join a tribe or a group chat, as TeamDataCache decides from remoteExt.
        if(manage==1){//是1自己管理的群
            from_account_name.setText(admin_account_name);
            if(TeamDataCache.getInstance().isTribe(remoteExt)){
                join_tribe_name.setText("申请加入部落：" + nick_Name);
            }else{
                join_tribe_name.setText("申请加入群聊：" + nick_Name);

            }
            Glide.with(context).load(from_account_head).placeholder(R.drawable.nim_avatar_default).into(from_account_head_image);

            // Status 0 is a pending request: only the agree button is shown, next to the request
            // explanation, and pressing it reports onViewClick. Statuses 1 and 2 show accepted or
            // rejected plus the approver, and status 3 shows expired with the explanation.
            if (operatatorResult==0) {
                agree.setVisibility(View.VISIBLE);
                reject.setVisibility(View.GONE);
                operator_result.setVisibility(View.GONE);
                content_text.setText(contentText);
                agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onViewClick(groupPosition, childPosition);
                        }
                    }
                });
            } else if (operatatorResult==1) {
                agree.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);
                operator_result.setVisibility(View.VISIBLE);
                operator_result.setText("已接受");
                content_text.setText("处理人:"+ applyGroupBean.getApprover());
            } else if (operatatorResult==2) {
                agree.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);
                operator_result.setVisibility(View.VISIBLE);
                operator_result.setText("已拒绝");
                content_text.setText("处理人:"+applyGroupBean.getApprover());
            }else if (operatatorResult==3){
                agree.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);
                operator_result.setVisibility(View.VISIBLE);
                operator_result.setText("已过期");
                content_text.setText(contentText);
            }
        }else{
            // Own-request mode shows the group name and portrait instead of the applicant. A
            // status label is always visible and both action buttons stay hidden.
            from_account_name.setText(nick_Name);
            content_text.setText(contentText);
            agree.setVisibility(View.GONE);
            reject.setVisibility(View.GONE);
            operator_result.setVisibility(View.VISIBLE);
            Glide.with(context).load(send_icon).placeholder(R.mipmap.ic_group_cheat).into(from_account_head_image);

            // Pending (0), joined (1) and expired (3) keep the tribe or group-chat join wording.
            // Rejected (2) replaces it with a refusal line and shows the rejection reason.
            if (operatatorResult==0) {
                if(TeamDataCache.getInstance().isTribe(remoteExt)){
                    join_tribe_name.setText("申请加入部落：" + nick_Name);
                }else{
                    join_tribe_name.setText("申请加入群聊：" + nick_Name);
                }
                operator_result.setText("待审核");
                content_text.setText(contentText);
            } else if (operatatorResult==1) {
                operator_result.setText("已加入");
                if(TeamDataCache.getInstance().isTribe(remoteExt)){
                    join_tribe_name.setText("申请加入部落：" + nick_Name);
                }else{
                    join_tribe_name.setText("申请加入群聊：" + nick_Name);
                }
                content_text.setText(contentText);
            } else if (operatatorResult==2) {
                operator_result.setText("已拒绝");
                join_tribe_name.setText("拒绝让你加入");
                content_text.setText(rejectReaSon);
                // Only a rejected own request makes the status label clickable, reporting
                // onViewClick with this row's positions.
                operator_result.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onViewClick(groupPosition, childPosition);
                        }
                    }
                });
            }else if (operatatorResult==3){
                if(TeamDataCache.getInstance().isTribe(remoteExt)){
                    join_tribe_name.setText("申请加入部落：" + nick_Name);
                }else{
                    join_tribe_name.setText("申请加入群聊：" + nick_Name);
                }
                operator_result.setText("已过期");
                // An expired request shows the rejection reason when one exists and otherwise
                // falls back to the original explanation.
                if(!TextUtils.isEmpty(rejectReaSon)){
                    content_text.setText(rejectReaSon);
                }else{
                    content_text.setText(contentText);
                }
            }
        }
        // Positions are captured at bind time, so the listener receives the indexes this row had
        // when it was last bound.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(groupPosition, childPosition);
                }
            }
        });
        relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onLongClick(groupPosition, childPosition);
                }
                // Returning true consumes the long press, so Android does not also deliver a
                // normal click afterward.
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener2 onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setmGroups(List<GroupNoticeResultEntity> mGroups) {
        this.mGroupNoticeResultEntities = mGroups;
        // Stores the caller's list itself rather than a copy, then asks the base class to rebuild
        // every section from it.
        notifyDataChanged();
    }

    /**
     * onItemClick and onLongClick come from the whole row. onViewClick comes from the agree button
     * or the rejected status label.
     */
    public interface OnItemClickListener2 {
        // 点击事件
        void onItemClick(int groupPosition, int childPosition);

        void onLongClick(int groupPosition, int childPosition);

        void onViewClick(int groupPosition, int childPosition);
    }
}
