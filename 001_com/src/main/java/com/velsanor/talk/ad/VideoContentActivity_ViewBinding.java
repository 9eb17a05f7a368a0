/*
 * Looks up the FrameLayout with id video_container in a source view and stores it on a
 * VideoContentActivity, then clears that field on unbind. The one-argument constructor uses the
 * activity's own window as the source.
 */
package com.velsanor.talk.ad;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;

public class VideoContentActivity_ViewBinding implements Unbinder {
  private VideoContentActivity target;

  @UiThread
  public VideoContentActivity_ViewBinding(VideoContentActivity target) {
    // Uses the decor view as the search root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoContentActivity_ViewBinding(VideoContentActivity target, View source) {
    this.target = target;

    target.video_container = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'video_container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoContentActivity target = this.target;
    // Because target is nulled just below, a second unbind call throws here instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.video_container = null;
  }
}
