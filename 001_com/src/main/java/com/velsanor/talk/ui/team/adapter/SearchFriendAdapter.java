/*
 * Lists account strings, writing each one into the account text view of its row.
 */
package com.velsanor.talk.ui.team.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;

import java.util.List;

/**
 * 搜索好友跳转
 */
public class SearchFriendAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    protected Context mContext;

    /**
     * The list is passed to the base adapter as its backing data.
     */
    public SearchFriendAdapter(Context context, List<String> list) {
        super(R.layout.adapter_search_friend,list);
        this.mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.txt_search_friend_account,item);

    }
}
