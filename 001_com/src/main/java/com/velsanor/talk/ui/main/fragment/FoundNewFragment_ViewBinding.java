/*
 * Binds the one RecyclerView that FoundNewFragment needs from its inflated layout, and clears that
 * reference on unbind; the constructor binds and unbind must run after it, exactly once.
 */
package com.velsanor.talk.ui.main.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;

public class FoundNewFragment_ViewBinding implements Unbinder {

    private FoundNewFragment target;

    @UiThread
    public FoundNewFragment_ViewBinding(FoundNewFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view is of another type, so
        // a layout without this RecyclerView fails here rather than later.
        target.mRecyclerView_found = (RecyclerView)Utils.findRequiredViewAsType(source, R.id.mRecyclerView_found, "field 'mRecyclerView_found'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FoundNewFragment target = this.target;
        // A second unbind finds target already null and throws instead of silently passing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mRecyclerView_found = null;
        }
    }
}
