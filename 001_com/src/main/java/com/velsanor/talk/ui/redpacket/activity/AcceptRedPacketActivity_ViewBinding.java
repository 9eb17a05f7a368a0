/*
 * Connects each view field of AcceptRedPacketActivity to the view with the matching id under a
 * source view, and attaches the close view's click to onCloseClick. Each lookup is required, so a
 * layout missing any id fails while binding. unbind clears the fields and the listener and works
 * only once.
 */
package com.velsanor.talk.ui.redpacket.activity;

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
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class AcceptRedPacketActivity_ViewBinding implements Unbinder {
  private AcceptRedPacketActivity target;

  private View closeClickView;

  /**
   * Uses the window's decor view as the source, so every id is looked up in the activity's whole
   * layout.
   */
  @UiThread
  public AcceptRedPacketActivity_ViewBinding(AcceptRedPacketActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AcceptRedPacketActivity_ViewBinding(final AcceptRedPacketActivity target, View source) {
    this.target = target;

    target.rel_parent = Utils.findRequiredViewAsType(source, R.id.rel_parent, "field 'rel_parent'", RelativeLayout.class);
    target.iv_redpacket_headshot = Utils.findRequiredViewAsType(source, R.id.iv_redpacket_headshot, "field 'iv_redpacket_headshot'", HeadImageView.class);
    View view;
    // The close view is found once, cast into its field and kept in closeClickView so that unbind
    // can remove its listener.
    view = Utils.findRequiredView(source, R.id.rl_redpacket_close, "field 'rl_redpacket_close' and method 'onCloseClick'");
    target.rl_redpacket_close = Utils.castView(view, R.id.rl_redpacket_close, "field 'rl_redpacket_close'", RelativeLayout.class);
    closeClickView = view;
    // The debouncing listener filters rapid repeated clicks, so a double tap does not call
    // onCloseClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseClick();
      }
    });
    target.tv_redpacket_name = Utils.findRequiredViewAsType(source, R.id.tv_redpacket_name, "field 'tv_redpacket_name'", TextView.class);
    target.tv_redpacket_message = Utils.findRequiredViewAsType(source, R.id.tv_redpacket_message, "field 'tv_redpacket_message'", TextView.class);
    target.tv_redpacket_blessings = Utils.findRequiredViewAsType(source, R.id.tv_redpacket_blessings, "field 'tv_redpacket_blessings'", TextView.class);
    target.iv_open_redpacket = Utils.findRequiredViewAsType(source, R.id.iv_open_redpacket, "field 'iv_open_redpacket'", ImageView.class);
    target.tv_other_redpacket = Utils.findRequiredViewAsType(source, R.id.tv_other_redpacket, "field 'tv_other_redpacket'", TextView.class);
    target.rl_redpacket_main = Utils.findRequiredViewAsType(source, R.id.rl_redpacket_main, "field 'rl_redpacket_main'", RelativeLayout.class);
    target.rl_open_redpacket = Utils.findRequiredViewAsType(source, R.id.rl_open_redpacket, "field 'rl_open_redpacket'", RelativeLayout.class);
  }

  /**
   * target is cleared before the fields, so a second call hits the null check and throws. Nulling
   * every view field and the listener lets the activity drop its references to the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    AcceptRedPacketActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rel_parent = null;
    target.iv_redpacket_headshot = null;
    target.rl_redpacket_close = null;
    target.tv_redpacket_name = null;
    target.tv_redpacket_message = null;
    target.tv_redpacket_blessings = null;
    target.iv_open_redpacket = null;
    target.tv_other_redpacket = null;
    target.rl_redpacket_main = null;
    target.rl_open_redpacket = null;

    closeClickView.setOnClickListener(null);
    closeClickView = null;
  }
}
