/*
 * Binds ReportAndComplaintSubmitActivity to its layout using Butter Knife. The constructor finds
 * the toolbar, text box, counter, submit button and photo grid and assigns them to the activity's
 * fields. Only the submit button gets a debounced listener, which forwards to activity.onClick.
 * unbind clears those fields and that listener a single time.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class ReportAndComplaintSubmitActivity_ViewBinding implements Unbinder {
    private ReportAndComplaintSubmitActivity activity;
    /**
     * Kept so unbind can remove the submit button's listener.
     */
    private View btnSubmitView;

    @UiThread
    public ReportAndComplaintSubmitActivity_ViewBinding(ReportAndComplaintSubmitActivity activity) {
        // Searches the decor view, so the content view must be set before binding.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ReportAndComplaintSubmitActivity_ViewBinding(final ReportAndComplaintSubmitActivity activity, View source) {
        this.activity = activity;

        activity.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
        activity.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
        activity.textSum = Utils.findRequiredViewAsType(source, R.id.textSum, "field 'textSum'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onClick'");
        activity.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", TextView.class);
        btnSubmitView = view;
        // Debounced, so a rapid second tap before the next frame does not send the report twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onClick(clickedView);
            }
        });
        activity.mRecyclerView_complaint_photos = Utils.findRequiredViewAsType(source, R.id.mRecyclerView_complaint_photos, "field 'mRecyclerView_complaint_photos'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReportAndComplaintSubmitActivity target = activity;
        // A repeated unbind throws, because the first call nulled activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.myToolbar = null;
        target.editText = null;
        target.textSum = null;
        target.btnSubmit = null;
        target.mRecyclerView_complaint_photos = null;

        // Removing the listener drops the view's reference to the activity, which the anonymous
        // class holds.
        btnSubmitView.setOnClickListener(null);
        btnSubmitView = null;
    }
}
