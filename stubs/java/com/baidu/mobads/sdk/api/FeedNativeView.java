// Stand-in for the Baidu mobile ads SDK feed template view (com.baidu.mobads.sdk.api.FeedNativeView): shows the bound ad's title.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FeedNativeView extends RelativeLayout {
    private final TextView title;
    private StyleParams style;

    public FeedNativeView(Context context) {
        super(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.rgb(0x31, 0x5E, 0xC9));
        title.setMinHeight(120);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdData(XAdNativeResponse ad) {
        title.setText(ad.getTitle());
    }

    public void changeViewLayoutParams(StyleParams style) {
        this.style = style;
        if (style.brandFontTypeFace != null) {
            title.setTypeface(style.brandFontTypeFace);
        }
    }
}
