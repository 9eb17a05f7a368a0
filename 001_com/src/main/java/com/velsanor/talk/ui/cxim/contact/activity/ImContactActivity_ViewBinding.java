/*
 * Binds the toolbar and RecyclerView fields of ImContactActivity to the views with ids myToolbar
 * and recyclerView, and clears them again on unbind. The string given with each lookup names the
 * field in the error that is raised if the view is missing or of the wrong type.
 */
package com.velsanor.talk.ui.cxim.contact.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class ImContactActivity_ViewBinding implements Unbinder {
    private ImContactActivity activity;

    @UiThread
    public ImContactActivity_ViewBinding(ImContactActivity imContactActivity) {
        // With no root given, the window's decor view is searched, so the activity's content must
        // be set before this runs.
        this(imContactActivity, imContactActivity.getWindow().getDecorView());
    }

    @UiThread
    public ImContactActivity_ViewBinding(ImContactActivity imContactActivity, View view) {
        this.activity = imContactActivity;
        imContactActivity.myToolbar = (MyToolbar) Utils.findRequiredViewAsType(view, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
        imContactActivity.recyclerView = (RecyclerView) Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The stored activity reference also marks whether binding is still live. It is cleared
        // before the fields, so a second unbind finds null and throws IllegalStateException
        // instead of clearing twice.
        ImContactActivity imContactActivity = this.activity;
        if (imContactActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        imContactActivity.myToolbar = null;
        imContactActivity.recyclerView = null;
    }
}
