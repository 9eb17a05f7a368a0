/*
 * Fills the receiver rows of a sent red packet with the fixed redpacket_details_item layout. Each
 * row shows the receiver's name and receive time as given, and shows the fee after it is parsed as
 * a float and printed with exactly two decimals. The context passed to the constructor is kept in
 * a field.
 */
package com.velsanor.talk.ui.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.wallet.bean.SendedRedpacketDetailsResponse;

import java.text.DecimalFormat;
import java.util.List;

public class SendedRedPacketDetailsAdapter extends BaseQuickAdapter<SendedRedpacketDetailsResponse.ResultDataBean.ReceiveListBean, BaseViewHolder> {
    Context context;
    public SendedRedPacketDetailsAdapter( Context context,List<SendedRedpacketDetailsResponse.ResultDataBean.ReceiveListBean> data) {
        super(R.layout.redpacket_details_item, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SendedRedpacketDetailsResponse.ResultDataBean.ReceiveListBean item) {
        if(item==null){
            return;
        }

        TextUtils.isEmpty(item.getAccid());

        helper.setText(R.id.tv_fred_name,item.getName());
        helper.setText(R.id.tv_get_time,item.getTime());


        try {
            // The fee arrives as text; a non-numeric or null fee is caught below and leaves the amount
            // view with its recycled or layout text.
            float money=Float.parseFloat(item.getFee());
            // The 0.00 pattern forces two fraction digits, so a fee of "3.5" shows as 3.50 and
            // ".5" as 0.50.
            DecimalFormat df=new DecimalFormat("0.00");

            helper.setText(R.id.tv_red_money,df.format(money));
        } catch(NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
    }


}
