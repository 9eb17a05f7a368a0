/*
 * Binds the rock-paper-scissors holder's image by id after the superclass binding, and clears it
 * again in unbind, which throws if called twice.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsanor.talk.R;

public class GuessMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private GuessMessageContentViewHolder target;

  @UiThread
  public GuessMessageContentViewHolder_ViewBinding(GuessMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout lacks this id or the view found is not an ImageView.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.message_rock_paper_scissors_body, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    GuessMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    super.unbind();
  }
}
