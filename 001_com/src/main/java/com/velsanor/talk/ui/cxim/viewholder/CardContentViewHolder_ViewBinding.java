/*
 * Butter Knife binding for the card bubble. After the parent binding, it assigns the background
 * layout, avatar view and name label from the item view; unbind clears them and then calls the
 * parent's unbind.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class CardContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private CardContentViewHolder target;

    @UiThread
    public CardContentViewHolder_ViewBinding(CardContentViewHolder cardContentViewHolder, View view) {
        super(cardContentViewHolder, view);
        this.target = cardContentViewHolder;
        // Each lookup throws if the id is missing or the view has another type.
        cardContentViewHolder.aa_msg_bg = Utils.findRequiredViewAsType(view, R.id.aa_msg_bg, "field 'aa_msg_bg'", RelativeLayout.class);
        cardContentViewHolder.head = Utils.findRequiredViewAsType(view, R.id.head, "field 'head'", HeadImageView.class);
        cardContentViewHolder.nc_name = Utils.findRequiredViewAsType(view, R.id.nc_name, "field 'nc_name'", TextView.class);
    }

    @Override
    public void unbind() {
        CardContentViewHolder cardContentViewHolder = this.target;
        // Because target is nulled on the first unbind, a second unbind throws.
        if (cardContentViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        cardContentViewHolder.aa_msg_bg = null;
        cardContentViewHolder.head = null;
        cardContentViewHolder.nc_name = null;
        // Runs the parent's unbind last, after this class's fields are cleared.
        super.unbind();
    }
}
