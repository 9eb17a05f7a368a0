package com.velsanor.talk.ui.cxim.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.velsanor.talk.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Binds NormalMessageContentViewHolder's own views on top of the MessageContentViewHolder
 * bindings. Its unbind clears them again.
 */
public class NormalMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private NormalMessageContentViewHolder target;

  private View view_ivError;

  @UiThread
  public NormalMessageContentViewHolder_ViewBinding(final NormalMessageContentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.contentFrameLayout = Utils.findRequiredViewAsType(source, R.id.contentFrameLayout, "field 'contentFrameLayout'", FrameLayout.class);
    target.errorLinearLayout = Utils.findRequiredViewAsType(source, R.id.errorLinearLayout, "field 'errorLinearLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The four receipt views are optional. A layout without them leaves these fields null, so
    // every use must allow for null.
    target.groupReceiptFrameLayout = Utils.findOptionalViewAsType(source, R.id.groupReceiptFrameLayout, "field 'groupReceiptFrameLayout'", FrameLayout.class);
    target.singleReceiptImageView = Utils.findOptionalViewAsType(source, R.id.singleReceiptImageView, "field 'singleReceiptImageView'", ImageView.class);
    target.deliveryProgressBar = Utils.findOptionalViewAsType(source, R.id.deliveryProgressBar, "field 'deliveryProgressBar'", ProgressBar.class);
    target.readProgressBar = Utils.findOptionalViewAsType(source, R.id.readProgressBar, "field 'readProgressBar'", ProgressBar.class);
    // The view is kept in a field so unbind can take its click listener off again. The debouncing
    // listener drops taps that come in quick succession.
    view = Utils.findRequiredView(source, R.id.ivError, "field 'alertButton' and method 'onRetryClick'");
    target.alertButton = Utils.castView(view, R.id.ivError, "field 'alertButton'", ImageView.class);
    view_ivError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick(p0);
      }
    });
    target.ckb_mseeage_select = Utils.findRequiredViewAsType(source, R.id.ckb_mseeage_select, "field 'ckb_mseeage_select'", CheckBox.class);
    target.portraitImageView = Utils.findRequiredViewAsType(source, R.id.portraitImageView, "field 'portraitImageView'", RoundedImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NormalMessageContentViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // The target is cleared before the fields, so a second unbind throws instead of running twice.
    this.target = null;

    target.contentFrameLayout = null;
    target.errorLinearLayout = null;
    target.progressBar = null;
    target.groupReceiptFrameLayout = null;
    target.singleReceiptImageView = null;
    target.deliveryProgressBar = null;
    target.readProgressBar = null;
    target.alertButton = null;
    target.ckb_mseeage_select = null;
    target.portraitImageView = null;
    target.nameTextView = null;

    view_ivError.setOnClickListener(null);
    view_ivError = null;

    // The superclass unbinds last, after this level's fields. @CallSuper keeps subclasses calling
    // through to here.
    super.unbind();
  }
}
