/*
 * Builds each hot-topic row from a ListBean: the rank, the name, a badge chosen by hot_type, the
 * comment and view counts, and a picture that Glide loads or that falls back to a bundled default.
 * BaseQuickAdapter calls convert for every row it binds and reuses holders, so each branch below
 * has to set every view it touches.
 */
package com.velsanor.talk.ui.square.topic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.square.topic.bean.HotTopicData;

import java.util.List;

public class HotTopAdapter extends BaseQuickAdapter<HotTopicData.ResultDataBean.ListBean, BaseViewHolder> {

    /**
     * Context handed to Glide.with on every bind; the adapter keeps it for as long as the adapter
     * lives.
     */
    private Context mContext;
    public HotTopAdapter(int layoutResId, List<HotTopicData.ResultDataBean.ListBean> data,Context mContext) {
        super(layoutResId, data);
        this.mContext=mContext;
    }


    @Override
    protected void convert(BaseViewHolder holder, HotTopicData.ResultDataBean.ListBean data) {
        TextView  tv_head=holder.getView(R.id.tv_head);
        holder.setText(R.id.tv_rank,data.getRank()+"");
        holder.setText(R.id.tv_content,data.getName());
        // hot_type 1 shows the badge on txt_bao_bg and 2 shows it on txt_hot_bg; any other value
        // hides it. The visible branches set VISIBLE again because a reused row may still be GONE.
        if(data.getHot_type()==1){
            tv_head.setText("爆");
            tv_head.setBackgroundResource(R.drawable.txt_bao_bg);
            tv_head.setVisibility(View.VISIBLE);
        }else if(data.getHot_type()==2){
            tv_head.setText("热");
            tv_head.setBackgroundResource(R.drawable.txt_hot_bg);
            tv_head.setVisibility(View.VISIBLE);
        }else {
            tv_head.setVisibility(View.GONE);
        }
        // Both counts are joined to fixed suffix text, so a count of 12 becomes "12条热议".
        holder.setText(R.id.tv_ping_lun,data.getComments()+"条热议");
        holder.setText(R.id.tv_see,data.getViews()+"次浏览");
        // A null or empty URL sets the default image, which also replaces a picture left over from
        // an earlier bind of this reused view.
        if(!TextUtils.isEmpty(data.getImage_url())){
            Glide.with(mContext).load(data.getImage_url()).into((ImageView) holder.getView(R.id.iv_pic));
        }else {
            holder.setImageResource(R.id.iv_pic,R.mipmap.topic_default);
        }
    }
}
