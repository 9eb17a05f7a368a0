/*
 * Shows friend-request notices as a grouped RecyclerView list. Each SingleNoticeResultEntity is
 * one group: its header row shows the entity's header text, and each child row binds one
 * FriendRequestBean. setData replaces the whole list, and the group and child counts are read from
 * it on each refresh. A child row shows an avatar, name, remark, request time and either an agree
 * button or a status label. Taps on the row, taps on the agree button and long presses all go to
 * one OnItemClickListener as a group and child position.
 */
package com.netease.nim.uikit.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velsanor.talk.app.AppApplication;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.selbelia.mpImSdk.Bean.FriendRequestBean;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.model.SingleNoticeResultEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 单人通知
 */
public class SingleNoticeAdapter extends GroupedRecyclerViewAdapter {
    /**
     * Null until setData is called, and getGroupCount then reports zero groups.
     */
    protected List<SingleNoticeResultEntity> mSingleNoticeResultEntities;
    Context context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Read once, from the NimUIKit context, when this class is first loaded, so that context must
     * be ready before the adapter class is touched. The value is used as both the width and the
     * height of the avatar request.
     */
    public static final int DEFAULT_AVATAR_THUMB_SIZE = (int) NimUIKit.getContext().getResources().getDimension(R.dimen.avatar_max_size);

    public SingleNoticeAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return mSingleNoticeResultEntities == null ? 0 : mSingleNoticeResultEntities.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose children list is null counts as zero child rows.
        ArrayList<FriendRequestBean> child = mSingleNoticeResultEntities.get(groupPosition).getChildren();
        return child == null ? 0 : child.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Every group gets a header row showing that entity's header text.
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.nim_add_friend_abc_item;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.message_system_notification_view_item;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, final int groupPosition) {
        holder.setText(R.id.tv_nickname, mSingleNoticeResultEntities.get(groupPosition).getHeader());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, final int childPosition) {

        // groupPosition indexes the entity list and childPosition indexes that entity's children
        // list, as the grouped adapter passes them.
        FriendRequestBean notification = mSingleNoticeResultEntities.get(groupPosition).getChildren().get(childPosition);

        RelativeLayout mRelativeLayout = (RelativeLayout) holder.get(R.id.mRelativeLayout);
        HeadImageView fromAccountHeadImage = (HeadImageView) holder.get(R.id.from_account_head_image);
        TextView fromAccountText = (TextView) holder.get(R.id.from_account_text);
        TextView contentText = (TextView) holder.get(R.id.content_text);
        TextView notificationTime = (TextView) holder.get(R.id.notification_time);
        holder.get(R.id.operator_layout);
        TextView agreeText = (TextView) holder.get(R.id.agree);
        TextView operatorResultText = (TextView) holder.get(R.id.operator_result);


        mRelativeLayout.setBackgroundResource(R.drawable.list_item_bg_selecter);
        // Glide is tied to the application instance rather than the adapter's context. It decodes
        // a bitmap, center-crops it to the square avatar size and shows the default avatar while
        // loading and on failure.
        Glide.with(AppApplication.getInstance()).asBitmap()
                .load(notification.getAvatar())
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.nim_avatar_default).error(R.drawable.nim_avatar_default)
                        .override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE)).into(fromAccountHeadImage);

        fromAccountText.setText(notification.getDisplay_name());
        contentText.setText(notification.getRemark());
        notificationTime.setText(TimeUtil.getTimeShowString(notification.getRequest_time(), false));

        // Status picks what the action area shows. 0 shows only the agree button, while 1, 2 and 3
        // hide it and show a waiting, added or expired label. Any other value leaves both views as
        // this recycled holder last had them.
        int status = notification.getStatus();
        if (status == 0) {
            agreeText.setVisibility(View.VISIBLE);
            operatorResultText.setVisibility(View.GONE);
        } else if (status == 1) {
            agreeText.setVisibility(View.GONE);
            operatorResultText.setVisibility(View.VISIBLE);
            operatorResultText.setText("等待中");
        } else if (status == 2) {
            agreeText.setVisibility(View.GONE);
            operatorResultText.setVisibility(View.VISIBLE);
            operatorResultText.setText("已添加");
        } else if (status == 3) {
            agreeText.setVisibility(View.GONE);
            operatorResultText.setVisibility(View.VISIBLE);
            operatorResultText.setText("已过期");
        }
        // All three listeners are rebound on every bind and capture this bind's positions. A click
        // does nothing while no listener is set.
        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onViewClick(groupPosition, childPosition);
                }
            }
        });
        mRelativeLayout.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(groupPosition, childPosition);
            }
        });

        // Returning true consumes the long press, so a normal click is not also delivered to
        // onItemClick.
        mRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onLongClick(groupPosition, childPosition);
                }
                return true;
            }
        });
    }

    /**
     * Keeps the caller's list by reference and asks the grouped adapter to rebuild all rows.
     */
    public void setData(List<SingleNoticeResultEntity> singleNoticeResultEntities) {
        this.mSingleNoticeResultEntities = singleNoticeResultEntities;
        notifyDataChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Child-row callbacks: onItemClick for a tap on the row, onViewClick for the agree button,
     * onLongClick for a long press.
     */
    public interface OnItemClickListener {
        void onItemClick(int groupPosition, int childPosition);

        void onViewClick(int groupPosition, int childPosition);

        void onLongClick(int groupPosition, int childPosition);
    }
}
