/*
 * Binds the search activity's view fields by id from a root view, and routes the back and search
 * buttons to the activity's onClick through debouncing listeners. Each lookup is required, so a
 * missing view or a wrong type fails at bind time with the field or method name in the message.
 * unbind undoes this once: it nulls the activity's view fields and detaches both listeners, and a
 * second call throws IllegalStateException.
 */
package com.velsanor.talk.ui.search;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class GlobalSearchNewImActivity_ViewBinding implements Unbinder {
  private GlobalSearchNewImActivity activity;

  private View backButton;

  private View searchButton;

  @UiThread
  public GlobalSearchNewImActivity_ViewBinding(GlobalSearchNewImActivity activity) {
    // Uses the window's decor view as the root, so each id is searched across the whole activity
    // layout.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public GlobalSearchNewImActivity_ViewBinding(final GlobalSearchNewImActivity activity,
      View source) {
    this.activity = activity;

    activity.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    activity.edt_search = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edt_search'", EditText.class);
    activity.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    activity.txt_empty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'txt_empty'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    // The button is kept so unbind can detach its listener later.
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearch, "method 'onClick'");
    searchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalSearchNewImActivity activity = this.activity;
    // A null activity means the bindings were already cleared, so a repeated unbind is rejected.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.myToolbar = null;
    activity.edt_search = null;
    activity.recyclerview = null;
    activity.txt_empty = null;

    backButton.setOnClickListener(null);
    backButton = null;
    searchButton.setOnClickListener(null);
    searchButton = null;
  }
}
