/*
 * Connects SelectMemberActivity's four view fields to views found under a root view, and clears
 * them again on unbind. The one-argument constructor uses the activity window's decor view as that
 * root. Each lookup must find a view of the declared type, or binding fails.
 */
package com.velsanor.talk.ui.redpacket.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;
import com.xsf.zxing.R;

public class SelectMemberActivity_ViewBinding implements Unbinder {
    private SelectMemberActivity target;

    @UiThread
    public SelectMemberActivity_ViewBinding(SelectMemberActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectMemberActivity_ViewBinding(SelectMemberActivity target, View source) {
        this.target = target;

        // The toolbar id comes from the com.xsf.zxing resource class, matching the @BindView on
        // the activity's field.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
        target.edtSearch = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.edt_search, "field 'edtSearch'", ClearEditText.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.activitySelectMember = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.activity_select_member, "field 'activitySelectMember'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectMemberActivity target = this.target;
        // unbind may run only once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.edtSearch = null;
        target.mRecyclerView = null;
        target.activitySelectMember = null;
    }
}
