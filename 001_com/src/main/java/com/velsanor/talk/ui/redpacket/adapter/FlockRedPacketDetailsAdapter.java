/*
 * Binds each recipient row of a group red packet to the redpacket_details_item layout, showing
 * avatar, name, claim time and the amount to two decimals. The constructor takes one recipient
 * object and a flag. The best-luck badge shows only on the row holding that same object instance,
 * and only while the flag is true.
 */
package com.velsanor.talk.ui.redpacket.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.common.commonutils.ImageLoader;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.redpacket.bean.RedPacketResultBean;

import java.text.DecimalFormat;
import java.util.List;

public class FlockRedPacketDetailsAdapter extends BaseQuickAdapter<RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean, BaseViewHolder> {
    Context context;
    /**
     * The row to mark as best luck. It is matched by reference in convert, so an equal but
     * separate copy is never marked.
     */
    RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean mMaxCxuserredpackagelistBean;
    boolean mShowMax=false;//手气最佳
    public FlockRedPacketDetailsAdapter(Context context, List<RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean> receiveBeans,RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean mMaxCxuserredpackagelistBean,boolean mShowMax) {
        super(R.layout.redpacket_details_item, receiveBeans);
        this.context = context;
        this.mMaxCxuserredpackagelistBean =mMaxCxuserredpackagelistBean;
        this.mShowMax=mShowMax;
    }

    @Override
    protected void convert(BaseViewHolder holder, RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean data) {

        if (data == null) {
            return;
        }
        if (data.getTicon() != null) {
            ImageLoader.load(context, (ImageView) holder.getView(R.id.hiv_head), data.getTicon().toString());
        }
        if (!TextUtils.isEmpty(data.getTname())) {
            holder.setText(R.id.tv_fred_name, data.getTname().toString());
        }
        if (!TextUtils.isEmpty(data.getEndtime())) {
            holder.setText(R.id.tv_get_time, data.getEndtime());
        }

        // The money value is printed with String.valueOf and parsed back as a float, so its text
        // form must be a plain number: 1.5 gives "1.5", which gives 1.5f.
        float money = Float.parseFloat(String.valueOf(data.getMoney()));

        // The "0.00" pattern always keeps two decimals with the default half-even rounding: 3
        // gives "3.00" and 1.5 gives "1.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//格式化小数
        holder.setText(R.id.tv_red_money, decimalFormat.format(money));
        // The == test is identity: the badge needs both the flag and the exact object passed to
        // the constructor.
        holder.setVisible(R.id.txt_best_luck,mMaxCxuserredpackagelistBean==data && mShowMax);
    }
}
