/*
 * Binds the local message search screen's toolbar, back and search buttons, input box, result list
 * and empty view into fields of the activity. No click listeners are attached here; the activity
 * wires them itself. unbind may run only once and nulls every bound field.
 */
package com.velsanor.talk.ui.cxim.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class SearchMessageNewImActivity_ViewBinding implements Unbinder {
  private SearchMessageNewImActivity target;

  @UiThread
  public SearchMessageNewImActivity_ViewBinding(SearchMessageNewImActivity target) {
    // Looks up views in the window decor, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchMessageNewImActivity_ViewBinding(SearchMessageNewImActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view's type does not match
    // the field.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", TextView.class);
    target.edt_search = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edt_search'", EditText.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btnSearch, "field 'btnSearch'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.txt_empty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'txt_empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMessageNewImActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.btnBack = null;
    target.edt_search = null;
    target.btnSearch = null;
    target.recyclerview = null;
    target.txt_empty = null;
  }
}
