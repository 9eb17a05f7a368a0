/*
 * Binds a title row of the add-friend list: each item is cast to AddFriendEntity, and its title is
 * shown in the tv_nickname view of nim_add_friend_abc_item.
 */
package com.netease.nim.uikit.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.contact.bean.AddFriendEntity;

public class TitleLabelViewHolder extends TViewHolder {
    private TextView name;

    @Override
    protected void inflate() {
        name = (TextView) view.findViewById(R.id.tv_nickname);
    }

    @Override
    protected void refresh(Object item) {
        // Any non-AddFriendEntity item throws ClassCastException.
        AddFriendEntity addFriendEntity = (AddFriendEntity) item;
        name.setText(addFriendEntity.getTitle());
    }

    @Override
    protected int getResId() {
        return R.layout.nim_add_friend_abc_item;
    }

}
