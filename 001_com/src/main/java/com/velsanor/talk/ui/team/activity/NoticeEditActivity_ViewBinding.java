/*
 * Connects NoticeEditActivity to its layout. The constructor finds each view by id under the given
 * root, which is the window's decor view by default, stores the views in the activity's fields and
 * routes clicks on the back and save buttons to onClick. A missing view or one of the wrong type
 * makes the lookup throw. The button views are also kept here so unbind can remove their
 * listeners; unbind sets every field to null and throws IllegalStateException if called a second
 * time.
 */
package com.velsanor.talk.ui.team.activity;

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

public class NoticeEditActivity_ViewBinding implements Unbinder {
  private NoticeEditActivity target;

  private View btnBackView;
  private View btnSaveView;

  @UiThread
  public NoticeEditActivity_ViewBinding(NoticeEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoticeEditActivity_ViewBinding(final NoticeEditActivity target, View source) {
    this.target = target;

    View view;
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.textSum = Utils.findRequiredViewAsType(source, R.id.textSum, "field 'textSum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", TextView.class);
    btnBackView = view;
    // Clicks go through ButterKnife's DebouncingOnClickListener, which ignores clicks that come in
    // quick succession, and then reach onClick with the tapped view; onClick tells the two buttons
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", TextView.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_notice_tip = Utils.findRequiredViewAsType(source, R.id.tv_notice_tip, "field 'tv_notice_tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.title = null;
    target.editText = null;
    target.textSum = null;
    target.btnBack = null;
    target.btnSave = null;
    target.tv_notice_tip = null;

    // Listeners are removed before the references are dropped, so the buttons no longer call into
    // the activity after unbind.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
