package com.velsanor.talk.ui.team.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;

import java.util.List;

/**
 * The featured chat backgrounds (picture resources); the selected one carries a check mark.
 */
public class FeatureChatBackgroundAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /** Position of the selected background, -1 for none. */
    public int selected = -1;

    /**
     * The layout must contain img_if_icon and iv_status.
     */
    public FeatureChatBackgroundAdapter(int layoutResId, List<Integer> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        ImageView image = helper.getView(R.id.img_if_icon);
        image.setImageResource(item);
        // indexOf finds the first equal resource id, so if an id appears twice only its first
        // position can show the check.
        helper.getView(R.id.iv_status).setVisibility(getData().indexOf(item) == selected ? View.VISIBLE : View.GONE);
    }
}
