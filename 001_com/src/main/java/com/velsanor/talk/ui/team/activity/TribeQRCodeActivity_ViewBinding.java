/*
 * Wires a TribeQRCodeActivity's layout views into its fields and sends taps on the share button to
 * the activity's onClick, then undoes both on unbind. The two-argument constructor does the
 * lookups against a given source view, and the one-argument form uses the window's decor view.
 * unbind may run once: it clears the target first, so a second call throws.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class TribeQRCodeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its already-cleared marker.
   */
  private TribeQRCodeActivity target;

  /**
   * Held only so unbind can detach the click listener, since the activity has no field for this
   * button.
   */
  private View shareButton;

  @UiThread
  public TribeQRCodeActivity_ViewBinding(TribeQRCodeActivity target) {
    // The decor view must already hold the inflated layout, or the required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TribeQRCodeActivity_ViewBinding(final TribeQRCodeActivity target, View source) {
    this.target = target;

    View view;
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.img_head = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'img_head'", HeadImageView.class);
    target.tribe_name = Utils.findRequiredViewAsType(source, R.id.tribe_name, "field 'tribe_name'", TextView.class);
    target.rel_qrcode = Utils.findRequiredViewAsType(source, R.id.rel_qrcode, "field 'rel_qrcode'", RelativeLayout.class);
    target.img_qr_code = Utils.findRequiredViewAsType(source, R.id.img_qr_code, "field 'img_qr_code'", ImageView.class);
    target.txt_qr_code_status = Utils.findRequiredViewAsType(source, R.id.txt_qr_code_status, "field 'txt_qr_code_status'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnShare, "method 'onClick'");
    shareButton = view;
    // The debouncing listener drops repeat taps that arrive close together, so onClick runs once
    // per burst.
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
    TribeQRCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.img_head = null;
    target.tribe_name = null;
    target.rel_qrcode = null;
    target.img_qr_code = null;
    target.txt_qr_code_status = null;

    // Removing the listener also drops its captured reference to the activity.
    shareButton.setOnClickListener(null);
    shareButton = null;
  }
}
