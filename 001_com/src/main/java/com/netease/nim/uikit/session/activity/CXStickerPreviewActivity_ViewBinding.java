/*
 * Binds the preview activity's toolbar and sticker image fields to views found under a root view,
 * and nulls them again in unbind.
 */
package com.netease.nim.uikit.session.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.R;

public class CXStickerPreviewActivity_ViewBinding implements Unbinder {
  private CXStickerPreviewActivity target;

  @UiThread
  public CXStickerPreviewActivity_ViewBinding(CXStickerPreviewActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CXStickerPreviewActivity_ViewBinding(CXStickerPreviewActivity target, View source) {
    this.target = target;

    // Each required lookup throws, with a message naming the field, if the id is absent or the
    // view is of another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
    target.imgCxsticker = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.img_cxsticker, "field 'imgCxsticker'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CXStickerPreviewActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.imgCxsticker = null;
  }
}
