/*
 * Finds the sticker image view in the item view and assigns it to the holder's field, after the
 * parent binding has bound its views. unbind clears the field and then delegates to the parent.
 * Calling unbind twice throws, because the stored holder reference is nulled on the first call.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsanor.talk.R;

public class StickerImageViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private StickerImageViewHolder target;

  @UiThread
  public StickerImageViewHolder_ViewBinding(StickerImageViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.message_item_sticker_image = Utils.findRequiredViewAsType(source, R.id.message_item_sticker_image, "field 'message_item_sticker_image'", ImageView.class);
  }

  @Override
  public void unbind() {
    StickerImageViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    target.message_item_sticker_image = null;

    super.unbind();
  }
}
