package com.velsanor.talk.ui.cxim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsanor.talk.R;

/**
 * Binds the share card's views on top of the NormalMessageContentViewHolder bindings.
 */
public class ShareContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  /**
   * This level keeps its own target, so its unbind can tell whether its views are already cleared.
   */
  private ShareContentViewHolder target;

  @UiThread
  public ShareContentViewHolder_ViewBinding(ShareContentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // All six views are required. A layout missing one throws at bind time, naming the field.
    target.layoutShare = Utils.findRequiredViewAsType(source, R.id.layoutShare, "field 'layoutShare'", LinearLayout.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.textInfo = Utils.findRequiredViewAsType(source, R.id.textInfo, "field 'textInfo'", TextView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", TextView.class);
    target.imgBig = Utils.findRequiredViewAsType(source, R.id.imgBig, "field 'imgBig'", ImageView.class);
    target.imgSmall = Utils.findRequiredViewAsType(source, R.id.imgSmall, "field 'imgSmall'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShareContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutShare = null;
    target.textTitle = null;
    target.textInfo = null;
    target.textName = null;
    target.imgBig = null;
    target.imgSmall = null;

    // The superclass clears the shared views after this class's own.
    super.unbind();
  }
}
