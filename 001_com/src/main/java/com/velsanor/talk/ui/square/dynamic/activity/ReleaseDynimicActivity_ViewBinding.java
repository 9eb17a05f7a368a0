/*
 * Connects the release-post layout to its activity. The constructor finds each required view under
 * the source view and stores it in the activity's field. It gives the six tappable views debounced
 * click listeners that all forward to activity.onClick, so the activity tells them apart by view
 * id. The tappable views are also kept in this binder's own fields so that unbind can detach their
 * listeners. unbind may run only once: it nulls every activity field it set and then clears the
 * listeners.
 */
package com.velsanor.talk.ui.square.dynamic.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class ReleaseDynimicActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity; it becomes null once unbind has run, and that is how a second unbind call is
   * detected.
   */
  private ReleaseDynimicActivity activity;

  /**
   * Views that hold click listeners, kept only so unbind can remove them.
   */
  private View btnSend;

  private View rlUserInfo;

  private View appBtnBack;

  private View explain;

  private View rlLocation;

  private View rlTopic;

  @UiThread
  public ReleaseDynimicActivity_ViewBinding(ReleaseDynimicActivity activity) {
    // Uses the window's decor view as the search root, so every bound id must be inside the
    // activity's content.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ReleaseDynimicActivity_ViewBinding(final ReleaseDynimicActivity activity, View source) {
    this.activity = activity;

    View view;
    // Each findRequired call throws if the id is absent, and the typed lookups also throw if the
    // view has another class, so a layout change shows up here at bind time.
    activity.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    activity.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    // The toolbar id is taken from another module's R class, not from this app's.
    activity.mToolbar = Utils.findRequiredViewAsType(source, com.xsf.zxing.R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
    activity.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    activity.recyclerview_topic = Utils.findRequiredViewAsType(source, R.id.recyclerview_topic, "field 'recyclerview_topic'", RecyclerView.class);
    activity.iv_right_topic = Utils.findRequiredViewAsType(source, R.id.iv_right_topic, "field 'iv_right_topic'", ImageView.class);
    activity.iv_location = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'iv_location'", ImageView.class);
    activity.iv_right_location = Utils.findRequiredViewAsType(source, R.id.iv_right_location, "field 'iv_right_location'", ImageView.class);
    activity.iv_sex_bg = Utils.findRequiredViewAsType(source, R.id.iv_sex_bg, "field 'iv_sex_bg'", ImageView.class);
    activity.iv_sex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'iv_sex'", ImageView.class);
    activity.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    // The send button is both a field and a click target, so it is found once, cast for the field,
    // and then given its listener.
    view = Utils.findRequiredView(source, R.id.bt_send, "field 'bt_send' and method 'onClick'");
    activity.bt_send = Utils.castView(view, R.id.bt_send, "field 'bt_send'", Button.class);
    btnSend = view;
    // The debouncing listener ignores a click that arrives before the previous click's re-enable
    // has run on the main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });
    activity.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_user_info, "method 'onClick'");
    rlUserInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_btn_back, "method 'onClick'");
    appBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.explain, "method 'onClick'");
    explain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_location, "method 'onClick'");
    rlLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_topic, "method 'onClick'");
    rlTopic = view;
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
    ReleaseDynimicActivity target = activity;
    // Guards against unbinding twice; the activity field is cleared right after the check, so the
    // next call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.et_content = null;
    target.tv_number = null;
    target.mToolbar = null;
    target.recyclerview = null;
    target.recyclerview_topic = null;
    target.iv_right_topic = null;
    target.iv_location = null;
    target.iv_right_location = null;
    target.iv_sex_bg = null;
    target.iv_sex = null;
    target.tv_name = null;
    target.bt_send = null;
    target.tv_location = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // activity through the anonymous listener classes.
    btnSend.setOnClickListener(null);
    btnSend = null;
    rlUserInfo.setOnClickListener(null);
    rlUserInfo = null;
    appBtnBack.setOnClickListener(null);
    appBtnBack = null;
    explain.setOnClickListener(null);
    explain = null;
    rlLocation.setOnClickListener(null);
    rlLocation = null;
    rlTopic.setOnClickListener(null);
    rlTopic = null;
  }
}
