/*
 * Binds each recipient row of a red packet to the redpacket_details_item layout. The name and
 * avatar are looked up by account id, and the amount is formatted to two decimals.
 */
package com.velsanor.talk.ui.redpacket.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.redpacket.bean.RedPacketMessageBean;
import com.velsanor.talk.utils.AvatarLoader;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.text.DecimalFormat;
import java.util.List;

public class RedPacketDetailsAdapter extends BaseQuickAdapter<RedPacketMessageBean.ResultDataBean, BaseViewHolder> {
    Context context;

    public RedPacketDetailsAdapter(Context context, List<RedPacketMessageBean.ResultDataBean> receiveBeans) {
        super(R.layout.redpacket_details_item, receiveBeans);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, RedPacketMessageBean.ResultDataBean data) {
        if (data == null) {
            return;
        }
        // Avatar, name and claim time are set only when the row has an account id; without one,
        // only the amount is written.
        String accid = data.getTaccid();
        if (accid != null) {
            // The cache can hold no entry for this id; the account id is shown as the name then.
            UserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(accid);
            AvatarLoader.load(accid, context, (ImageView) holder.getView(R.id.hiv_head));
            holder.setText(R.id.tv_fred_name, userInfo != null ? userInfo.getName() : accid);
            holder.setText(R.id.tv_get_time, data.getEndtime());
        }

        // The amount is turned into text and parsed as a float, so its printed form must be
        // numeric. For example, 2 gives "2" and then 2.0f, shown as "2.00".
        float money = Float.parseFloat(String.valueOf(data.getMoney()));

        DecimalFormat decimalFormat = new DecimalFormat("0.00");//格式化小数
        holder.setText(R.id.tv_red_money, decimalFormat.format(money));
    }
}
