/*
 * Hosts an inflated icon-and-message layout for empty or error states, taking a default message
 * and two icons from XML attributes when the view is built from a layout. The constructor chain
 * ends in the three-argument form, which inflates the child views, reads the attributes and
 * applies the default type. setPlaceholder then lets callers swap the text and choose which of the
 * two stored icons is shown.
 */
package com.fenretix.sdk.wepay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenretix.sdk.wepay.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class PlaceholderView extends RelativeLayout {

    /**
     * Source-only marker for the int type argument; setPlaceholderType acts only on the two
     * constants declared here.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    public @interface PlaceholderType {
        int TYPE_DEFAULT = 0;
        int TYPE_NET_ERR = 1;
    }

    private ImageView mPlaceholderIV;

    private TextView mPlaceholderMessageTV;

    private Drawable mWarnIcon;

    private Drawable mNetErrIcon;

    public PlaceholderView(Context context) {
        this(context, null);
    }

    public PlaceholderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceholderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.wbx_sdk_layout_message, this, true);
        if (view == null) {
            setVisibility(GONE);
            return;
        }

        mPlaceholderIV = view.findViewById(R.id.iv_ico);
        mPlaceholderMessageTV = view.findViewById(R.id.tv_message);

        // Without attributes both icons stay null and the default type is not applied here, so any
        // later type selection passes null to the image view.
        if (attrs == null) {
            return;
        }

        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.WbxSdk_EmptyView,
                defStyleAttr,
                0//default styleResId
        );
        mWarnIcon = styledAttrs.getDrawable(R.styleable.WbxSdk_EmptyView_warnIcon);
        mNetErrIcon = styledAttrs.getDrawable(R.styleable.WbxSdk_EmptyView_netErrIcon);
        String text = styledAttrs.getString(R.styleable.WbxSdk_EmptyView_msgText);
        // The TypedArray is recycled only after all three values are copied out, since it must not
        // be read once recycled.
        styledAttrs.recycle();

        setPlaceholder(PlaceholderType.TYPE_DEFAULT, text);
    }

    public void setPlaceholder(@PlaceholderType int type, String text) {
        setPlaceholderMessage(text);
        setPlaceholderType(type);
    }

    public void setPlaceholderMessage(String text) {
        mPlaceholderMessageTV.setText(text);
    }

    /**
     * Any value other than the two constants leaves the current image unchanged.
     */
    public void setPlaceholderType(@PlaceholderType int type) {
        if (type == PlaceholderType.TYPE_DEFAULT) {
            mPlaceholderIV.setImageDrawable(mWarnIcon);
        }
        if (type == PlaceholderType.TYPE_NET_ERR) {
            mPlaceholderIV.setImageDrawable(mNetErrIcon);
        }
    }

}
