/*
 * Binds recommended topics into rows whose rank number comes from the row's adapter position, not
 * from the data. The first three rows get a red background and the rest get a gray one.
 */
package com.velsanor.talk.ui.square.topic.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.square.topic.bean.HotTopicData;

import java.util.List;

public class RecommonTopicAdapter  extends BaseQuickAdapter<HotTopicData.ResultDataBean.ListBean, BaseViewHolder> {


    public RecommonTopicAdapter(int layoutResId, List<HotTopicData.ResultDataBean.ListBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder holder, HotTopicData.ResultDataBean.ListBean data) {
        TextView  tv_rank=holder.getView(R.id.tv_rank);
        // The adapter position starts at zero, so 1 is added; position 0 shows "1".
        tv_rank.setText((holder.getAdapterPosition()+1+""));
        // Positions 0 to 2 (ranks 1 to 3) are red, and position 3 onward is gray.
        if(holder.getAdapterPosition()>2){
            tv_rank.setBackgroundResource(R.mipmap.iv_rank_gray);
        }else {
            tv_rank.setBackgroundResource(R.mipmap.iv_rank_red);
        }
        holder.setText(R.id.tv_content,data.getName());
    }

}
