/*
 * Binds three views of NewestFragment from a source view into its fields, and clears them again on
 * unbind. The constructor looks each view up by id through Utils.findRequiredViewAsType, which
 * fails with the quoted field name if the view is absent or of another type. unbind() nulls the
 * fields and the stored target, so a second unbind throws IllegalStateException.
 */
package com.velsanor.talk.ui.square.subpage;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MySwipeRefreshLayout;

public class NewestFragment_ViewBinding implements Unbinder {
  private NewestFragment target;

  @UiThread
  public NewestFragment_ViewBinding(NewestFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout_newest = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_newest, "field 'swipeRefreshLayout_newest'", MySwipeRefreshLayout.class);
    target.recyclerview_newest = Utils.findRequiredViewAsType(source, R.id.recyclerview_newest, "field 'recyclerview_newest'", RecyclerView.class);
    target.forbit_suqre_root = Utils.findRequiredViewAsType(source, R.id.forbit_suqre_root, "field 'forbit_suqre_root'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewestFragment target = this.target;
    // The target field doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout_newest = null;
    target.recyclerview_newest = null;
    target.forbit_suqre_root = null;
  }
}
