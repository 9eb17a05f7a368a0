/*
 * Bottom-anchored chooser for where an OCR image comes from: the camera, the gallery, or cancel.
 * The take flag from the intent serves as the request code and is stored in the presenter. A
 * camera result carrying that flag is passed back to the caller unchanged. A gallery pick (request
 * 21) is turned into a file path and handed to the presenter's onHttpUploadOcrFile.
 */
package com.fenretix.sdk.wepay.features.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.fenretix.permissions.Permission;
import com.fenretix.permissions.PermissionSettings;
import com.fenretix.pictureselector.PictureBean;
import com.fenretix.pictureselector.PictureSelectType;
import com.fenretix.pictureselector.PictureSelector;
import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.platform.app.Navigation;
import com.fenretix.sdk.wepay.platform.app.WbxBaseActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxFailureHandlerActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxFailureHandlerActivityDelegateImpl;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxMixinActivityDelegate;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.sdk.wepay.utlis.ImageUtil;
import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.property.Lazy;

@ScanField
@WbxMixinActivityDelegate(WbxFailureHandlerActivityDelegateImpl.class)
@InjectPresenter({OcrSelectPhotoSourcePresenter.class, OcrBasicPresenter.class})
public class OcrSelectPhotoSourceActivity extends WbxBaseActivity
        implements OcrSelectPhotoSourceApi, ViewX.OnClickRestrictedListener {

    // The take flag is sent both as the TAKE_FLAG extra and as the request code, so the caller
    // gets its own flag back in onActivityResult.
    public static void goORCSourcePageForResult(Activity activity, int takeFlag) {
        activity.startActivityForResult(new Intent(activity, OcrSelectPhotoSourceActivity.class)
                .putExtra("TAKE_FLAG", takeFlag), takeFlag);
    }

    private final Lazy<WbxFailureHandlerActivityDelegate> mWbxFailureHandlerActivityDelegateLazy = new Lazy<>(() -> getDelegate(WbxFailureHandlerActivityDelegate.class));
    private Button mCameraBtn;
    private Button mPhotoBtn;
    private Button mCancelBtn;
    // Filled in by presenter injection before onCreate uses it.
    @InjectPresenterFiled
    private OcrSelectPhotoSourcePresenterApi mORCSourcePresenterApi;

    @Override
    public void finish() {
        super.finish();

        // Plays the bottom exit animation each time the page finishes, including through the
        // cancel and result paths.
        overridePendingTransition(0, R.anim.wbx_sdk_bottom_exit_anim);

    }

    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_auth_image_source;
    }

    @Override
    public WbxFailureHandlerActivityDelegate getWbxFailureHandlerActivityDelegate() {
        return mWbxFailureHandlerActivityDelegateLazy.getValue();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera page was started with the take flag, so its result is forwarded to the caller
        // as is and this chooser closes.
        if (requestCode == mORCSourcePresenterApi.getTakeFlag()) {
            setResult(resultCode, data);
            finish();
        } else if (requestCode == 21) {
            if (data != null) {
                PictureBean bean = data.getParcelableExtra(PictureSelector.KEY_RESULT);
                if (bean != null) {
                    // A cropped pick carries a file path directly; otherwise the content URI is
                    // resolved to a path through ImageUtil.getPath.
                    if (bean.isCut()) {
                        if (!TextUtils.isEmpty(bean.getPath())) {
                            mORCSourcePresenterApi.onHttpUploadOcrFile(bean.getPath());
                        } else {
                            AndroidX.showToast(this, R.string.wbx_sdk_unable_fetch_gallery_content_path);
                        }

                    } else {
                        if (bean.getUri() != null) {
                            final String path = ImageUtil.getPath(this, bean.getUri());
                            mORCSourcePresenterApi.onHttpUploadOcrFile(path);

                        } else {
                            AndroidX.showToast(this, R.string.wbx_sdk_unable_fetch_gallery_content_uri);
                        }
                    }

                } else {
                    AndroidX.showToast(this, R.string.wbx_sdk_unable_fetch_gallery_content);
                }
            }
        }

    }

    @Override
    public void onClickRestricted(View v) {
        if (v == mCameraBtn) {
            Navigation.goOrcCameraPageForResult(this, mORCSourcePresenterApi.getTakeFlag());

        } else if (v == mPhotoBtn) {
            // The crop box is 80% of the screen width, with a height of that width times 0.618; a
            // 1080-pixel-wide screen gives 864 by 533.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
            int height = (int) (width * 0.618);
            // The gallery picker opens only after storage permission is granted.
            PermissionSettings.INSTANCE.checkPermission(this, Permission.storage(), () -> {
                PictureSelector.create(OcrSelectPhotoSourceActivity.this, 21)
                        .selectPicture(PictureSelectType.PHOTO, true, width, height, 0, 0);
            });
        } else if (v == mCancelBtn) {
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate so it applies to this opening.
        overridePendingTransition(R.anim.wbx_sdk_bottom_enter_anim, 0);

        super.onCreate(savedInstanceState);

        // A page recreated from saved state closes at once instead of restoring itself.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        // -1 means the TAKE_FLAG extra is missing; without it, results could not be matched, so
        // the page cancels.
        final int takeFlag = getIntent().getIntExtra("TAKE_FLAG", -1);
        if (takeFlag == -1) {
            PLogUtil.e("Camera page needs to be set 'TaskKeys.KEY_TAKE_FLAG'");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // The flag is stored before the views are set up, because onActivityResult and the camera
        // button read it from the presenter.
        mORCSourcePresenterApi.setTakeFlag(takeFlag);

        // The layout and view setup are done here, after the flag check, so an invalid start never
        // inflates the views.
        setContentView(getLayoutResourcesId());
        onInitView();
        onInitViewData(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWbxFailureHandlerActivityDelegateLazy.dispose();

    }

    @Override
    public void onInitView() {
        super.onInitView();
        mCameraBtn = findViewById(R.id.use_camera);
        mPhotoBtn = findViewById(R.id.select_photo);
        mCancelBtn = findViewById(R.id.cancel);

    }

    @Override
    public void onPause() {
        super.onPause();
        ViewX.setOnClickRestrictedListener(null, mCameraBtn, mPhotoBtn, mCancelBtn);

    }

    @Override
    public void onResume() {
        super.onResume();
        ViewX.setOnClickRestrictedListener(this, mCameraBtn, mPhotoBtn, mCancelBtn);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Makes the window full width, wrap its content and sit at the bottom of the screen.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().gravity = Gravity.BOTTOM;

    }

}
