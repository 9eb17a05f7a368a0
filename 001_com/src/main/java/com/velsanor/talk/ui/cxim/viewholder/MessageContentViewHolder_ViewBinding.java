/*
 * ButterKnife binding for the base holder: it looks up timeTextView and tv_messagetime, and unbind
 * clears them. The subclass bindings call this constructor first and this unbind last.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;

public class MessageContentViewHolder_ViewBinding implements Unbinder {
  private MessageContentViewHolder target;

  @UiThread
  public MessageContentViewHolder_ViewBinding(MessageContentViewHolder target, View source) {
    this.target = target;

    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.tv_messagetime = Utils.findRequiredViewAsType(source, R.id.tv_messagetime, "field 'tv_messagetime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeTextView = null;
    target.tv_messagetime = null;
  }
}
