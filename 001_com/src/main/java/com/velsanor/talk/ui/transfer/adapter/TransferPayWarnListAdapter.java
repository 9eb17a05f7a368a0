/*
 * Binds each ResultDataBean of a TransferPayWarnListEntity to a list row built from the layout id
 * passed to the constructor. The row shows only the item's name.
 */
package com.velsanor.talk.ui.transfer.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.transfer.entity.TransferPayWarnListEntity;

import java.util.List;

public class TransferPayWarnListAdapter extends BaseQuickAdapter<TransferPayWarnListEntity.ResultDataBean, BaseViewHolder> {
    public TransferPayWarnListAdapter(int layoutResId, List<TransferPayWarnListEntity.ResultDataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TransferPayWarnListEntity.ResultDataBean item) {
        // The layout given to the constructor must contain a TextView with id content, or this
        // lookup finds no view to fill.
        TextView content = helper.getView(R.id.content);
        content.setText(item.getName());
    }
}
