package com.velsanor.talk.ui.cxim.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.velsanor.talk.widget.MyToolbar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;

/**
 * Binds the ChooseSessionNewActivity views; unbind() releases them again.
 */
public class ChooseSessionNewActivity_ViewBinding implements Unbinder {
  private ChooseSessionNewActivity target;

  @UiThread
  public ChooseSessionNewActivity_ViewBinding(ChooseSessionNewActivity target) {
    // The window's decor view is the root all views are looked up under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseSessionNewActivity_ViewBinding(final ChooseSessionNewActivity target, View source) {
    this.target = target;

    // Each lookup fails at once, naming the field, when the id is missing or the view has another
    // type.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.app_btn_back = Utils.findRequiredViewAsType(source, R.id.app_btn_back, "field 'app_btn_back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.function = Utils.findRequiredViewAsType(source, R.id.function, "field 'function'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // edtSearch is bound as a TextView, so the activity's field must accept a TextView.
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", TextView.class);
    target.rv_multi = Utils.findRequiredViewAsType(source, R.id.rv_multi, "field 'rv_multi'", RecyclerView.class);
    target.btnNew = Utils.findRequiredViewAsType(source, R.id.btnNew, "field 'btnNew'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseSessionNewActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so a second unbind() is caught by the check above. The fields
    // are then nulled so the activity holds no views. Subclasses must call this method, as
    // @CallSuper requires.
    this.target = null;

    target.myToolbar = null;
    target.app_btn_back = null;
    target.title = null;
    target.function = null;
    target.recyclerView = null;
    target.edtSearch = null;
    target.rv_multi = null;
    target.btnNew = null;
  }
}
