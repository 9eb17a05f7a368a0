/*
 * Binds a section-header TribeMessageNoticeEntity: inflate finds the nickname TextView in the
 * add-friend index item layout, and refresh writes the entity's title into it.
 */
package com.netease.nim.uikit.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.contact.bean.TribeMessageNoticeEntity;

public class TribeNoticeTitleLabelViewHolder extends TViewHolder {
  private TextView name;

  @Override
  protected void inflate() {
    name = (TextView) view.findViewById(R.id.tv_nickname);
  }

  @Override
  protected void refresh(Object item) {
    TribeMessageNoticeEntity contact = (TribeMessageNoticeEntity)item;
    name.setText(contact.getTitle());
  }

  @Override
  protected int getResId() {
    return R.layout.nim_add_friend_abc_item;
  }
}
