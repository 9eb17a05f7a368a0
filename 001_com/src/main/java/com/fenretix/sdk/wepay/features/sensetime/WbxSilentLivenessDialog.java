/*
 * Dialog-style version of the liveness screen, centred in its window. Its prompt view is kept but
 * getNoticeImage returns null, so the base class never updates a notice image.
 * goSilentLivenessPage starts it for a result. The back view and the permission failure both
 * attach a KEY_CAUSE extra. On each resume the background turns transparent if
 * WbxContext.peekSecondActivity() is a CheckoutCounterActivity.
 */
package com.fenretix.sdk.wepay.features.sensetime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.features.payment.CheckoutCounterActivity;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sensetime260.camera.SenseCameraPreview;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.ViewX;

public class WbxSilentLivenessDialog extends BaseWbxSilentLivenessActivity {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wbx_sdk_common_activity_liveness_silent_dialog2);
    // Centres the window after the layout is set.
    getWindow().getAttributes().gravity = Gravity.CENTER;
    mNoteTextView = findViewById(R.id.linkface_txt_note);
    mNoteTextView.setText(R.string.wbx_sdk_common_tracking_missed);
    mNoteTextView.setText(R.string.wbx_sdk_common_tracking_missed);
    ViewX.setOnClickRestrictedListener(view -> {
      // Passes Activity.RESULT_CANCELED (0), which resultCodeToStringRes maps to the cancel text
      // resource.
      setResult(Activity.RESULT_CANCELED, new Intent().putExtra(SensetimeUtils.KEY_CAUSE,
        SensetimeUtils.resultCodeToStringRes(Activity.RESULT_CANCELED)));
      finish();
    }, findViewById(R.id.linkface_txt_back));
  }

  public static void goSilentLivenessPage(Activity activity, int requestCode) {

    Intent intent = new Intent(activity, WbxSilentLivenessDialog.class);
    // SINGLE_TOP with CLEAR_TOP reuses an existing instance: activities above it in the task are
    // cleared instead of a second copy being stacked.
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so the transparent background follows whatever activity is second on
    // the stack at that moment; if none is returned, nothing changes.
    ObjectX.safeRun(WbxContext.getInstance().peekSecondActivity(), activity -> {
      if (activity instanceof CheckoutCounterActivity) {
        findViewById(R.id.slientRL).setBackgroundColor(
          ContextCompat.getColor(this, R.color.wbx_sdk_transparent));
      }
    });
  }

  /**
   * Overrides the base class, which gives no cause, to attach the permission text as KEY_CAUSE.
   */
  @Override
  public void onCheckPermissionFailure() {
    // Code 2 resolves to the same permission text as a camera error.
    setResult(SensetimeUtils.RESULT_CODE_NO_PERMISSIONS, new Intent().putExtra(SensetimeUtils.KEY_CAUSE,
      getString(SensetimeUtils.resultCodeToStringRes(SensetimeUtils.RESULT_CODE_NO_PERMISSIONS))));
    finish();
  }

  @Override
  public TextView getNoteTextView() {
    return mNoteTextView;
  }

  @Override
  public ImageView getNoticeImage() {
    // Null makes the base class skip all notice-image updates for this layout.
    return null;
  }

  @Override
  public SenseCameraPreview getSenseCameraPreview() {
    return findViewById(R.id.camera_preview);
  }

  public TextView mNoteTextView = null;
}
