/*
 * Finds the AutoLinkTextView for the message content and assigns it to the holder's field, after
 * the parent binding has bound its views. unbind clears the field and then delegates to the
 * parent. Calling unbind twice throws, because the stored holder reference is nulled on the first
 * call.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.luseen.autolinklibrary.AutoLinkTextView;

public class TextMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private TextMessageContentViewHolder target;

  @UiThread
  public TextMessageContentViewHolder_ViewBinding(TextMessageContentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.contentTextView, "field 'contentTextView'", AutoLinkTextView.class);
  }

  @Override
  public void unbind() {
    TextMessageContentViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    target.contentTextView = null;

    super.unbind();
  }
}
