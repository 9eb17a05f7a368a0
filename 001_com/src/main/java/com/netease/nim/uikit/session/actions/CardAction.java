/*
 * Lets the user pick one friend in ContactSelectNewActivity so that a contact card can be sent.
 */
package com.netease.nim.uikit.session.actions;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectNewActivity;

/**
 * 发送名片
 */
public class CardAction extends BaseAction {
    private Fragment mFragment;

    public CardAction(Fragment mFragment) {
        super(R.drawable.icon_chat_card_new, R.string.input_panel_card);
        this.mFragment = mFragment;
    }


    @Override
    public void onClick() {
        ContactSelectNewActivity.Option option = new ContactSelectNewActivity.Option();
        option.title = "选择好友";
        option.itemFilter = null;
        option.alreadySelectedAccounts = null;
        option.itemDisableFilter = null;
        option.multi = false;
        option.headCanClick = false;
        option.rightBtnText = "";
        option.sendCard = true;
        // Single selection with no filters or preselection, and sendCard marks the pick as a card
        // send. The code 1019 is not passed through makeRequestCode, and this class does not
        // override onActivityResult.
        ContactSelectNewActivity.startActivityForResult(mFragment.getActivity(), option, 1019);
    }
}
