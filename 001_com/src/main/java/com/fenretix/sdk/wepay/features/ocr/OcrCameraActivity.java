package com.fenretix.sdk.wepay.features.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fenretix.ocr.camera.EhkOcrCameraAbstractActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxFailureHandlerActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxFailureHandlerActivityDelegateImpl;
import com.fenretix.sdk.wepay.platform.mvp.MVPHelper;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.sdk.wepay.widget.LoadingTip;

/**
 * The OCR camera for one ID card side: the camera frame of {@link EhkOcrCameraAbstractActivity},
 * whose compressed photo is sent for recognition when the user accepts it.
 */
@InjectPresenter({OcrCameraPresenter.class, OcrBasicPresenter.class})
public class OcrCameraActivity extends EhkOcrCameraAbstractActivity implements OcrCameraApi {

    // The side doubles as the request code, so the caller can tell the replies for the two sides
    // apart.
    public static void goOrcCameraPageForResult(Activity activity, int takeFlag) {
        activity.startActivityForResult(new Intent(activity, OcrCameraActivity.class).putExtra("TAKE_FLAG", takeFlag), takeFlag);
    }

    private final MVPHelper mMvpHelper = new MVPHelper();
    private final WbxFailureHandlerActivityDelegateImpl mFailureHandler = new WbxFailureHandlerActivityDelegateImpl();

    @InjectPresenterFiled
    private OcrCameraPresenterApi mOcrCameraPresenterApi;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // The presenters are attached here, before onCreate, so they are in place when the page is
        // created.
        mMvpHelper.attach(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must be called before super.onCreate(). False keeps the delegate from forcing portrait
        // on the camera page.
        mFailureHandler.setScreenOrientationPortraitBeforeCreated(false);
        super.onCreate(savedInstanceState);
        mFailureHandler.onActivityCreated(this, savedInstanceState);
        mMvpHelper.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Teardown runs in reverse order of creation, before super.onDestroy().
        mFailureHandler.onActivityDestroyed(this);
        mMvpHelper.detach();
        super.onDestroy();
    }

    @Override
    public WbxFailureHandlerActivityDelegate getWbxFailureHandlerActivityDelegate() {
        return mFailureHandler;
    }

    @Override
    public void onClickCompletedBtn() {
        // No consumer is passed; a recognised photo ends the page from the presenter.
        mOcrCameraPresenterApi.onHttpUploadOcrFileWithSaveFile(null);
    }

    @Override
    public void onPostCompress(Bitmap bitmap) {
        // The cropped photo is already shown by the camera frame.
    }

    @Override
    public void onPostCompress(byte[] bitmapByteArray) {
        // The compressed bytes are kept by the presenter until the user accepts the photo.
        mOcrCameraPresenterApi.setCompressBitmapBytes(bitmapByteArray);
    }

    @Override
    public long getExceptCompressBytesLength() {
        // The compression target is 200 * 1024 = 204,800 bytes.
        return 200 * 1024L;
    }

    @Override
    public void onCloseLoadingWindow() {
        LoadingTip.getInstance().hide(this);
    }

    @Override
    public void onOpenLoadingWindow() {
        LoadingTip.getInstance().show(this);
    }
}
