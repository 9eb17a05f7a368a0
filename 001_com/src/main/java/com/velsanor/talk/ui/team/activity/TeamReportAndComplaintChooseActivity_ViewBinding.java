/*
 * Connects TeamReportAndComplaintChooseActivity to its layout: five report rows are both stored in
 * the activity's fields and given click listeners, while the sixth row and the notice link only
 * get listeners. Every listener forwards to the activity's single onClick, which tells the sources
 * apart by view id. The saved view references exist so unbind can detach each listener and clear
 * the fields, and unbind may run only once.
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

public class TeamReportAndComplaintChooseActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a repeated call.
   */
  private TeamReportAndComplaintChooseActivity target;

  /**
   * These references mirror every view given a listener, including layout5View and
   * complaintNoticeView, which the activity itself does not hold.
   */
  private View layout0View;

  private View layout1View;

  private View layout2View;

  private View layout3View;

  private View layout4View;

  private View layout5View;

  private View complaintNoticeView;

  @UiThread
  public TeamReportAndComplaintChooseActivity_ViewBinding(
      TeamReportAndComplaintChooseActivity target) {
    // Searching from the decor view means the ids may sit anywhere in the window's hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeamReportAndComplaintChooseActivity_ViewBinding(
      final TeamReportAndComplaintChooseActivity target, View source) {
    this.target = target;

    View view;
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    // findRequiredView throws when the id is missing, and castView throws if the view is not a
    // RelativeLayout, so a mismatched layout fails during binding.
    view = Utils.findRequiredView(source, R.id.layout_0, "field 'layout_0' and method 'onClick'");
    target.layout_0 = Utils.castView(view, R.id.layout_0, "field 'layout_0'", RelativeLayout.class);
    layout0View = view;
    // The debouncing listener ignores clicks that follow too closely after one already delivered,
    // so a quick double tap opens one submit screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_1, "field 'layout_1' and method 'onClick'");
    target.layout_1 = Utils.castView(view, R.id.layout_1, "field 'layout_1'", RelativeLayout.class);
    layout1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_2, "field 'layout_2' and method 'onClick'");
    target.layout_2 = Utils.castView(view, R.id.layout_2, "field 'layout_2'", RelativeLayout.class);
    layout2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_3, "field 'layout_3' and method 'onClick'");
    target.layout_3 = Utils.castView(view, R.id.layout_3, "field 'layout_3'", RelativeLayout.class);
    layout3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_4, "field 'layout_4' and method 'onClick'");
    target.layout_4 = Utils.castView(view, R.id.layout_4, "field 'layout_4'", RelativeLayout.class);
    layout4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only looked up and wired, never cast or stored on the activity, matching the handler-only
    // ids in the activity's @OnClick list.
    view = Utils.findRequiredView(source, R.id.layout_5, "method 'onClick'");
    layout5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_complaint_notice, "method 'onClick'");
    complaintNoticeView = view;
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
    TeamReportAndComplaintChooseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the guard above trips on any later call.
    this.target = null;

    target.myToolbar = null;
    target.layout_0 = null;
    target.layout_1 = null;
    target.layout_2 = null;
    target.layout_3 = null;
    target.layout_4 = null;

    // Removing each listener releases the anonymous class's hold on the activity through the view.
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
