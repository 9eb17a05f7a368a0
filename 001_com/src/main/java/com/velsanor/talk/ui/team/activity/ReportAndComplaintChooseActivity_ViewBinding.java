/*
 * Binds ReportAndComplaintChooseActivity to its layout using Butter Knife. The constructor stores
 * the toolbar and three rows in activity fields and also binds the click-only layout_3 and notice
 * text. Every tap goes through a debouncing listener to activity.onClick. unbind undoes this a
 * single time, nulling the activity fields and removing each listener.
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

public class ReportAndComplaintChooseActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private ReportAndComplaintChooseActivity activity;
    private View layout0View;
    private View layout1View;
    private View layout2View;
    /**
     * Kept only for unbind, since layout_3 has no activity field to clear.
     */
    private View layout3View;
    private View complaintNoticeView;

    @UiThread
    public ReportAndComplaintChooseActivity_ViewBinding(ReportAndComplaintChooseActivity activity) {
        // Searches from the decor view, so the content view must be set before this constructor
        // runs.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ReportAndComplaintChooseActivity_ViewBinding(final ReportAndComplaintChooseActivity activity, View source) {
        this.activity = activity;

        activity.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
        View view;
        // Throws IllegalStateException with this description if the layout lacks the ID, so a
        // renamed ID fails as soon as the screen binds.
        view = Utils.findRequiredView(source, R.id.layout_0, "field 'layout_0' and method 'onClick'");
        activity.layout_0 = Utils.castView(view, R.id.layout_0, "field 'layout_0'", RelativeLayout.class);
        layout0View = view;
        // Debounced, so a tap arriving before the next frame after another is ignored. A double
        // tap therefore opens one submit screen.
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
        // Bound for clicks only. The method description in the message is what the exception
        // reports if the view is missing.
        view = Utils.findRequiredView(source, R.id.layout_3, "method 'onClick'");
        layout3View = view;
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
        ReportAndComplaintChooseActivity target = activity;
        // A second unbind fails here because the first call set activity to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.myToolbar = null;
        target.layout_0 = null;
        target.layout_1 = null;
        target.layout_2 = null;

        // Each listener holds the activity. Removing it lets the views stay alive without keeping
        // the activity reachable.
        layout0View.setOnClickListener(null);
        layout0View = null;
        layout1View.setOnClickListener(null);
        layout1View = null;
        layout2View.setOnClickListener(null);
        layout2View = null;
        layout3View.setOnClickListener(null);
        layout3View = null;
        complaintNoticeView.setOnClickListener(null);
        complaintNoticeView = null;

    }
}
