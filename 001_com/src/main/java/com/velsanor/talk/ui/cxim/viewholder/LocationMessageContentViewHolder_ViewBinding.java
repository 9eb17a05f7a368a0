/*
 * ButterKnife binding for LocationMessageContentViewHolder: after the parent binding fills the
 * inherited views, it looks up the title, subtitle and rounded image views. It then attaches a
 * debouncing click listener to locationLinearLayout that forwards the clicked view to onClick.
 * unbind clears the target, nulls the three fields and detaches the listener, and only then calls
 * the parent's unbind.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class LocationMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private LocationMessageContentViewHolder target;

  private View locationLinearLayoutView;

  @UiThread
  public LocationMessageContentViewHolder_ViewBinding(final LocationMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws when the id is missing from the layout or the view has another type, so a
    // layout change fails at bind time rather than later.
    target.locationTitleTextView = Utils.findRequiredViewAsType(source, R.id.locationTitleTextView, "field 'locationTitleTextView'", TextView.class);
    target.locationSubTitleTextView = Utils.findRequiredViewAsType(source, R.id.locationSubTitleTextView, "field 'locationSubTitleTextView'", TextView.class);
    target.locationImageView = Utils.findRequiredViewAsType(source, R.id.locationImageView, "field 'locationImageView'", RoundedImageView.class);
    View view;
    // The description string names the target method in the exception thrown if
    // locationLinearLayout is missing.
    view = Utils.findRequiredView(source, R.id.locationLinearLayout, "method 'onClick'");
    locationLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LocationMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind throw instead of running twice.
    this.target = null;

    target.locationTitleTextView = null;
    target.locationSubTitleTextView = null;
    target.locationImageView = null;

    locationLinearLayoutView.setOnClickListener(null);
    locationLinearLayoutView = null;

    super.unbind();
  }
}
