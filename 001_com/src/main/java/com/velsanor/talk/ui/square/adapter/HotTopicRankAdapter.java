/*
 * Binds each hot topic to a ranking row showing its rank, its name, a badge chosen by hot_type and
 * its score scaled to units of ten thousand.
 */
package com.velsanor.talk.ui.square.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.square.bean.SquareHomeData;

import java.util.List;

public class HotTopicRankAdapter extends BaseQuickAdapter<SquareHomeData.ResultDataBean.HotTopicListBean, BaseViewHolder> {
    public HotTopicRankAdapter(int layoutResId, List<SquareHomeData.ResultDataBean.HotTopicListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SquareHomeData.ResultDataBean.HotTopicListBean item) {
        TextView tv_rank = helper.getView(R.id.tv_ranking);
        TextView tv_content = helper.getView(R.id.tv_top_list_content);
        TextView tv_bao = helper.getView(R.id.tv_hot_list_bao);
        TextView tv_score = helper.getView(R.id.tv_hot_list_bao_num);
        // Concatenating with an empty string turns the rank into text, so setText does not treat
        // it as a resource id.
        tv_rank.setText(item.getRank() + "");
        tv_content.setText(item.getName());
        // Rows are recycled, so each branch sets visibility explicitly: hot_type 1 shows "爆", 2
        // shows "热", and any other value hides the badge.
        if (item.getHot_type() == 1) {
            tv_bao.setText("爆");
            tv_bao.setBackgroundResource(R.drawable.txt_bao_bg);
            tv_bao.setVisibility(View.VISIBLE);

        } else if(item.getHot_type() == 2){
            tv_bao.setText("热");
            tv_bao.setBackgroundResource(R.drawable.txt_hot_bg);
            tv_bao.setVisibility(View.VISIBLE);
        }else{
            tv_bao.setVisibility(View.GONE);
        }
        // Dividing by a double keeps the fraction: a score of 25000 displays as "2.5w" and 30000
        // as "3.0w".
        double score = item.getScore() / 10000.;
        tv_score.setText(score + "w");
    }
}
