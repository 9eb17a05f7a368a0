package com.velsanor.talk.ui.team.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.bean.TribeTypeBean;

import java.util.List;

/**
 * The tribe types to choose from; the type the tribe has (its cid), or the one tapped last, is
 * checked.
 */
public class TribeTypeChangeAdapter extends BaseQuickAdapter<TribeTypeBean.ResultDataBean.ListBean, BaseViewHolder> {

    /**
     * Id of the checked type. It is compared with each item's getId, not with a position.
     */
    private int cid;

    public TribeTypeChangeAdapter(int layoutResId, List<TribeTypeBean.ResultDataBean.ListBean> data, Context context, int cid) {
        super(layoutResId, data);
        this.cid = cid;
    }

    /** Checks the type at this position. */
    public void notifyClickItem(int position) {
        // The position must be inside the data, or get throws. The tapped type replaces the
        // tribe's own cid for as long as the adapter lives.
        cid = getData().get(position).getId();
        // Every row is redrawn so the row that was checked before loses its mark.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, TribeTypeBean.ResultDataBean.ListBean item) {
        helper.setText(R.id.tv_type, item.getName());
        // INVISIBLE keeps the mark's space, so names line up whether a row is checked or not.
        helper.getView(R.id.iv_status).setVisibility(item.getId() == cid ? View.VISIBLE : View.INVISIBLE);
    }
}
