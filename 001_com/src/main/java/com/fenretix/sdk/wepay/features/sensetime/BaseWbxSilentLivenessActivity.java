/*
 * Runs the silent-liveness capture screen: it sets up a 640x480 camera, shows a prompt for each
 * face-status update and turns the SDK outcome into this activity's result. Subclasses supply the
 * prompt text view, the notice image and the camera preview. On success, the first verified frame
 * is mirrored and written as a JPEG under the app files directory. One HandlerThread does the
 * write while a second waits for it, then sets the image path or an error cause and finishes. The
 * four handler fields are shared by the success path and disposeHandler, which runs before each
 * new save and in onDestroy.
 */
package com.fenretix.sdk.wepay.features.sensetime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.R;
import com.fenretix.sensetime260.BaseSensetimeDecorationActivity;
import com.fenretix.sensetime260.camera.SenseCamera;
import com.fenretix.sensetime260.utils.ImageUtil;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Consumer;
import com.sensetime.senseid.sdk.liveness.silent.CloudInfo;
import com.sensetime.senseid.sdk.liveness.silent.FaceOcclusion;
import com.sensetime.senseid.sdk.liveness.silent.LivenessResult;
import com.sensetime.senseid.sdk.liveness.silent.SignedObject;
import com.sensetime.senseid.sdk.liveness.silent.VerifiedFrame;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

import java.io.File;
import java.util.List;
import java.util.concurrent.FutureTask;

public abstract class BaseWbxSilentLivenessActivity extends BaseSensetimeDecorationActivity {

  /**
   * The prompt view that face-status updates write into; every use goes through ObjectX.safeRun
   * rather than a direct call.
   */
  public abstract TextView getNoteTextView();

  /**
   * The dialog subclass returns null here, so the image is only touched through ObjectX.safeRun.
   */
  public abstract ImageView getNoticeImage();

  @Override
  public SenseCamera.Builder getSenseCameraBuilder() {
    return new SenseCamera.Builder(this).setFacing(1).setRequestedPreviewSize(640, 480); // 打开前置摄像头，并且选择640*480的分辨率
  }

  @Override
  public void onCheckPermissionFailure() {
    // No intent is attached, so a caller of this base version gets no KEY_CAUSE extra.
    setResult(SensetimeUtils.RESULT_CODE_NO_PERMISSIONS);
    finish();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Runs after super so any pending save or loader callbacks are removed and both background
    // loopers are quit once the screen goes away.
    disposeHandler();
  }

  @Override
  public void onOpenFailure(Exception exception) {
    // 拿不到摄像头
    Intent intent = new Intent();
    // Through resultCodeToStringRes, code 3 (RESULT_CODE_CAMERA_ERROR) resolves to the
    // wbx_sdk_txt_error_permission text.
    intent.putExtra(SensetimeUtils.KEY_CAUSE,
      getString(SensetimeUtils.resultCodeToStringRes(SensetimeUtils.RESULT_CODE_CAMERA_ERROR)));
    setResult(SensetimeUtils.RESULT_CODE_CAMERA_ERROR, intent);
    AndroidX.showToast(this, R.string.wbx_sdk_error_camera_init_fail);
    // Avoids a second finish when the activity is already closing.
    if (!isFinishing()) {
      finish();
    }
  }

