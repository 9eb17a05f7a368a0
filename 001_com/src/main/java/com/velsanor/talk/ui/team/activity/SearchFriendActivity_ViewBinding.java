/*
 * Binds SearchFriendActivity's view fields to views found by id under a root view. When only the
 * activity is passed, that root is the window's decor view. Clicks on the search and delete
 * buttons go to the activity's onClick through debouncing listeners. unbind() reverses this by
 * nulling the activity's fields and detaching both listeners, and it may run only once.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;

public class SearchFriendActivity_ViewBinding implements Unbinder {
  private SearchFriendActivity target;

  /**
   * The button views are kept here so unbind() can still remove their listeners after the
   * activity's fields have been nulled.
   */
  private View btnSearchView;

  private View btnDeleteView;

  @UiThread
  public SearchFriendActivity_ViewBinding(SearchFriendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchFriendActivity_ViewBinding(final SearchFriendActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The message names both the
    // field and the click method that need this view.
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'onClick'");
    target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", TextView.class);
    btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'onClick'");
    target.btnDelete = Utils.castView(view, R.id.btnDelete, "field 'btnDelete'", TextView.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.lin_search_friend = Utils.findRequiredViewAsType(source, R.id.lin_search_friend, "field 'lin_search_friend'", LinearLayout.class);
    target.txt_search_friend_account = Utils.findRequiredViewAsType(source, R.id.txt_search_friend_account, "field 'txt_search_friend_account'", TextView.class);
    target.txt_search_empty = Utils.findRequiredViewAsType(source, R.id.txt_search_empty, "field 'txt_search_empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFriendActivity target = this.target;
    // The target is cleared before anything else, so a second unbind() fails fast with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSearch = null;
    target.btnDelete = null;
    target.editText = null;
    target.lin_search_friend = null;
    target.txt_search_friend_account = null;
    target.txt_search_empty = null;

    // Detaching the listeners stops later clicks from reaching the released activity.
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
  }
}
