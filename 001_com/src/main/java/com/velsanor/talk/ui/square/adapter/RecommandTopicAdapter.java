/*
 * Binds recommended topics as a list limited to ten entries, with rows offset alternately from the
 * right and left edges.
 */
package com.velsanor.talk.ui.square.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.square.bean.SquareHomeData;

import java.util.List;

public class RecommandTopicAdapter extends BaseQuickAdapter<SquareHomeData.ResultDataBean.RecommendTopicListBean, BaseViewHolder> {
    private Context mContext;

    public RecommandTopicAdapter(int layoutResId, List<SquareHomeData.ResultDataBean.RecommendTopicListBean> data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    public int getItemCount() {
        int itemCount;
        int size = getData().size();
        // The count caps at ten regardless of data size: 14 items show 10 and 7 items show 7.
        if (size > 10) {
            itemCount = 10;
        } else {
            itemCount = size;
        }
        return itemCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, SquareHomeData.ResultDataBean.RecommendTopicListBean item) {
        TextView tv_topic_content = helper.getView(R.id.tv_recommon_topic_content);
        tv_topic_content.setText(item.getName());

        RelativeLayout.LayoutParams leftParm = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams rightParm = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParm.leftMargin = 36;
        rightParm.rightMargin = 36;
        // New parameters are built on every bind, so the offset follows the current position: even
        // positions get a 36 px right margin and odd positions a 36 px left margin, replacing any
        // parameters from the layout.
        if (helper.getAdapterPosition() % 2 == 0) {
            tv_topic_content.setLayoutParams(rightParm);
        } else {
            tv_topic_content.setLayoutParams(leftParm);
        }


    }
}
