package com.velsanor.talk.ui.team.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import com.velsanor.talk.widget.MyToolbar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;

/**
 * Binds the FeedBackChooseActivity views and click targets; unbind() releases them again.
 */
public class FeedBackChooseActivity_ViewBinding implements Unbinder {
  private FeedBackChooseActivity target;

  private View viewBtnSubmit;

  @UiThread
  public FeedBackChooseActivity_ViewBinding(FeedBackChooseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackChooseActivity_ViewBinding(final FeedBackChooseActivity target, View source) {
    this.target = target;

    View view;
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.rg_feedback_type = Utils.findRequiredViewAsType(source, R.id.rg_feedback_type, "field 'rg_feedback_type'", RadioGroup.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'onClick'");
    viewBtnSubmit = view;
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
    FeedBackChooseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.rg_feedback_type = null;
    target.editText = null;

    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
  }
}
