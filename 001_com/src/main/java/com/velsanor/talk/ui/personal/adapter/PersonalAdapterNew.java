package com.velsanor.talk.ui.personal.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.bean.PersonalTemplate;

import java.util.List;

/**
 * Rows of the personal tab's menu: a title with an arrow, or a gap between groups of rows.
 */
public class PersonalAdapterNew extends BaseQuickAdapter<PersonalTemplate, BaseViewHolder> {

    public PersonalAdapterNew(int layoutResId, List<PersonalTemplate> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonalTemplate item) {
        // Each row holds both views; one is set visible and the other gone every time, so a
        // recycled holder never keeps the other state.
        boolean divider = item.isDivider();
        helper.getView(R.id.rl_personal_item).setVisibility(divider ? View.GONE : View.VISIBLE);
        helper.getView(R.id.view_personal_divider).setVisibility(divider ? View.VISIBLE : View.GONE);
        // Divider rows keep whatever title text the holder had.
        if (!divider) {
            helper.setText(R.id.txt_personal_title, item.getTitle());
        }
    }
}
