/*
 * Connects the activity's toolbar, count and recyclerView fields to the views with those ids, and
 * sets them back to null on unbind.
 */
package com.velsanor.talk.ui.search;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class GlobalSearchDetailActivity3_ViewBinding implements Unbinder {
    private GlobalSearchDetailActivity3 target;

    @UiThread
    public GlobalSearchDetailActivity3_ViewBinding(GlobalSearchDetailActivity3 target) {
        // This form searches the whole window, so it must run after the activity's layout has been
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GlobalSearchDetailActivity3_ViewBinding(GlobalSearchDetailActivity3 target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and the quoted
        // text names the field in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolbar.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GlobalSearchDetailActivity3 target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.count = null;
        target.recyclerView = null;
    }
}
