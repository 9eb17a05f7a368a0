/*
 * Finds the notification text view and the message-time view in the item view and assigns them to
 * the holder's fields, after the parent binding has bound its own views. unbind clears these
 * fields first and then lets the parent clear its fields.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsanor.talk.R;

public class SimpleNotificationViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private SimpleNotificationViewHolder target2;

  @UiThread
  public SimpleNotificationViewHolder_ViewBinding(SimpleNotificationViewHolder target, View source) {
    super(target, source);

    this.target2 = target;

    target.notificationTextView = Utils.findRequiredViewAsType(source, R.id.notificationTextView, "field 'notificationTextView'", TextView.class);
    target.tv_messagetime = Utils.findRequiredViewAsType(source, R.id.tv_messagetime, "field 'tv_messagetime'", TextView.class);
  }

  @Override
  public void unbind() {
    SimpleNotificationViewHolder target = this.target2;
    // A second unbind call finds the stored reference already nulled and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target2 = null;

    target.notificationTextView = null;
    target.tv_messagetime = null;

    super.unbind();
  }
}
