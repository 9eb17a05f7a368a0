/*
 * Runs a full-screen camera screen that frames a card inside a crop window, captures one preview
 * frame, then crops, rotates and compresses it and hands the results to a subclass. onCreate
 * checks the window mode, the take flag and permissions before it inflates the layout and starts
 * the preview. It then posts calculatePlaceholderSize so the four placeholders around the crop
 * window are sized after layout. onClickRestricted turns those placeholder sizes into crop
 * fractions for takePhoto, which decodes on the task thread, crops and compresses on the loader
 * thread, and switches the ViewSwitcher to the result child on the UI thread. Subclasses supply
 * the compression target, the loading-window hooks and the completion handling.
 */
package com.fenretix.ocr.camera;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fenretix.ocr.utils.ImageUtils;
import com.fenretix.permissions.Permission;
import com.fenretix.permissions.PermissionSettings;
import com.fenretix.sdk.wepay.R;
import com.fenretix.utils.annotation.Description;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.function.Supplier;
import com.fenretix.utils.property.Lazy;
import com.fenretix.utils.staruct.RectRatio;
import com.fenretix.utils.staruct.Size;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.FutureTask;

public abstract class EhkOcrCameraAbstractActivity extends AppCompatActivity
        implements ViewX.OnClickRestrictedListener {
    /**
     * Background thread that decodes and rotates captured frames; it only starts the first time
     * mTaskHandlerLazy is read.
     */
    private final HandlerThread mTaskThread = new HandlerThread(
            String.format(Locale.CHINA, ":EHK_OCR_CAMERA_TASK_HANDLER_%d", hashCode()),
            Process.THREAD_PRIORITY_BACKGROUND);
    /**
     * Background thread that waits for the decoded frame, then crops and compresses it; it only
     * starts when mLoaderHandlerLazy is first read.
     */
    private final HandlerThread mLoaderThread = new HandlerThread(
            String.format(Locale.CHINA, ":EHK_OCR_CAMERA_LOADER_HANDLER_%d", hashCode()),
            Process.THREAD_PRIORITY_BACKGROUND);
    /**
     * The thread is started inside the supplier, so screens that never take a photo never start
     * it; getLooper blocks until the started thread has prepared its looper.
     */
    private final Lazy<Handler> mTaskHandlerLazy = new Lazy<>(() -> {
        mTaskThread.start();
        return new Handler(mTaskThread.getLooper());
    });
    private final Lazy<Handler> mLoaderHandlerLazy = new Lazy<>(() -> {
        mLoaderThread.start();
        return new Handler(mLoaderThread.getLooper());
    });


    /**
     * Frame type from saved state or the TAKE_FLAG extra: 1 shows the portrait tip, 2 the emblem
     * tip, 3 the bank tip, 4 no tip image; -1 means the extra is missing and closes the screen.
     */
    private int mTakeFlag;
    /**
     * Flash mode as last recorded by lightTypeToImageRes or takePhoto; lightTypeToImageRes maps 1
     * to the auto icon, 2 to the on icon and anything else to the off icon.
     */
    private int mFlashType;
    /**
     * True locks the screen to sensor portrait and lets the orientation listener flip the root
     * layout; false locks it to sensor landscape.
     */
    private boolean mUseSensorPortrait;
    /**
     * Only created in portrait mode by setContentView, so it stays null in landscape and onDestroy
     * checks for that.
     */
    private OrientationEventListener mOrientationEventListener;

    private View mRootLayout;
    /**
     * The four placeholders surround mCameraCropRect; calculatePlaceholderSize sets their sizes,
     * and onClickRestricted reads them back as the crop edges.
     */
    private View mLeftPlaceholder;
    private View mRightPlaceholder;
    private View mTopPlaceholder;
    private View mBottomPlaceholder;
    private View mCameraCropRect;
    private ImageView mCameraCropRectImg;
    private ImageView mBackBtn;
    private TextView mCameraCropHintTv;
    private ImageView mNationalEmblemImg;
    private ImageView mPortraitFaceImg;
    private ImageView mBankImg;
    private CameraPreview mCameraPreview;
    /**
     * Child 0 holds the capture controls and the next child holds the result buttons; the
     * displayed index tells onStart and the setDisplay methods which mode is active.
     */
    private ViewSwitcher mCameraOptionVs;
    private ImageView mCameraFlashBtn;
    private ImageView mCameraTakeBtn;
    private ImageView mCameraCloseBtn;
    private TextView mCameraResultCancelBtn;
    private TextView mCameraResultFinishBtn;

    @Override
    public void onBackPressed() {
        // Back always cancels, even when a captured result is on screen.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 屏幕方向
        mUseSensorPortrait = savedInstanceState != null
                ? savedInstanceState.getBoolean("SCREEN_ORIENTATION_SENSOR_PORTRAIT", defaultUseSensorPortrait())
                : getIntent().getBooleanExtra("SCREEN_ORIENTATION_SENSOR_PORTRAIT", defaultUseSensorPortrait());
        // Saved state wins over the intent extra so the chosen orientation survives recreation;
        // both fall back to defaultUseSensorPortrait.
        setRequestedOrientation(mUseSensorPortrait
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // 隐藏状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 the insets controller hides the status bar; older versions use the
            // fullscreen window flag.
            getWindow().getDecorView().getWindowInsetsController()
                    .hide(WindowInsets.Type.statusBars());
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // 检查分屏
        if (!checkSpecialWindowMod(() -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (isInMultiWindowMode() || isInPictureInPictureMode()))) {
            // Multi-window and picture-in-picture close the screen here; the version check guards
            // calls that only exist from API 24.
            return;
        }
        // 获取取景框类型
        mTakeFlag = ObjectX.safeRun(savedInstanceState, state -> state.getInt("TAKE_FLAG"), getIntent().getIntExtra("TAKE_FLAG", -1));
        // -1 is the fallback when the intent carries no TAKE_FLAG, so the screen cancels and
        // finishes before any view is touched.
        if (mTakeFlag == -1) {
            tag();
            new IllegalArgumentException();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // finish() does not end onCreate, so each isFinishing check stops setup after a branch
        // that cancelled.
        if (isFinishing()) {
            return;
        }
        // 检查权限
        if (!PermissionSettings.INSTANCE.checkPermission(this, Arrays.asList(Permission.CAMERA, Permission.storage()))) {
            // Camera and storage permissions are both required; if either is missing a toast shows
            // and the next isFinishing check ends setup.
            Toast.makeText(this, R.string.ehk_ocr_text_unable_use_ocr_camera_need_permissions, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
        if (isFinishing()) {
            return;
        }
        // I. 加载布局
        setContentView(R.layout.ehk_ocr_activity_camera);
        // 禁用使用相机
        setDisableForCameraPreview();
        // 设置取景框图标
        if (mTakeFlag == 1) { // 显示人像提示图
            // Flags 1 and 2 share the identity card hint and differ only in which tip image is
            // shown; flags 3 and 4 share the bank card hint.
            ViewX.visible(mPortraitFaceImg);
            ViewX.gone(mNationalEmblemImg, mBankImg);
            mCameraCropHintTv.setText(R.string.ehk_ocr_identity_card_tip);
        } else if (mTakeFlag == 2) { // 显示国徽提示图
            ViewX.visible(mNationalEmblemImg);
            ViewX.gone(mPortraitFaceImg, mBankImg);
            mCameraCropHintTv.setText(R.string.ehk_ocr_identity_card_tip);
        } else if (mTakeFlag == 3) { // 显示银行卡提示图
            ViewX.visible(mBankImg);
            ViewX.gone(mPortraitFaceImg, mNationalEmblemImg);
            mCameraCropHintTv.setText(R.string.ehk_ocr_bank_card_tip);
        } else if (mTakeFlag == 4) {
            ViewX.gone(mPortraitFaceImg, mNationalEmblemImg, mBankImg);
            mCameraCropHintTv.setText(R.string.ehk_ocr_bank_card_tip);
        } else {
            // Any other flag value cancels, and the isFinishing check below returns before the
            // preview is enabled.
            tag();
            new IllegalArgumentException("Please use the right TakeFlags, takeFlag = " + mTakeFlag);
            setResult(RESULT_CANCELED);
            finish();
        }
        if (isFinishing()) {
            return;
        }
        // II. 启用预览
        setEnableForCameraPreview();

        // 等待渲染完成，然后设置大小
        getWindow().getDecorView().post(this::calculatePlaceholderSize);
    }

    /**
     * Runs from a post on the decor view so the measured sizes it reads are already set.
     */
    private void calculatePlaceholderSize() {
        if (mUseSensorPortrait) {
            calculatePlaceholderSizeByPortrait();
        } else {
            calculatePlaceholderSizeByLandscape();
        }
    }

    private void calculatePlaceholderSizeByLandscape() {
        // 1. 获取根控件
        // 根控件大小
        Size rootSize = new Size(mRootLayout.getMeasuredWidth(), mRootLayout.getMeasuredHeight());
        // In landscape the option switcher sits beside the crop area, so its width is taken from
        // the free width.
        Size cropRectSize = new Size(rootSize.getWidth() - mCameraOptionVs.getMeasuredWidth(), rootSize.getHeight());

        // Landscape crop height is 70% of the free height and width is height divided by 0.618;
        // e.g. height 1000 gives 700 by 1132. If that is too wide, width becomes 70% of the free
        // width and the height is that width times 0.618.
        int cropRectHeight = (int) (cropRectSize.getHeight() * 0.7f);
        int cropRectWidth = (int) (cropRectHeight / 0.618f);
        // Example of the fallback: a free area 1000 wide and 1000 high first gives 700 by 1132,
        // which is wider than 1000, so the width becomes 700 and the height 432.
        if (cropRectSize.getWidth() < cropRectWidth) {
            int newCropRectWidth = (int) (cropRectSize.getWidth() * 0.7f);
            cropRectHeight = (int) (newCropRectWidth * 0.618f);
            cropRectWidth = newCropRectWidth;
        }

        if (mTakeFlag == 1) {
            // 计算图片实际宽高比例
            Drawable drawable = mPortraitFaceImg.getDrawable();
            int imageHeight = drawable.getIntrinsicHeight();

            // The face tip is scaled so its intrinsic height becomes half the crop height; with a
            // crop height of 700 and a drawable 500 high the scale is 0.7.
            int targetImageHeight = cropRectHeight >> 1;
            AndroidX.setScale(mPortraitFaceImg, targetImageHeight / (float) imageHeight);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPortraitFaceImg.getLayoutParams();
            // The end margin is 0.0618 of the crop width, so a width of 1132 gives 69.
            layoutParams.setMarginEnd((int) (cropRectWidth * 0.061799996f));
            mPortraitFaceImg.setLayoutParams(layoutParams);
        } else if (mTakeFlag == 2) {
            // 计算图片实际宽高比例
            Drawable drawable = mNationalEmblemImg.getDrawable();
            int imageHeight = drawable.getIntrinsicHeight();

            // The emblem is scaled to a third of the crop height, and its top margin is 0.382 of
            // the scaled height; with a crop of 1132 by 700 and a drawable 350 high the scale is
            // 0.667, the scaled height 233, the top margin 89 and the left margin 69.
            float targetImageHeight = cropRectHeight / 3f;
            float scale = targetImageHeight / (float) imageHeight;
            AndroidX.setScale(mNationalEmblemImg, scale);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mNationalEmblemImg.getLayoutParams();
            float realHeight = imageHeight * scale;
            layoutParams.setMargins((int) (cropRectWidth * 0.061799996f), (int) (realHeight - realHeight * 0.618f), 0, 0);
            mNationalEmblemImg.setLayoutParams(layoutParams);
        }

        // The leftover space is split evenly on both sides and the shift halves it, dropping an
        // odd pixel; a free width of 1000 with a crop of 700 gives 150 per side.
        int leftRightRectWidth = (cropRectSize.getWidth() - cropRectWidth) >> 1;
        int topBottomRectHeight = (cropRectSize.getHeight() - cropRectHeight) >> 1;
        // 2. 设置左右占位大小
        AndroidX.setWidthWithHeight(mLeftPlaceholder, leftRightRectWidth, mLeftPlaceholder.getMeasuredHeight());
        AndroidX.setWidthWithHeight(mRightPlaceholder, leftRightRectWidth, mLeftPlaceholder.getMeasuredHeight());
        // The top and bottom placeholders keep the top placeholder's measured width, and only
        // their height changes.
        AndroidX.setWidthWithHeight(mTopPlaceholder, mTopPlaceholder.getMeasuredWidth(), topBottomRectHeight);
        AndroidX.setWidthWithHeight(mBottomPlaceholder, mTopPlaceholder.getMeasuredWidth(), topBottomRectHeight);
    }

    private void calculatePlaceholderSizeByPortrait() {
        // 1. 获取根控件
        // 根控件大小
        Size rootSize = new Size(mRootLayout.getMeasuredWidth(), mRootLayout.getMeasuredHeight());
        // In portrait the option switcher sits below the preview, so its height is taken from the
        // free height.
        Size areaSize = new Size(rootSize.getWidth(), rootSize.getHeight() - mCameraOptionVs.getMeasuredHeight());

        // 剪裁区域宽度为可用区域宽度的 70%，等比例向下设置高度
        int cropRectWidth = (int) (areaSize.getWidth() * 0.7f);
        // The crop window is 70% of the free width, and its height is that width divided by 0.618;
        // a width of 1000 gives 700 by 1132.
        int cropRectHeight = (int) (cropRectWidth / 0.618f);
        Size cropRectSize = new Size(cropRectWidth, cropRectHeight);

        if (mTakeFlag == 1) {
            // 计算图片实际宽高比例
            Drawable drawable = mPortraitFaceImg.getDrawable();
            int imageWidth = drawable.getIntrinsicWidth();

            // The face tip is scaled so its intrinsic width becomes half the crop width, and its
            // bottom margin is 0.0618 of the crop height; a height of 1132 gives 69.
            int targetImageWidth = cropRectSize.getWidth() >> 1;
            AndroidX.setScale(mPortraitFaceImg, targetImageWidth / (float) imageWidth);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPortraitFaceImg.getLayoutParams();
            layoutParams.bottomMargin = (int) (cropRectSize.getHeight() * 0.061799996f);
            mPortraitFaceImg.setLayoutParams(layoutParams);
        } else if (mTakeFlag == 2) {
            // 计算图片实际宽高比例
            Drawable drawable = mNationalEmblemImg.getDrawable();
            int imageWidth = drawable.getIntrinsicWidth();

            // The emblem is scaled to a third of the crop width, its top margin is 0.0618 of the
            // crop width and its right margin is 0.382 of its scaled width; a crop 700 wide and a
            // drawable 350 wide give a scale of 0.667, a top margin of 43 and a right margin of
            // 89.
            float targetImageWidth = cropRectSize.getWidth() / 3f;
            float scale = targetImageWidth / (float) imageWidth;
            AndroidX.setScale(mNationalEmblemImg, scale);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mNationalEmblemImg.getLayoutParams();
            float realWidth = imageWidth * scale;
            layoutParams.setMargins(0, (int) (cropRectSize.getWidth() * 0.061799996f), (int) (realWidth - realWidth * 0.618f), 0);
            mNationalEmblemImg.setLayoutParams(layoutParams);
        }

        // A free area of 1000 by 1800 with a crop of 700 by 1132 gives 150 on the left and right
        // and 334 above and below.
        int leftRightRectWidth = (areaSize.getWidth() - cropRectSize.getWidth()) >> 1;
        int topBottomRectHeight = (areaSize.getHeight() - cropRectSize.getHeight()) >> 1;
        // 2. 设置左右占位大小
        AndroidX.setWidthWithHeight(mLeftPlaceholder, leftRightRectWidth, mLeftPlaceholder.getMeasuredHeight());
        AndroidX.setWidthWithHeight(mRightPlaceholder, leftRightRectWidth, mLeftPlaceholder.getMeasuredHeight());
        AndroidX.setWidthWithHeight(mTopPlaceholder, mTopPlaceholder.getMeasuredWidth(), topBottomRectHeight);
        AndroidX.setWidthWithHeight(mBottomPlaceholder, mTopPlaceholder.getMeasuredWidth(), topBottomRectHeight);

        // 设置提示文字左边距
        ViewGroup.MarginLayoutParams cropTvParams = (ViewGroup.MarginLayoutParams) mCameraCropHintTv.getLayoutParams();
        // Centres the hint text inside the left placeholder's width; a placeholder 150 wide and
        // text 100 wide give a margin of 25.
        cropTvParams.leftMargin = (leftRightRectWidth / 2) - mCameraCropHintTv.getMeasuredWidth() / 2;
    }

    /**
     * Subclasses override this to choose the orientation used when neither saved state nor the
     * intent extra gives one.
     */
    public boolean defaultUseSensorPortrait() {
        return true;
    }

    /**
     * Returns false and finishes with a cancel when the condition holds; onCreate and both mode
     * callbacks call it, so entering split screen or picture-in-picture later also closes the
     * screen.
     */
    private boolean checkSpecialWindowMod(Supplier<Boolean> condition) {
        if (condition.get()) {
            Toast.makeText(this, R.string.ehk_ocr_only_supports_full_screen, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            return false;
        }
        return true;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, @NonNull Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        checkSpecialWindowMod(() -> isInMultiWindowMode);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, @NonNull Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        checkSpecialWindowMod(() -> isInPictureInPictureMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The listener only exists in portrait mode.
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }

        // 释放任务 Handler，同时停止线程
        try {
            // Pending posts are removed first, so a queued decode or crop is dropped rather than
            // run after destruction; any exception is swallowed, and the finally block still quits
            // the thread.
            if (!mTaskHandlerLazy.isDispose()) {
                mTaskHandlerLazy.getValue().removeCallbacksAndMessages(null);
                mTaskHandlerLazy.getValue().getLooper().quitSafely();
            }
        } catch (Exception e) {
            tag();
        } finally {
            mTaskThread.quitSafely();
        }

        // 释放加载 Handler，同时停止线程
        try {
            if (!mLoaderHandlerLazy.isDispose()) {
                mLoaderHandlerLazy.getValue().removeCallbacksAndMessages(null);
                mLoaderHandlerLazy.getValue().getLooper().quitSafely();
            }
        } catch (Exception e) {
            tag();
        } finally {
            mLoaderThread.quitSafely();
        }

        // The preview is disabled before it is released.
        if (mCameraPreview != null) {
            setDisableForCameraPreview();
        }
        ObjectX.safeRun(mCameraPreview, CameraPreview::release);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the listeners makes taps do nothing while paused; onResume installs them again.
        ViewX.setOnClickRestrictedListener(null, mCameraPreview, mBackBtn, mCameraFlashBtn, mCameraTakeBtn, mCameraCloseBtn, mCameraResultCancelBtn, mCameraResultFinishBtn);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same keys that onSaveInstanceState writes.
        mTakeFlag = savedInstanceState.getInt("TAKE_FLAG");
        mUseSensorPortrait = savedInstanceState.getBoolean("SCREEN_ORIENTATION_SENSOR_PORTRAIT", defaultUseSensorPortrait());
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the preview surface was destroyed while the screen was away, the screen cancels
        // instead of resuming.
        if (mCameraPreview.isSurfaceDestroyed()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ViewX.setOnClickRestrictedListener(this, mCameraPreview, mBackBtn, mCameraFlashBtn, mCameraTakeBtn, mCameraCloseBtn, mCameraResultCancelBtn, mCameraResultFinishBtn);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("TAKE_FLAG", mTakeFlag);
        outState.putBoolean("SCREEN_ORIENTATION_SENSOR_PORTRAIT", mUseSensorPortrait);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The preview only restarts while the capture controls are shown; when a result is
        // displayed the captured image stays on screen.
        if (mCameraOptionVs.getDisplayedChild() == 0) {
            setEnableForCameraPreview();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The preview is stopped whenever the screen is no longer visible.
        setDisableForCameraPreview();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The black decor background shows behind the layout.
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.ehk_ocr_color_000000));
        super.setContentView(layoutResID);
        // Views are bound after super.setContentView so findViewById can find them; every later
        // method relies on these fields.
        mRootLayout = findViewById(R.id.ehk_orc_root_layout);
        mLeftPlaceholder = findViewById(R.id.ehk_orc_left_placeholder);
        mRightPlaceholder = findViewById(R.id.ehk_orc_right_placeholder);
        mTopPlaceholder = findViewById(R.id.ehk_orc_top_placeholder);
        mBottomPlaceholder = findViewById(R.id.ehk_orc_bottom_placeholder);
        mCameraCropRect = findViewById(R.id.ehk_orc_camera_crop_rect);
        mCameraCropRectImg = findViewById(R.id.ehk_orc_camera_crop_rect_img);
        mBackBtn = findViewById(R.id.ehk_orc_back_btn);
        mCameraCropHintTv = findViewById(R.id.ehk_orc_camera_crop_hint_tv);
        mNationalEmblemImg = findViewById(R.id.ehk_orc_national_emblem_img);
        mPortraitFaceImg = findViewById(R.id.ehk_orc_portrait_face_img);
        mBankImg = findViewById(R.id.ehk_orc_bank_img);
        mCameraPreview = findViewById(R.id.ehk_orc_camera_preview);
        mCameraOptionVs = findViewById(R.id.ehk_orc_camera_option_vs);
        mCameraFlashBtn = findViewById(R.id.ehk_orc_camera_flash_btn);
        mCameraTakeBtn = findViewById(R.id.ehk_orc_camera_take_btn);
        mCameraCloseBtn = findViewById(R.id.ehk_orc_camera_close_btn);
        mCameraResultCancelBtn = findViewById(R.id.ehk_orc_camera_result_cancel_btn);
        mCameraResultFinishBtn = findViewById(R.id.ehk_orc_camera_result_finish_btn);

        // The preview is told the orientation before the listener starts changing the root
        // rotation.
        mCameraPreview.setUseSensorPortrait(mUseSensorPortrait);
        if (mUseSensorPortrait) {
            mOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (mRootLayout != null) {
                        // About 90 degrees turns the root 180 and about 270 turns it back to 0;
                        // other angles keep the current rotation, and takePhoto reads this
                        // rotation to choose 90 or 270 degrees.
                        if (80 < orientation && orientation < 100) {
                            mRootLayout.setRotation(180f);
                        } else if (260 < orientation && orientation < 280) {
                            mRootLayout.setRotation(0f);
                        }
                    }
                }
            };
            // Without an orientation sensor the listener is never enabled, and the root stays at 0
            // degrees.
            if (mOrientationEventListener.canDetectOrientation()) {
                mOrientationEventListener.enable();
            }
        }
    }

    public int getTakeFlag() {
        return mTakeFlag;
    }

    public void setPortraitFaceTipDrawable(@DrawableRes int drawableRes) {
        mPortraitFaceImg.setImageResource(drawableRes);
    }

    public void setPortraitFaceTipDrawable(Drawable drawable) {
        mPortraitFaceImg.setImageDrawable(drawable);
    }

    public void setNationalEmblemTipDrawable(@DrawableRes int drawableRes) {
        mNationalEmblemImg.setImageResource(drawableRes);
    }

    public void setNationalEmblemTipDrawable(Drawable drawable) {
        mNationalEmblemImg.setImageDrawable(drawable);
    }

    public void setBankTipDrawable(Drawable drawable) {
        mBankImg.setImageDrawable(drawable);
    }

    public void setBankTipDrawable(@DrawableRes int drawableRes) {
        mBankImg.setImageResource(drawableRes);
    }

    public int getFlashType() {
        return mFlashType;
    }

    public void setDisplayRootLayout() {
        // Only acts while a result is shown: it brings back the crop frame and hint, hides the
        // captured image, redraws the flash icon and dims the placeholders to half opacity.
        if (mCameraOptionVs.getDisplayedChild() != 0) {
            mCameraOptionVs.showPrevious();

            ViewX.visible(mCameraCropRect, mCameraCropHintTv);
            ViewX.invisible(mCameraCropRectImg);

            mCameraFlashBtn.setImageResource(lightTypeToImageRes(mFlashType));

            mLeftPlaceholder.setAlpha(.5f);
            mRightPlaceholder.setAlpha(.5f);
            mTopPlaceholder.setAlpha(.5f);
            mBottomPlaceholder.setAlpha(.5f);
        }
    }

    public void setDisplayNextLayout() {
        // Only acts in capture mode: it makes the placeholders opaque and swaps the crop frame and
        // hint for the captured image.
        if (mCameraOptionVs.getDisplayedChild() == 0) {
            mCameraOptionVs.showNext();

            ViewX.invisible(mCameraCropRect, mCameraCropHintTv);
            ViewX.visible(mCameraCropRectImg);

            mLeftPlaceholder.setAlpha(1f);
            mRightPlaceholder.setAlpha(1f);
            mTopPlaceholder.setAlpha(1f);
            mBottomPlaceholder.setAlpha(1f);
        }
    }

    // 记录闪光类型并返回对应图标
    private int lightTypeToImageRes(int lightType) {
        mFlashType = lightType;
        // Any value other than 1 or 2, such as 0, keeps the off icon.
        int result = R.drawable.ehk_ocr_icon_camera_flash_off;
        if (lightType == 1) {
            result = R.drawable.ehk_ocr_icon_camera_flash_auto;
        } else if (lightType == 2) {
            result = R.drawable.ehk_ocr_icon_camera_flash_on;
        }
        return result;
    }

    /**
     * onClick 方法事件
     *
     * @param v 触发 onClick 事件的控件
     */
    @Override
    public void onClickRestricted(View v) {
        // 取景框点击事件，聚焦
        if (v == mCameraPreview) {
            // Focus is only requested while the preview surface exists.
            if (!mCameraPreview.isSurfaceDestroyed()) {
                mCameraPreview.focus();
            }
        } else
            // 返回点击事件，同时关闭相机预览
            // 关闭点击事件，同时关闭相机预览
            if (v == mBackBtn || v == mCameraCloseBtn) {
                setResult(RESULT_CANCELED);
                finish();
            } else

                // 闪光灯点击事件
                if (v == mCameraFlashBtn) {
                    if (AndroidX.hasFlash(this)) {
                        // The mode returned by the switch is stored and drawn as the new icon.
                        mFlashType = mCameraPreview.switchFlashLight2();
                        mCameraFlashBtn.setImageResource(lightTypeToImageRes(mFlashType));
                    } else {
                        Toast.makeText(this, R.string.ehk_ocr_no_flash, Toast.LENGTH_SHORT).show();
                    }
                } else

                    // 拍照按钮点击事件，同时进行剪切和压缩等处理
                    if (v == mCameraTakeBtn) {
                        setDisableForCameraPreview();

                        // The crop edges come from the placeholder sizes and are divided by the
                        // preview size to give fractions; a left placeholder of 150 in a preview
                        // 1000 wide gives 0.15, and a right edge of 150 + 700 gives 0.85.
                        float mLeft = mLeftPlaceholder.getMeasuredWidth();
                        float mTop = mTopPlaceholder.getMeasuredHeight();
                        float mRight = mCameraCropRect.getMeasuredWidth() + mLeft;
                        float mBottom = mCameraCropRect.getBottom();

                        float absoluteWidth = mCameraPreview.getMeasuredWidth();
                        float absoluteHeight = mCameraPreview.getMeasuredHeight();
                        float absoluteBottom = mCameraPreview.getBottom();

                        int cameraRotationDegrees = mCameraPreview.getCameraRotationDegrees();
                        // In portrait the rotation is 90 plus the root rotation, so 90 or 270; in
                        // landscape it is the camera's own rotation.
                        takePhoto(mUseSensorPortrait ? (int) (90 + mRootLayout.getRotation()) : cameraRotationDegrees,
                                new RectRatio(
                                        mLeft / absoluteWidth,
                                        mTop / absoluteHeight,
                                        mRight / absoluteWidth,
                                        mBottom / absoluteBottom
                                ));
                    } else

                        // 快照页面，关闭快照页面，同时开启相机预览
                        if (v == mCameraResultCancelBtn) {
                            // Cancelling a result goes back to the live preview and the capture
                            // controls.
                            setEnableForCameraPreview();
                            setDisplayRootLayout();
                        } else

                            // 快照页面，点击完成按钮
                            if (v == mCameraResultFinishBtn) {
                                // Completion is left to the subclass.
                                this.onClickCompletedBtn();
                            }
    }

    @Description("点击完成按钮")
    public abstract void onClickCompletedBtn();

    @Description("压缩后的位图")
    public abstract void onPostCompress(Bitmap bitmap);

    @Description("压缩后的位图字节")
    public abstract void onPostCompress(byte[] bitmapByteArray);

    /**
     * takePhoto applies this through Math.max, so any value below 100 KB becomes 102400 bytes.
     */
    @Description("最小为100kb，若小于100kb则设置无效")
    public abstract long getExceptCompressBytesLength();

    /**
     * Called on the UI thread after a capture ends, whether it worked or failed.
     */
    @Description("关闭缓冲窗口")
    public abstract void onCloseLoadingWindow();

    /**
     * Called from takePhoto before the frame is requested.
     */
    @Description("开启缓冲窗口")
    public abstract void onOpenLoadingWindow();

    /**
     * 设置当前相机预览可用
     */
    public void setEnableForCameraPreview() {
        // onCreate, onStart, the result cancel button and the failure path of takePhoto call this.
        mCameraPreview.setEnabled(true);
        mCameraPreview.addCallback();
        mCameraPreview.onRestart();
        mCameraPreview.startPreview();
    }

    /**
     * 设置当前相机预览不可用
     */
    public void setDisableForCameraPreview() {
        // This does not release the camera; onDestroy releases the preview separately after
        // calling this.
        mCameraPreview.setEnabled(false);
        mCameraPreview.removeCallback();
        mCameraPreview.onStop();
    }

    public String tag() {
        return EhkOcrCameraAbstractActivity.class.getSimpleName();
    }

    public void takePhoto(int cameraRotationDegrees, RectRatio cropRectRatio) {
        // With no open camera the screen cancels instead of capturing.
        if (CameraUtils.getCamera() == null) {
            Toast.makeText(this, R.string.ehk_ocr_text_reopen_camera_hint, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        onOpenLoadingWindow();
        // The one-shot callback delivers the next preview frame as bytes, and the flag 2 branch
        // turns the flash off before that frame is processed.
        CameraUtils.getCamera().setOneShotPreviewCallback((data, camera) -> {
            Camera.Parameters parameters = camera.getParameters();
            if (mTakeFlag == 2) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                mFlashType = 1;
            }

            // Clearing the callback and stopping the preview freezes the screen on the captured
            // frame; the preview size is read before the stop.
            CameraUtils.getCamera().setOneShotPreviewCallback(null);
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            camera.stopPreview();

            // Decodes the frame at the preview size and rotates it by the given degrees; this runs
            // on the task thread.
            FutureTask<Bitmap> future = new FutureTask<>(() -> {
                Bitmap nv21ToBitmap = ImageUtils.getBitmapFromByte(data, previewSize.width, previewSize.height);
                return ImageUtils.rotateBitmap(nv21ToBitmap, cameraRotationDegrees);
            });
            // The task thread runs the decode while the loader thread blocks in future.get until
            // the decode finishes, so cropping always sees the finished bitmap.
            mTaskHandlerLazy.getValue().post(future);
            mLoaderHandlerLazy.getValue().post(() -> {
                try {
                    // The crop multiplies the fractions by the rotated bitmap's size; a bitmap
                    // 1080 wide with left 0.15 and right 0.85 gives x 162 and width 756.
                    Bitmap bitmap = future.get();
                    // 裁剪图片
                    Bitmap croppedBitmap = Bitmap.createBitmap(bitmap,
                            (int) (bitmap.getWidth() * cropRectRatio.getLeft()),
                            (int) (bitmap.getHeight() * cropRectRatio.getTop()),
                            (int) (bitmap.getWidth() * (cropRectRatio.getRight() - cropRectRatio.getLeft())),
                            (int) (bitmap.getHeight() * (cropRectRatio.getBottom() - cropRectRatio.getTop())));
                    // The drawable wraps the crop before the portrait rotation, so the screen
                    // shows the unrotated crop while the callbacks get the rotated copy.
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), croppedBitmap);

                    // 旋转图片
                    if (mUseSensorPortrait) {
                        Matrix matrix = new Matrix();
                        // In portrait the crop is turned a further 270 degrees.
                        matrix.setRotate(270f);
                        croppedBitmap = Bitmap.createBitmap(croppedBitmap, 0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight(), matrix, false);
                    }


                    // 压缩图片，目标大小不小于 100 kb
                    onPostCompress(EhkOcrImageUtil.compressByQuality(croppedBitmap, Math.max(getExceptCompressBytesLength(), 100 * 1024)));
                    // The byte callback runs on the loader thread before the bitmap callback runs
                    // on the UI thread; a final copy is needed because croppedBitmap is reassigned
                    // and a lambda cannot capture it.
                    Bitmap finalCroppedBitmap = croppedBitmap;
                    runOnUiThread(() -> {
                        onCloseLoadingWindow();
                        // The loading window is closed even when the screen is finishing, but the
                        // result is only shown while it is not.
                        if (!isFinishing()) {
                            mCameraCropRectImg.setImageDrawable(drawable);
                            setDisplayNextLayout();
                            onPostCompress(finalCroppedBitmap);
                        }
                    });
                } catch (Exception e) {
                    // Any failure in decoding, cropping or compressing cancels the future, shows a
                    // retry toast, closes the loading window and restarts the preview on the UI
                    // thread.
                    future.cancel(true);
                    Toast.makeText(EhkOcrCameraAbstractActivity.this, getString(R.string.ehk_ocr_text_try_again_take_photo_hint), Toast.LENGTH_LONG).show();
                    tag();
                    runOnUiThread(() -> {
                        onCloseLoadingWindow();
                        if (!isFinishing()) {
                            setEnableForCameraPreview();
                        }
                    });
                }
            });
        });
    }
}
