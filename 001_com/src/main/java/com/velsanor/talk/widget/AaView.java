/*
 * Inflates a row with a member name and a signed amount, coloured red when negative and green
 * otherwise. Each constructor passes its layout arguments to LinearLayout and then runs the same
 * bindData step. So every instance is filled once, at creation, with fixed text.
 */
package com.velsanor.talk.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsanor.talk.R;

import java.text.DecimalFormat;

/**
 * 显示成员AA金额的View
 *
 */
public class AaView extends LinearLayout {
    private View rootView;

    public AaView(Context context, String userName, String price) {
        super(context);
        bindData(userName, price);
    }

    private void bindData(String userName, String price) {
        // A non-numeric price throws NumberFormatException and a null price throws
        // NullPointerException, before the layout is inflated.
        float money = Float.parseFloat(price);
        DecimalFormat df = new DecimalFormat("##0.00");
        String tpricefl = df.format(money);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.group_aa_view, null);
        addView(rootView);
        TextView name = (TextView) rootView.findViewById(R.id.name);
        TextView priceText = (TextView) rootView.findViewById(R.id.price);
        name.setText(userName);
        // The sign is tested on the formatted text, so the red branch is taken whenever the
        // formatter emits a minus sign.
        if (tpricefl.contains("-")) {
            SpannableString sp = new SpannableString(tpricefl + "元");
            String s = tpricefl;
            // The colour span covers only the number, for example "-3.50" in "-3.50元", and leaves
            // the currency unit in the view's default colour.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#cc3834")), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceText.setText(sp);
        }else{
            tpricefl = "+"+tpricefl;//非负金额前加正号
            SpannableString sp = new SpannableString(tpricefl + "元");
            String s = tpricefl;
            // For example, 3.5 becomes "+3.50元" with "+3.50" in green.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#1dac7b")), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceText.setText(sp);
        }
    }

    public AaView(Context context, AttributeSet attrs, String userName, String price) {
        super(context, attrs);
        bindData(userName, price);
    }

    public AaView(Context context, AttributeSet attrs, int defStyleAttr, String userName, String price) {
        super(context, attrs, defStyleAttr);
        bindData(userName, price);
    }

    /**
     * This constructor is limited to API 21 and above, where the four-argument LinearLayout
     * constructor exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, String userName, String price) {
        super(context, attrs, defStyleAttr, defStyleRes);
        bindData(userName, price);
    }
}
