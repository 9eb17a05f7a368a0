/*
 * Full-screen version of the liveness screen: onCreate inflates the layout, keeps the prompt text,
 * notice image and loading view, and wires the back view to cancel. Each face-status update first
 * sets the prompt colour and then lets the base class choose the text and icon.
 */
package com.fenretix.sdk.wepay.features.sensetime;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sensetime260.camera.SenseCameraPreview;
import com.fenretix.utils.extentions.ViewX;
import com.sensetime.senseid.sdk.liveness.silent.FaceOcclusion;

public class WbxSilentLivenessActivity extends BaseWbxSilentLivenessActivity {
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wbx_sdk_common_activity_liveness_silent);
    // Back cancels with no intent, so the caller gets no KEY_CAUSE for this exit.
    ViewX.setOnClickRestrictedListener(
      view -> {
        setResult(Activity.RESULT_CANCELED);
        finish();
      },
      findViewById(R.id.linkface_txt_back)
    );
    mNoteTextView = findViewById(R.id.linkface_txt_note);
    mNoteTextView.setText(R.string.wbx_sdk_common_tracking_missed);
    mLoadingView = findViewById(R.id.pb_loading);
    mNoticeImage = findViewById(R.id.img_notice);
    mNoteTextView.setText(R.string.wbx_sdk_common_tracking_missed);
    mNoticeImage.setImageResource(R.drawable.wbx_sdk_common_ic_notice_silent);
  }

  @Override
  public TextView getNoteTextView() {
    return mNoteTextView;
  }

  @Override
  public ImageView getNoticeImage() {
    return mNoticeImage;
  }

  @Override
  public SenseCameraPreview getSenseCameraPreview() {
    return findViewById(R.id.camera_preview);
  }

  @Override
  public void onSensetimeFaceStatusChanged(int trackingStatus, FaceOcclusion occlusionStatus, int distanceStatus, int pitchYawStatus) {
    // Reapplied before every update, so the prompt always shows in this colour once tracking
    // starts.
    mNoteTextView.setTextColor(Color.parseColor("#FF504D"));
    super.onSensetimeFaceStatusChanged(trackingStatus, occlusionStatus, distanceStatus, pitchYawStatus);
  }

  /**
   * Assigned in onCreate; null until then, so the getters are only meaningful after
   * setContentView.
   */
  public ImageView mNoticeImage = null;
  public View mLoadingView = null;
  public TextView mNoteTextView = null;

}
