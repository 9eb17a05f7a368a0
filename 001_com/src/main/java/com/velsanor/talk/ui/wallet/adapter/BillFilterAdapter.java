package com.velsanor.talk.ui.wallet.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.wallet.bean.FilterOptionsBean;

import java.util.List;

/**
 * The bill categories of the filter popup; the one at {@link #selected} is highlighted.
 */
public class BillFilterAdapter extends BaseQuickAdapter<FilterOptionsBean.FilterOptionEntity, BaseViewHolder> {

    /** Position of the highlighted option, -1 for none. */
    public int selected = -1;

    public BillFilterAdapter(int layoutResId, List<FilterOptionsBean.FilterOptionEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterOptionsBean.FilterOptionEntity item) {
        // selected is compared with each row's adapter position. Changing it only moves the
        // highlight once the rows are bound again.
        boolean highlighted = helper.getAdapterPosition() == selected;
        helper.itemView.setSelected(highlighted);
        helper.setText(R.id.btn_option, item.getName());
        // The highlighted option takes the defualt_color resource. All others use opaque black
        // (0xFF000000).
        helper.setTextColor(R.id.btn_option, highlighted ? mContext.getResources().getColor(R.color.defualt_color) : 0xFF000000);
    }
}
