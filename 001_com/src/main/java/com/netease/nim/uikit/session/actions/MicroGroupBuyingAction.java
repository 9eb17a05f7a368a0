/*
 * Input-panel action that opens a web page in the in-app web view activity, using the URL that
 * SpUtils returns for the key group_buy_link2, passed as the url extra.
 */
package com.netease.nim.uikit.session.actions;

import android.content.Intent;

import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.utils.SpUtils;
import com.netease.nim.uikit.R;

/**
 * 微团购
 */

public class MicroGroupBuyingAction extends BaseAction {
    public MicroGroupBuyingAction() {
        super(R.drawable.icon_micro_group_buying, R.string.input_panel_micro_group_buying);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(getActivity(), X5WebViewActivity.class);
        intent.putExtra("url", SpUtils.getString(getActivity(),"group_buy_link2"));
        getActivity().startActivity(intent);
    }
}
