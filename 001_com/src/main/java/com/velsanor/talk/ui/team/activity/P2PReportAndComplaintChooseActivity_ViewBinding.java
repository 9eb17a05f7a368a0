/*
 * Binds P2PReportAndComplaintChooseActivity to its layout using Butter Knife. The constructor
 * looks up each view by ID, stores the typed ones in the activity's fields, and gives every
 * clickable view a listener that forwards to activity.onClick. Views that are only clickable are
 * kept in private fields here so unbind can detach their listeners later. unbind reverses the work
 * a single time, clearing the activity's fields and every listener.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class P2PReportAndComplaintChooseActivity_ViewBinding implements Unbinder {
    /**
     * Target activity. unbind sets it to null, which is how a second unbind call is detected.
     */
    private P2PReportAndComplaintChooseActivity activity;
    /**
     * These views are kept only so unbind can remove the click listeners set on them.
     */
    private View layout0View;
    private View layout1View;
    private View layout2View;
    private View layout3View;
    private View layout4View;
    private View layout5View;
    private View complaintNoticeView;

    @UiThread
    public P2PReportAndComplaintChooseActivity_ViewBinding(P2PReportAndComplaintChooseActivity activity) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set before binding.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public P2PReportAndComplaintChooseActivity_ViewBinding(final P2PReportAndComplaintChooseActivity activity, View source) {
        this.activity = activity;

        // findRequiredView and its typed variant throw an IllegalStateException naming the field
        // or method when the ID is missing. A layout lacking any of these IDs therefore fails at
        // bind time, not on first use.
        activity.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.layout_0, "field 'layout_0' and method 'onClick'");
        activity.layout_0 = Utils.castView(view, R.id.layout_0, "field 'layout_0'", RelativeLayout.class);
        layout0View = view;
        // DebouncingOnClickListener ignores a tap that follows another debounced tap before the
        // next frame, so a double tap opens one submit screen, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_1, "field 'layout_1' and method 'onClick'");
        activity.layout_1 = Utils.castView(view, R.id.layout_1, "field 'layout_1'", RelativeLayout.class);
        layout1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_2, "field 'layout_2' and method 'onClick'");
        activity.layout_2 = Utils.castView(view, R.id.layout_2, "field 'layout_2'", RelativeLayout.class);
        layout2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_3, "field 'layout_3' and method 'onClick'");
        activity.layout_3 = Utils.castView(view, R.id.layout_3, "field 'layout_3'", RelativeLayout.class);
        layout3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_4, "field 'layout_4' and method 'onClick'");
        activity.layout_4 = Utils.castView(view, R.id.layout_4, "field 'layout_4'", RelativeLayout.class);
        layout4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onClick(clickedView);
            }
        });
        // layout_5 has no field on the activity, so it is only looked up and given the click
        // listener.
        view = Utils.findRequiredView(source, R.id.layout_5, "method 'onClick'");
        layout5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_complaint_notice, "method 'onClick'");
        complaintNoticeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        P2PReportAndComplaintChooseActivity target = activity;
        // Throws on a second call because the first call cleared the activity reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        // Clears the activity's view fields so it no longer refers to these views after unbinding.
        target.myToolbar = null;
        target.layout_0 = null;
        target.layout_1 = null;
        target.layout_2 = null;
        target.layout_3 = null;
        target.layout_4 = null;

        // The anonymous listeners hold the activity. Removing each one breaks the reference from
        // the view back to the activity.
        layout0View.setOnClickListener(null);
        layout0View = null;
        layout1View.setOnClickListener(null);
        layout1View = null;
        layout2View.setOnClickListener(null);
        layout2View = null;
        layout3View.setOnClickListener(null);
        layout3View = null;
        layout4View.setOnClickListener(null);
        layout4View = null;
        layout5View.setOnClickListener(null);
        layout5View = null;
        complaintNoticeView.setOnClickListener(null);
        complaintNoticeView = null;
    }
}
