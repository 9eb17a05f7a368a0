package com.velsanor.talk.ui.cxim.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsanor.talk.R;

/**
 * Binds the stamp's text view on top of the NormalMessageContentViewHolder bindings.
 */
public class PokeStampContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private PokeStampContentViewHolder target;

  @UiThread
  public PokeStampContentViewHolder_ViewBinding(PokeStampContentViewHolder target, View source) {
    // The superclass binds the shared views first, then this class binds the stamp's text view.
    super(target, source);

    this.target = target;

    target.txt_poke_stamp_content = Utils.findRequiredViewAsType(source, R.id.txt_poke_stamp_content, "field 'txt_poke_stamp_content'", TextView.class);
  }

  @Override
  public void unbind() {
    PokeStampContentViewHolder target = this.target;
    // Clearing the target first makes a second unbind throw. The superclass then clears the shared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_poke_stamp_content = null;

    super.unbind();
  }
}
