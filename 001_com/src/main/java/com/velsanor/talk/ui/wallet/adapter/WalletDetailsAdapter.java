/*
 * Binds wallet bill entries to list rows. On the first row, view_line becomes a tall light band
 * with no margin. On every other row it is a thin darker line indented from the left. Type name,
 * time and amount are copied as text, the status text comes from the one-argument getStatus, and
 * the icon comes from getIcon by type code. The pixel sizes for the line are resolved once, in the
 * constructor.
 */
package com.velsanor.talk.ui.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.wallet.model.WalletDetailsResponse;

import java.util.List;

public class WalletDetailsAdapter extends BaseQuickAdapter<WalletDetailsResponse.ResultDataEntity.DataListEntity, BaseViewHolder> {
    public WalletDetailsAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        // Dimension resources become pixel offsets once for every row; when mContext is null, the
        // raw numbers 1, 45 and 60 are used as pixel counts instead.
        px_y1 = (mContext != null) ? mContext.getResources().getDimensionPixelOffset(R.dimen.y1) : 1;
        px_y45 = (mContext != null) ? mContext.getResources().getDimensionPixelOffset(R.dimen.y45) : 45;
        px_x60 = (mContext != null) ? mContext.getResources().getDimensionPixelOffset(R.dimen.x60) : 60;
    }

    @Override
    protected void convert(BaseViewHolder helper, WalletDetailsResponse.ResultDataEntity.DataListEntity item) {
        if(item == null){
            return;
        }
        if(helper == null){
            return;
        }
        boolean isFirst = helper.getAdapterPosition() == 0;
        View view = helper.getView(R.id.view_line);
        view.setBackgroundColor(isFirst ? 0xFFEFEFF4 : 0xFFDADADA);
        // The cast requires view_line to sit directly inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = isFirst ? px_y45 : px_y1;
        params.setMargins(isFirst ? 0 : px_x60, 0, 0, 0);
        // Color, height and margin are set on both branches, and the params are reassigned so the
        // change takes effect. Rows are recycled, so a row that was once first would otherwise
        // keep the tall band.
        view.setLayoutParams(params);
        helper.setText(R.id.txt_type, item.getTypeName());
        helper.setText(R.id.txt_time, item.getTime());
        helper.setText(R.id.txt_num, item.getAmount());
        // Because this is the one-argument getStatus, the status text depends on the status code
        // alone and not on the type.
        helper.setText(R.id.txt_status, getStatus(item.getStatus()));
        helper.setImageResource(R.id.img_icon,getIcon(item.getType()));
    }
    private int px_y1;
    private int px_y45;
    private int px_x60;
    /**
     * Empty and unknown type codes get the default bill icon; several codes share an icon, so "4",
     * "8" and "10" all map to the refund icon.
     */
    private int getIcon(String type){
        if(TextUtils.isEmpty(type)){
            return R.mipmap.icon_bill_default;
        }
        switch (type){
            case "1"://充值
                return R.mipmap.icon_bill_recharge;
            case "2"://提现
                return R.mipmap.icon_bill_withdraw;
            case "3"://发红包
                return R.mipmap.icon_bill_redpacket;
            case "4":
            case "8"://使用红包退款
            case "10"://使用红包退款
                return R.mipmap.icon_bill_refund;
            case "7":
            case "9"://消费
                return R.mipmap.icon_bill_consume;
            default:
                return R.mipmap.icon_bill_default;
        }
    }

    /**
     * Maps the status by type. For type "2", any unlisted status still yields a non-empty default,
     * so type "2" with status "9" gives 成功, while type "1" with status "9" gives an empty string.
     */
    private String getStatus(String type, String status){
        if(TextUtils.isEmpty(type) || TextUtils.isEmpty(status)){
            return "";
        }
        switch (type){
            case "2":
                switch (status){
                    case "1":
                        return "等待审核";
                    case "2":
                        return "提现成功";
                    case "3":
                        return "提现失败";
                    case "4":
                        return "审核成功";
                    case "5":
                        return "审核失败";
                    default:
                        return "成功";
                }
            default:
               switch (status){
                   case "1":
                        return "进行中";
                   case "2":
                       return "成功";
                   case "3":
                       return "失败";
                   default:
                       return "";
               }
        }
    }

    /**
     * Covers codes 1 to 9 and 11 to 17; "10", an empty or null status and any other code fall
     * through to the empty string.
     */
    private String getStatus(String status){
        if(!TextUtils.isEmpty(status)){
            switch (status){
                case "1":
                    return "充值成功";
                case "2":
                    return "申请成功";
                case "3":
                    return "提现成功";
                case "4":
                    return "提现失败";
                case "5":
                    return "审核成功";
                case "6":
                    return "审核失败";
                case "7":
                    return "收红包成功";
                case "8":
                    return "发红包成功";
                case "9":
                    return "红包退款成功";
                case "11":
                    return "成功";
                case "12":
                    return "退款成功";
                case "13":
                    return "消费成功";
                case "14":
                    return "消费退款成功";
                case "15":
                    return "发起转账";
                case "16":
                    return "确认收款";
                case "17":
                    return "转账退款";
            }
        }
        return "";
    }
}
