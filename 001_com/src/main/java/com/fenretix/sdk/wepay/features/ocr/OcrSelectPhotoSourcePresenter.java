/*
 * Turns a photo picked by the user into a Base64 upload for OCR, then hands it to a shared OCR
 * presenter. A content Uri is first resolved to a file path, and the path is compressed and
 * encoded on one task handler while a second handler waits for that result. If encoding fails, the
 * loading state is cleared and a toast is shown. The take flag and the final upload are passed
 * straight through to the injected presenter, so both screens share the same flag and upload
 * logic.
 */
package com.fenretix.sdk.wepay.features.ocr;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.features.AbstractWbxPresenter;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.platform.app.HandlerLoading;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxFailureHandlerActivityDelegate;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.sdk.wepay.utlis.ImageUtil;
import com.fenretix.sdk.wepay.utlis.RealPathFromUriUtils;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.property.Lazy;

import java.io.File;
import java.util.concurrent.FutureTask;

public class OcrSelectPhotoSourcePresenter extends AbstractWbxPresenter<OcrSelectPhotoSourceApi> implements OcrSelectPhotoSourcePresenterApi, HandlerLoading {


    @InjectPresenterFiled
    private OcrBasicPresenterApi mOrcPresenterApi;
    private WbxFailureHandlerActivityDelegate mFailureHandlerDelegate;

    /**
     * Main-thread handler, created only on first access; onDestroy clears its queued callbacks and
     * disposes it.
     */
    private final Lazy<Handler> mUIHandlerLazy = new Lazy<>(() -> new Handler(Looper.getMainLooper()));

    @Override
    public int getTakeFlag() {
        return mOrcPresenterApi.getTakeFlag();
    }

    @Override
    public void handlerLoading(boolean flag) {
        mFailureHandlerDelegate.handlerLoading(flag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFailureHandlerDelegate = mViewAPI.getWbxFailureHandlerActivityDelegate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checking isInitialized first avoids creating a handler only to clear it.
        if (mUIHandlerLazy.isInitialized()) {
            mUIHandlerLazy.getValue().removeCallbacksAndMessages(null);
        }
        mUIHandlerLazy.dispose();
    }

    @Override
    public void onHttpUploadOcrFile(Uri uri) {
        // The picker returns a Uri, but compression needs a file path. A null or empty path stops
        // here with a toast, before any loading state is shown.
        String oriPath = RealPathFromUriUtils.getRealPathFromUri(getContext(), uri);
        if (TextUtils.isEmpty(oriPath)) {
            AndroidX.showToast(getContext(), R.string.wbx_sdk_unable_fetch_gallery_content_uri_to_path);
            return;
        }
        onHttpUploadOcrFile(oriPath);
    }

    @Override
    public void onHttpUploadOcrFile(String oriPath) {
        handlerLoading(true);

        // Keeps the original path next to the Base64 string so the waiting step can build the File
        // for the upload; the second value is null if encoding fails.
        FutureTask<Pair<String, String>> imageToBase64Task = new FutureTask<>(() -> {
            return new Pair<>(oriPath, ImageUtil.imageToBase64(ImageUtil.compressImage(oriPath)));
        });
        // Compression and encoding run as a FutureTask on the task handler; the loader handler
        // below blocks on its result.
        WbxContext.getInstance().getEhkTaskHandler().post(imageToBase64Task);
        WbxContext.getInstance().getEhkTaskLoaderHandler().post(() -> {
            try {
                // get() blocks the loader handler's thread until the task finishes and rethrows
                // any failure from compressImage or imageToBase64 as an exception.
                Pair<String, String> pair = imageToBase64Task.get();
                if (pair.second == null) {
                    imageToBase64Task.cancel(true);
                    handlerLoading(false);
                    AndroidX.showToast(getContext(), R.string.wbx_sdk_unable_image_to_base64);
                    return;
                }
                // The Consumer is null, so this path needs no callback from the shared presenter.
                onHttpUploadOcrFile(pair.second, new File(pair.first), null);
            } catch (Exception e) {
                imageToBase64Task.cancel(true);
                e.printStackTrace();
                handlerLoading(false);
                AndroidX.showToast(getContext(), R.string.wbx_sdk_unable_image_to_base64);
            }
        });
    }

    @Override
    public void onHttpUploadOcrFile(String base64, File file, Consumer<Boolean> consumer) {
        mOrcPresenterApi.onHttpUploadOcrFile(base64, file, consumer);
    }

    @Override
    public void setTakeFlag(int takeFlag) {
        mOrcPresenterApi.setTakeFlag(takeFlag);
    }


}
