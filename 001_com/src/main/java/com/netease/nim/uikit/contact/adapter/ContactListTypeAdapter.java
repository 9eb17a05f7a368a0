package com.netease.nim.uikit.contact.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.contact.bean.ConstactTypeListBean;

import java.util.List;

/**
 * The entries at the top of the contacts, each with its name and unread count.
 */
public class ContactListTypeAdapter extends BaseQuickAdapter<ConstactTypeListBean, BaseViewHolder> {
    private int friendNoticeCount;
    private int groupNoticeCount;

    public ContactListTypeAdapter(int layoutResId, List<ConstactTypeListBean> data) {
        super(layoutResId, data);
    }

    public void setFriendNoticeCount(int count) {
        // Every row redraws, since the count is not kept per row.
        friendNoticeCount = count;
        notifyDataSetChanged();
    }

    public void setGroupNoticeCount(int count) {
        groupNoticeCount = count;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ConstactTypeListBean item) {
        // Only type 1 is friend requests. Any other type, including the default 0, shows group
        // notices.
        boolean friends = item.getType() == 1;
        int count = friends ? friendNoticeCount : groupNoticeCount;
        helper.setText(R.id.tv_func_name, friends ? R.string.nim_new_friends : R.string.nim_group_notices);
        helper.setImageResource(R.id.img_func_head, friends ? R.drawable.nim_ic_new_friends : R.drawable.nim_ic_group_notices);
        // Counts over 99 show "99+". Zero or less hides the badge.
        helper.setText(R.id.tv_unread_count, count > 99 ? "99+" : String.valueOf(count));
        helper.getView(R.id.tv_unread_count).setVisibility(count > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
