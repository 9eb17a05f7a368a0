/*
 * ButterKnife binding for InvitationCardContentViewHolder: after the parent binding runs, it looks
 * up img_portrait and descTextView and attaches a debouncing click listener on contentLayout that
 * calls onclick. unbind clears both fields and detaches the listener before calling the parent's
 * unbind.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;

public class InvitationCardContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private InvitationCardContentViewHolder target;

  private View contentLayoutView;

  @UiThread
  public InvitationCardContentViewHolder_ViewBinding(final InvitationCardContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.img_portrait = Utils.findRequiredViewAsType(source, R.id.img_portrait, "field 'img_portrait'", ImageView.class);
    target.descTextView = Utils.findRequiredViewAsType(source, R.id.descTextView, "field 'descTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.contentLayout, "method 'onclick'");
    // The clicked view is kept so that unbind can remove its listener.
    contentLayoutView = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
    // quick double tap reaches onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick();
      }
    });
  }

  @Override
  public void unbind() {
    InvitationCardContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_portrait=null;
    target.descTextView=null;

    // Removing the listener drops the anonymous listener's reference to the holder.
    contentLayoutView.setOnClickListener(null);
    contentLayoutView = null;

    super.unbind();
  }
}