  /**
   * The checks run in a fixed priority and only the first match is shown: no face, then too close,
   * then out of frame, then occlusion, then too far, else detecting. For example, trackingStatus 2
   * together with distanceStatus -1 shows the too-close prompt and icon.
   */
  @Override
  public void onSensetimeFaceStatusChanged(final int trackingStatus, final FaceOcclusion occlusionStatus,
                                           final int distanceStatus, final int pitchYawStatus) {

    TextView textView = getNoteTextView();
    ImageView noticeImage = getNoticeImage();

    // Each branch picks the icon; it is applied once after the chain so a null image view is
    // skipped in one place.
    Consumer<ImageView> onBindImage;

    if (trackingStatus == 1) { //检测不到人脸
      ObjectX.safeRun(textView, txt -> { txt.setText(R.string.wbx_sdk_common_tracking_missed); });
      onBindImage = (img)-> img.setImageResource(R.drawable.wbx_sdk_common_ic_notice_silent);
    } else if (distanceStatus == -1) { //人脸过大或过近
      ObjectX.safeRun(textView, txt -> { txt.setText(R.string.wbx_sdk_common_face_too_close); });
      onBindImage = (img)-> img.setImageResource(R.drawable.wbx_sdk_common_ic_closeto_silent);
    } else if (trackingStatus == 2) { //人脸出框
      ObjectX.safeRun(textView, txt -> { txt.setText(R.string.wbx_sdk_common_tracking_out_of_bound); });
      onBindImage = (img)-> img.setImageResource(R.drawable.wbx_sdk_common_ic_notice_silent);
    } else if (occlusionStatus.isOcclusion()) { //人脸遮挡
      StringBuilder builder = new StringBuilder();

      // Tracks whether a part has already been added, so the separator appears only between items;
      // the mouth block does not set it because nothing follows it.
      boolean once = false;
      if (occlusionStatus.getBrowOcclusionStatus() == 2) {
        builder.append(getString(R.string.wbx_sdk_common_tracking_covered_brow));
        once = true;
      }
      if (occlusionStatus.getEyeOcclusionStatus() == 2) {
        if (once) builder.append("、");
        builder.append(getString(R.string.wbx_sdk_common_tracking_covered_eye));
        once = true;
      }
      if (occlusionStatus.getNoseOcclusionStatus() == 2) {
        if (once) builder.append("、");
        builder.append(getString(R.string.wbx_sdk_common_tracking_covered_nose));
        once = true;
      }
      if (occlusionStatus.getMouthOcclusionStatus() == 2) {
        if (once) builder.append("、");
        builder.append(getString(R.string.wbx_sdk_common_tracking_covered_mouth));
      }

      // If isOcclusion is true but no part reports 2, the template is filled with an empty string.
      String msg = getString(R.string.wbx_sdk_common_tracking_covered, builder.toString());
      ObjectX.safeRun(textView, txt -> { txt.setText(msg); });
      onBindImage = (img)-> img.setImageResource(R.drawable.wbx_sdk_common_ic_notice_silent);
    } else if (distanceStatus == 1) { //人脸过小或过远
      ObjectX.safeRun(textView, txt -> { txt.setText(R.string.wbx_sdk_common_face_too_far); });
      onBindImage= (img)-> img.setImageResource(R.drawable.wbx_sdk_common_ic_faraway_silent);
    } else {
      ObjectX.safeRun(textView, txt -> { txt.setText(R.string.wbx_sdk_common_detecting); });
      onBindImage = (img)-> img.setImageResource(R.drawable.wbx_sdk_common_ic_detection_silent);
    }

    ObjectX.safeRun(noticeImage, onBindImage);
  }

  @Override
  public void onSensetimeOnlineCheckBegin() {
  }

  @Override
  public void onSensetimeFailure(LivenessResult result, CloudInfo cloudInfo) {
    // When cloudInfo is null the cloud fields are logged as 0, 0.0 and "" so the tracking point
    // always has the same keys.
    UserBehaviorTrackService.point("SENSETIME-FAILURE", "活体认证失败", MapX.toMap(
      new Pair<>("resultCode", result.getResultCode()),
      new Pair<>("cloudCode", cloudInfo != null ? cloudInfo.getCloudCode() : 0),
      new Pair<>("livenessScore", cloudInfo != null ? cloudInfo.getLivenessScore() : 0.0),
      new Pair<>("requestId", cloudInfo != null ? cloudInfo.getRequestId() : ""),
      new Pair<>("statusCode", cloudInfo != null ? cloudInfo.getStatusCode() : 0)
    ));
    ResultCode resultCode = result.getResultCode();
    // The SDK code becomes an int result, then a string resource; 0 means no text, so the cause
    // falls back to the enum name. For example, STID_E_SIGN_FAILED gives Integer.MAX_VALUE, which
    // has no string, so the cause is "errorCode:STID_E_SIGN_FAILED".
    int errorCode = SensetimeUtils.convertResultCode(resultCode);
    int errorStringRes = SensetimeUtils.resultCodeToStringRes(errorCode);
    setResult(errorCode, new Intent().putExtra(
      SensetimeUtils.KEY_CAUSE,
      errorStringRes != 0 ? getString(errorStringRes) : "errorCode:" + resultCode.name()
    ));
    finish();
  }

