/*
 * Shows each AccountEntity as one item_switch_account row, and convert puts its phone and name
 * into the matching text views.
 */
package com.velsanor.talk.ui.cxim.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.bean.AccountEntity;

public class SwitchAccountAdapter extends BaseQuickAdapter<AccountEntity, BaseViewHolder> {

    public SwitchAccountAdapter() {
        super(R.layout.item_switch_account);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountEntity item) {
        helper.setText(R.id.phone,item.getPhone());
        helper.setText(R.id.name,item.getName());
    }
}
