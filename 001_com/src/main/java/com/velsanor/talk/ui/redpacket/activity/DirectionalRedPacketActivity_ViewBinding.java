/*
 * Binds the views of a red packet screen to fields of DirectionalRedPacketActivity and routes its
 * clicks back to that activity, in the ButterKnife style. The constructor looks up each required
 * view in the given tree, casts it and stores it on the activity. Three of those views also get a
 * click listener, and each listener calls the activity's single onViewClicked. unbind later
 * reverses all of this: it nulls every field on the activity and detaches the three listeners,
 * using the view references this class kept for that purpose.
 */
package com.velsanor.talk.ui.redpacket.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.MyToolbar;
import com.xsf.zxing.R;

public class DirectionalRedPacketActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity from construction until unbind. Null means the bindings were already
   * cleared, and unbind relies on this to reject a second call.
   */
  private DirectionalRedPacketActivity activity;

  /**
   * This and the next two view fields exist only so that unbind can detach the click listeners.
   * The activity's own fields are nulled before that step.
   */
  private View relSelectUserView;

  private View btnPayView;

  private View relSelectPaymentView;

  @UiThread
  public DirectionalRedPacketActivity_ViewBinding(DirectionalRedPacketActivity activity) {
    // Searches the window's decor view, so the activity's content view must already be set.
    // Otherwise every required lookup fails.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public DirectionalRedPacketActivity_ViewBinding(final DirectionalRedPacketActivity activity,
      View source) {
    this.activity = activity;

    // Temporary holder for each clickable view. The raw view is needed both for the cast into the
    // activity field and as the target of setOnClickListener.
    View view;
    // The toolbar id comes from the com.xsf.zxing R class while the other ids come from
    // com.velsanor.talk.R; both must resolve to views inside the same source tree.
    activity.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
    activity.txtCrash = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_crash, "field 'txtCrash'", TextView.class);
    activity.txtUnit = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_unit, "field 'txtUnit'", TextView.class);
    activity.edtCrash = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.edt_crash, "field 'edtCrash'", EditText.class);
    activity.relCrash = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.rel_crash, "field 'relCrash'", RelativeLayout.class);
    activity.txtCrashHint = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_crash_hint, "field 'txtCrashHint'", TextView.class);
    activity.txtSelectUser = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_select_user, "field 'txtSelectUser'", TextView.class);
    activity.imgRight = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.img_right, "field 'imgRight'", ImageView.class);
    activity.txtUserName = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_user_name, "field 'txtUserName'", TextView.class);
    // The description string names both the field and the method. It is used in the exception that
    // findRequiredView or castView throws when the id is missing or the view has another type.
    view = Utils.findRequiredView(source, com.velsanor.talk.R.id.rel_select_user, "field 'relSelectUser' and method 'onViewClicked'");
    activity.relSelectUser = Utils.castView(view, com.velsanor.talk.R.id.rel_select_user, "field 'relSelectUser'", RelativeLayout.class);
    relSelectUserView = view;
    // The debouncing listener suppresses rapid repeated clicks. All three listeners call the same
    // onViewClicked, so that method must tell them apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.txtUserHint = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_user_hint, "field 'txtUserHint'", TextView.class);
    activity.edtBlessings = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.edt_blessings, "field 'edtBlessings'", EditText.class);
    activity.txtTotalCrash = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_total_crash, "field 'txtTotalCrash'", TextView.class);
    // The pay button follows the same find, cast, keep and listen sequence as the user selector
    // above.
    view = Utils.findRequiredView(source, com.velsanor.talk.R.id.btn_pay, "field 'btnPay' and method 'onViewClicked'");
    activity.btnPay = Utils.castView(view, com.velsanor.talk.R.id.btn_pay, "field 'btnPay'", Button.class);
    btnPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.txtHint = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_hint, "field 'txtHint'", TextView.class);
    activity.activitySendRedPacket = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.activity_send_red_packet, "field 'activitySendRedPacket'", LinearLayout.class);
    activity.txt_payment = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_payment, "field 'txt_payment'", TextView.class);
    view = Utils.findRequiredView(source, com.velsanor.talk.R.id.rel_select_payment, "field 'rel_select_payment' and method 'onViewClicked'");
    activity.rel_select_payment = Utils.castView(view, com.velsanor.talk.R.id.rel_select_payment, "field 'rel_select_payment'", RelativeLayout.class);
    relSelectPaymentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectionalRedPacketActivity activity = this.activity;
    // Checked before anything is cleared, so a second unbind fails fast instead of dereferencing
    // the nulled view fields below.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first, so that any later call to unbind hits the check above.
    this.activity = null;

    activity.mToolbar = null;
    activity.txtCrash = null;
    activity.txtUnit = null;
    activity.edtCrash = null;
    activity.relCrash = null;
    activity.txtCrashHint = null;
    activity.txtSelectUser = null;
    activity.imgRight = null;
    activity.txtUserName = null;
    activity.relSelectUser = null;
    activity.txtUserHint = null;
    activity.edtBlessings = null;
    activity.txtTotalCrash = null;
    activity.btnPay = null;
    activity.txtHint = null;
    activity.activitySendRedPacket = null;
    activity.txt_payment = null;
    activity.rel_select_payment = null;

    // Detaching the listeners drops the anonymous listeners, which capture the activity. After
    // this, the views no longer point back to it.
    relSelectUserView.setOnClickListener(null);
    relSelectUserView = null;
    btnPayView.setOnClickListener(null);
    btnPayView = null;
    relSelectPaymentView.setOnClickListener(null);
    relSelectPaymentView = null;
  }
}
