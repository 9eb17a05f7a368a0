/*
 * Binds the views of a ChooseSessionActivity layout to the activity's fields and sends clicks on
 * three views to its onClick(View). Seven views are stored as activity fields. The back button
 * gets only a listener and is held solely by this binding, so unbind() can detach it. unbind()
 * clears both kinds of reference and can be called only once.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class ChooseSessionActivity_ViewBinding implements Unbinder {
    private ChooseSessionActivity target;

    private View viewBtnNew;

    private View viewFunction;

    /**
     * Back button reference lives only here, since the activity has no field for it.
     */
    private View viewAppBtnBack;

    @UiThread
    public ChooseSessionActivity_ViewBinding(ChooseSessionActivity target) {
        // Decor view is the search root, so the layout must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChooseSessionActivity_ViewBinding(final ChooseSessionActivity target, View source) {
        this.target = target;

        View view;
        target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
        view = Utils.findRequiredView(source, R.id.btnNew, "field 'btnNew' and method 'onClick'");
        // btnNew is cast to RelativeLayout, so the layout must declare that view type or castView
        // throws.
        target.btnNew = Utils.castView(view, R.id.btnNew, "field 'btnNew'", RelativeLayout.class);
        viewBtnNew = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // The edt_search view is typed as TextView, so an EditText is also accepted because it
        // extends TextView.
        target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.function, "field 'function' and method 'onClick'");
        target.function = Utils.castView(view, R.id.function, "field 'function'", TextView.class);
        viewFunction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rv_multi = Utils.findRequiredViewAsType(source, R.id.rv_multi, "field 'rv_multi'", RecyclerView.class);
        // The description names only the method because the view is not stored on the activity; a
        // missing id still throws.
        view = Utils.findRequiredView(source, R.id.app_btn_back, "method 'onClick'");
        viewAppBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseSessionActivity target = this.target;
        // Guards against a double unbind; target is cleared immediately after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myToolbar = null;
        target.btnNew = null;
        target.recyclerView = null;
        target.edtSearch = null;
        target.title = null;
        target.function = null;
        target.rv_multi = null;

        // Listeners are removed through the binding's own references because the activity fields
        // were already cleared above.
        viewBtnNew.setOnClickListener(null);
        viewBtnNew = null;
        viewFunction.setOnClickListener(null);
        viewFunction = null;
        viewAppBtnBack.setOnClickListener(null);
        viewAppBtnBack = null;
    }
}
