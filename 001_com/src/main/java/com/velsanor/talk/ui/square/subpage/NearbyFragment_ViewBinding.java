/*
 * Connects NearbyFragment's three bound fields to views found by ID under the given root view, and
 * unbind sets them back to null. The constructor fails if any ID is absent or the view has another
 * type, and a second unbind call throws IllegalStateException.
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

public class NearbyFragment_ViewBinding implements Unbinder {
  private NearbyFragment target;

  @UiThread
  public NearbyFragment_ViewBinding(NearbyFragment target, View source) {
    this.target = target;

    // The description string names the field in the exception message when this lookup fails.
    target.swipeRefreshLayout_nearby = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_nearby, "field 'swipeRefreshLayout_nearby'", MySwipeRefreshLayout.class);
    target.recyclerview_nearby = Utils.findRequiredViewAsType(source, R.id.recyclerview_nearby, "field 'recyclerview_nearby'", RecyclerView.class);
    target.forbit_suqre_root = Utils.findRequiredViewAsType(source, R.id.forbit_suqre_root, "field 'forbit_suqre_root'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearbyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what lets a repeated unbind call detect that the
    // bindings are already gone.
    this.target = null;

    target.swipeRefreshLayout_nearby = null;
    target.recyclerview_nearby = null;
    target.forbit_suqre_root = null;
  }
}
