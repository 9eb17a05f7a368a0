/*
 * Connects InviteVideoAudioCallActivity's view fields and click handler to its layout. The
 * constructors look up each view by id and fail if a required one is missing or has the wrong
 * type. They also route both the agree and reject views to target.onClick through a debouncing
 * listener. unbind() later nulls the fields and detaches both listeners.
 */
package com.velsanor.talk.webrtc.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class InviteVideoAudioCallActivity_ViewBinding implements Unbinder {
  private InviteVideoAudioCallActivity target;

  private View viewAgree;

  private View viewReject;

  @UiThread
  public InviteVideoAudioCallActivity_ViewBinding(InviteVideoAudioCallActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteVideoAudioCallActivity_ViewBinding(final InviteVideoAudioCallActivity target,
      View source) {
    this.target = target;

    View view;
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.head_image = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'head_image'", HeadImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // agree is both a bound field and a click target, so it is fetched once and then cast.
    view = Utils.findRequiredView(source, R.id.agree, "field 'agree' and method 'onClick'");
    target.agree = Utils.castView(view, R.id.agree, "field 'agree'", ImageView.class);
    // Kept here so unbind() can remove the listener after the target's field has been cleared.
    viewAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reject, "method 'onClick'");
    viewReject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteVideoAudioCallActivity target = this.target;
    // A second unbind() throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_bg = null;
    target.type = null;
    target.head_image = null;
    target.name = null;
    target.agree = null;

    viewAgree.setOnClickListener(null);
    viewAgree = null;
    viewReject.setOnClickListener(null);
    viewReject = null;
  }
}
