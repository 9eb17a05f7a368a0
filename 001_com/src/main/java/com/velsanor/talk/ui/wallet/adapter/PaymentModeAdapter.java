/*
 * Binds payment-mode entries to list rows. For each row, convert shows a divider on every row but
 * the first, picks an icon from the entry's mode code through getRes, and writes the mode name,
 * adding the card number's last four characters in full-width parentheses when the entry holds a
 * card entity. The constructors only forward a layout, a data list, or both to the base adapter.
 */
package com.velsanor.talk.ui.wallet.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.wallet.model.PaymentModeBean;

import java.util.List;

public class PaymentModeAdapter extends BaseQuickAdapter<PaymentModeBean, BaseViewHolder> {

    public PaymentModeAdapter(int layoutResId, List<PaymentModeBean> data) {
        super(layoutResId, data);
    }

    public PaymentModeAdapter(List<PaymentModeBean> data) {
        super(data);
    }

    public PaymentModeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, PaymentModeBean item) {
        if(item == null){
            return;
        }
        if(helper == null){
            return;
        }
        // The row at position 0 hides its divider, so lines appear only between rows.
        helper.setVisible(R.id.line, helper.getAdapterPosition() != 0);
        helper.setImageResource(R.id.img_icon, getRes(item.getMode()));
        String bankNum = "";
        if( item.getMListEntity()!=null){
             // Expects a card number of at least four characters; a number ending in 1234 gives a
             // suffix of 1234.
             bankNum = item.getMListEntity().getCardNumber().substring(item.getMListEntity().getCardNumber().length()-4,item.getMListEntity().getCardNumber().length());
        }
        // With no card entity, bankNum stays empty and only the mode name is shown; with suffix
        // 1234 the text reads name（1234）.
        helper.setText(R.id.txt_name, item.getModeName()+ (!TextUtils.isEmpty(bankNum) ? "（"+bankNum+"）" : ""));
    }

    //对应  0 微信支付 1 支付宝支付 2 银行卡支付 3添加银行卡 4信用卡 5京东白条支付
    private int getRes(String mode){
        // An empty or null code returns 0, which is not a resource id, while any non-empty code
        // outside 0 to 5 falls back to the launcher icon.
        if(TextUtils.isEmpty(mode)){
            // no icon for an empty mode
            return 0;
        }
        int res;
        switch (mode){
            case "0"://微信
                res = R.mipmap.icon_wxpay ;
                break;
            case "1"://支付宝
                res = R.mipmap.icon_alipay ;
                break;
            case "2"://已绑定银行卡
                res = R.mipmap.icon_bank ;
                break;
            case "3"://添加银行卡
                res = R.mipmap.icon_add_bank ;
                break;
            case "4"://信用卡
                res = R.mipmap.icon_creditpay ;
                break;
            case "5"://京东白条支付
                res = R.mipmap.icon_jdpay;
                break;
             default:
                res = R.mipmap.ic_launcher;
                break;
        }
        return res;
    }
}