  @Override
  public void onSensetimeSuccess(LivenessResult result, CloudInfo cloudInfo) {
    List<VerifiedFrame> frames = result.getFrameList();
    ResultCode resultCode = result.getResultCode();

    UserBehaviorTrackService.point("SENSETIME-SUCCESS", "活体认证成功", MapX.toMap(
      new Pair<>("framesNotEmpty", frames != null && !frames.isEmpty()),
      new Pair<>("resultCode", resultCode),
      new Pair<>("cloudCode", cloudInfo != null ? cloudInfo.getCloudCode() : 0),
      new Pair<>("livenessScore", cloudInfo != null ? cloudInfo.getLivenessScore() : 0.0),
      new Pair<>("requestId", cloudInfo != null ? cloudInfo.getRequestId() : ""),
      new Pair<>("statusCode", cloudInfo != null ? cloudInfo.getStatusCode() : 0)
    ));

    // Only a non-empty frame list takes the save path; otherwise the branch at the end returns
    // just the converted code.
    if (frames != null && !frames.isEmpty()) {
      // 选择第一帧为人脸照片
      SignedObject image = frames.get(0).getImage();

      Bitmap bitmap = BitmapFactory.decodeByteArray(image.getContent(), 0, image.getContent().length);
      // 水平翻转
      Matrix matrix = new Matrix();
      // A scale of -1 on x mirrors the frame left to right; createBitmap keeps the mirrored image
      // inside a bitmap of the same size.
      matrix.setScale(-1,1);
      Bitmap faceBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

      // A fixed path, so each success overwrites the previous image. The old file is removed
      // first, because the loader judges success by whether the file exists and must not see a
      // file from an earlier run.
      File imageFile = new File(getFilesDir(), "sensetime/silent_liveness/silent_liveness_image.jpg");
      if (imageFile.exists()) {
        imageFile.delete();
      }

      // The write is skipped if the activity is already finishing or destroyed. The returned flag
      // is not read; the loader checks the file itself.
      FutureTask<Boolean> task = new FutureTask<>(() -> {
        boolean saved = false;;
        if (!isFinishing() && !isDestroyed()) {
          ImageUtil.saveBitmapToFile(faceBitmap, imageFile.getPath());
          saved = imageFile.exists();
        }
        return saved;
      });

      // Quits any threads left from an earlier success before the fields are replaced, so at most
      // one save thread and one loader thread exist.
      disposeHandler();
      taskHandlerThread = new HandlerThread(":PROCESS_SENSETIME_TASK", Process.THREAD_PRIORITY_BACKGROUND);
      taskHandlerThread.start();
      taskHandler = new Handler(taskHandlerThread.getLooper());
      taskHandler.post(task);
      loaderHandlerThread = new HandlerThread(":PROCESS_SENSETIME_LOADER", Process.THREAD_PRIORITY_BACKGROUND);
      loaderHandlerThread.start();
      loaderHandler = new Handler(loaderHandlerThread.getLooper());
      // The loader blocks on task.get() until the save thread has run the write, then sets the
      // result and finishes from this background thread.
      loaderHandler.post(() -> {
        try {
          task.get();
          Intent intent;
          int status;
          if (imageFile.exists()) {
            intent = new Intent().putExtra(SensetimeUtils.KEY_IMAGE_PATH, imageFile.getPath());
            status = Activity.RESULT_OK;
          } else {
            // A missing file is reported as a camera error, with the text that code 3 maps to.
            intent = new Intent().putExtra(SensetimeUtils.KEY_CAUSE,
                    getString(SensetimeUtils.resultCodeToStringRes(SensetimeUtils.RESULT_CODE_CAMERA_ERROR)));
            status = SensetimeUtils.RESULT_CODE_CAMERA_ERROR;
          }
          setResult(status, intent);
        } catch (Exception e) {
          e.printStackTrace();
          task.cancel(true);
          setResult(SensetimeUtils.RESULT_CODE_CAMERA_ERROR, new Intent().putExtra(SensetimeUtils.KEY_CAUSE,
            getString(SensetimeUtils.resultCodeToStringRes(SensetimeUtils.RESULT_CODE_CAMERA_ERROR))));
        } finally {
          // The screen closes whichever result was chosen.
          finish();
        }
      });
    } else {
      // With no frames only the converted code is set, with no intent; an "OK" result therefore
      // returns RESULT_OK without an image path.
      setResult(SensetimeUtils.convertResultCode(resultCode));
      finish();
    }

  }

  /**
   * Written on the main thread when a save starts and cleared by disposeHandler; volatile so other
   * threads see the current reference.
   */
  private volatile HandlerThread loaderHandlerThread;
  private volatile Handler loaderHandler;
  private volatile HandlerThread taskHandlerThread;
  private volatile Handler taskHandler;

  /**
   * Each step sits in its own try so one failure does not stop the rest. Fields are nulled after
   * quitting, so a repeated call does nothing. Queued callbacks are removed before each looper
   * quits, so a posted save or loader step that has not started never runs.
   */
  private synchronized void disposeHandler() {
    try {
      if (loaderHandler != null) {
        loaderHandler.removeCallbacksAndMessages(null);
        loaderHandler.getLooper().quitSafely();
        loaderHandler = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      if (loaderHandlerThread != null) {
        loaderHandlerThread.quitSafely();
        loaderHandlerThread = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      if (taskHandler != null) {
        taskHandler.removeCallbacksAndMessages(null);
        taskHandler.getLooper().quitSafely();
        taskHandler = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      if (taskHandlerThread != null) {
        taskHandlerThread.quitSafely();
        taskHandlerThread = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
