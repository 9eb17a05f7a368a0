/*
 * Binds FindActivity's views and click handlers by resource id, and undoes this on unbind. The
 * constructor looks up each required view in the source view and stores it in the activity's
 * field. For the get-code and next views it also installs a debouncing listener that forwards to
 * FindActivity.onClick, and keeps those two views so unbind can detach the listeners. unbind may
 * run once: it clears the target, nulls every bound field and removes both listeners.
 */
package com.velsanor.talk.ui.member.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class FindActivity_ViewBinding implements Unbinder {
  private FindActivity target;

  private View view2131296635;

  private View view2131299776;

  @UiThread
  public FindActivity_ViewBinding(FindActivity target) {
    // With no source given, the window's decor view is searched, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindActivity_ViewBinding(final FindActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw an exception naming the field when an id is missing or has
    // another view type.
    target.ed_phone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'ed_phone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_getcode, "field 'tv_getcode' and method 'onClick'");
    target.tv_getcode = Utils.castView(view, R.id.tv_getcode, "field 'tv_getcode'", TextView.class);
    view2131299776 = view;
    // The debouncing listener ignores a second click that comes in quick succession, so a double
    // tap does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ed_code = Utils.findRequiredViewAsType(source, R.id.ed_code, "field 'ed_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'bt_login' and method 'onClick'");
    target.bt_login = Utils.castView(view, R.id.bt_login, "field 'bt_login'", Button.class);
    view2131296635 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'mToolbar'", MyToolbar.class);
    target.tv_cue = Utils.findRequiredViewAsType(source, R.id.tv_cue, "field 'tv_cue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindActivity target = this.target;
    // A second unbind call fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity's null checks, such as those in its timer callbacks,
    // skip work after unbinding.
    target.ed_phone = null;
    target.tv_getcode = null;
    target.ed_code = null;
    target.bt_login = null;
    target.mToolbar = null;
    target.tv_cue = null;

    view2131299776.setOnClickListener(null);
    view2131299776 = null;
    view2131296635.setOnClickListener(null);
    view2131296635 = null;
  }
}
