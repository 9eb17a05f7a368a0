/*
 * Inflates a row with one member's name and an amount labelled as paid, pending, collected or
 * refunded, and shows or hides a divider line below it. All of this runs once in the constructor.
 * The sign of the price string picks the pay or the collect labels, and the return flag overrides
 * both.
 */
package com.velsanor.talk.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsanor.talk.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.text.DecimalFormat;

/**
 * 显示成员AA付款/收款状态的View
 *
 */
public class AaInfoView extends LinearLayout {
    private View rootView;

    public AaInfoView(Context context, String userName, String price, String avatar,boolean isPay,boolean isShowLine,boolean isReturn) {
        super(context);
        bindData(userName, price,avatar,isPay,isShowLine,isReturn);
    }

    private void bindData(String userName, String price, String avatar,boolean isPay,boolean isShowLine,boolean isReturn) {
        // Formats the absolute value with two decimals, so "-12.5" becomes "12.50". A null or
        // non-numeric price throws here, before anything is inflated.
        String tpricefl = new DecimalFormat("##0.00").format(Math.abs(Float.parseFloat(price)));
        // The sign is read from the raw string, not from the parsed value, so any text containing
        // a minus takes the pay branch.
        boolean b = price.contains("-");
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.group_aainfo_view, null);
        addView(rootView);
        TextView name = (TextView) rootView.findViewById(R.id.name);
        TextView priceText = (TextView) rootView.findViewById(R.id.price);
        HeadImageView head = (HeadImageView) rootView.findViewById(R.id.head);
        name.setText(userName);
        // The text is green when paid or refunded and dark grey otherwise. The colour depends only
        // on the flags, not on the sign.
        priceText.setTextColor(Color.parseColor((isPay||isReturn)?"#16bc84":"#222222"));
        if (b){
            priceText.setText(isReturn?new SpannableString("已退款"+tpricefl+"元"):new SpannableString((isPay?"已付款":"待付款")+tpricefl+"元"));
        }else {
            priceText.setText(isReturn?new SpannableString("已退款"+tpricefl+"元"):new SpannableString((isPay?"已收款":"待收款")+tpricefl+"元"));
        }
        rootView.findViewById(R.id.line).setVisibility(isShowLine?VISIBLE:GONE);
    }
}
