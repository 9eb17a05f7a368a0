/*
 * ButterKnife binding for ImageMessageContentViewHolder: the constructor lets the parent binding
 * fill the inherited views, then looks up imageView as a BubbleImageView. unbind clears that field
 * before calling the parent's unbind.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.BubbleImageView;

public class ImageMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private ImageMessageContentViewHolder target;

  @UiThread
  public ImageMessageContentViewHolder_ViewBinding(ImageMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the layout lacks R.id.imageView or that view is not a
    // BubbleImageView.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", BubbleImageView.class);
  }

  @Override
  public void unbind() {
    ImageMessageContentViewHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    super.unbind();
  }
}
