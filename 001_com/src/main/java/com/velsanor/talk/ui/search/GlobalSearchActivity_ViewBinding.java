/*
 * Connects GlobalSearchActivity to its layout. It fills the toolbar, search field and empty-text
 * fields from the source view and sends clicks on the back and search buttons to the activity's
 * onClick through debouncing listeners. unbind undoes all of this and may be called only once.
 */
package com.velsanor.talk.ui.search;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class GlobalSearchActivity_ViewBinding implements Unbinder {
  private GlobalSearchActivity target;

  private View btnBackView;

  private View btnSearchView;

  @UiThread
  public GlobalSearchActivity_ViewBinding(GlobalSearchActivity target) {
    // With no source given, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GlobalSearchActivity_ViewBinding(final GlobalSearchActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field when the id is missing from
    // the layout or has the wrong type.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.edt_search = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edt_search'", EditText.class);
    target.txt_empty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'txt_empty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    btnBackView = view;
    // DebouncingOnClickListener drops a repeated click that comes right after another, so a double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearch, "method 'onClick'");
    btnSearchView = view;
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
    GlobalSearchActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.edt_search = null;
    target.txt_empty = null;

    // Removing the click listeners drops their references to the activity before the stored views
    // are cleared.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
  }
}
