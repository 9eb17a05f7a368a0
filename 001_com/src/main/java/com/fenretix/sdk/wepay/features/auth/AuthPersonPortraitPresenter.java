/*
 * Turns a liveness image file into a face authentication request. setPortraitImageFile decodes the
 * file on one task handler while a runnable on a second handler blocks until that task finishes.
 * It then stores the bitmap and posts it to the view on the main looper. The view then calls
 * onHttpAuthPerson, which compresses and Base64-encodes that same bitmap in the same two-handler
 * way before sending it. mBitmap is shared across these steps; onDestroy clears pending
 * main-looper posts and recycles it.
 */
package com.fenretix.sdk.wepay.features.auth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bo.AuthPersonBO;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegatePresenter;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.utlis.ImageUtil;
import com.fenretix.utils.property.Lazy;

import java.io.FileInputStream;
import java.util.concurrent.FutureTask;

public class AuthPersonPortraitPresenter extends AbstractWbxMixinDelegatePresenter<AuthPersonPortraitApi> implements AuthPersonPortraitPresenterApi {

    /**
     * Written by the loader handler's runnable and read by the compression task; recycled in
     * onDestroy.
     */
    private Bitmap mBitmap;
    /**
     * Lazy, so the main-looper handler is created only when a result is first posted; onDestroy
     * checks isInitialized so it does not create one just to clear it.
     */
    private final Lazy<Handler> mUIHandlerLazy = new Lazy<>(()->new Handler(Looper.getMainLooper()));
    public AuthPersonPortraitPresenter() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUIHandlerLazy.isInitialized()) {
            mUIHandlerLazy.getValue().removeCallbacksAndMessages(null);
        }
        mUIHandlerLazy.dispose();
        if (null != mBitmap) {
            mBitmap.recycle();
        }
    }

    @Override
    public void onHttpAuthPerson() {
        if (null == mBitmap) {
            return;
        }
        handlerLoading(true);
        // Compresses by quality with a limit argument of 100 * 1024L = 102400, then Base64-encodes
        // the result with default flags.
        FutureTask<String> compressTask = new FutureTask<>(() -> Base64.encodeToString(ImageUtil.compressByQuality(mBitmap, 100 * 1024L), Base64.DEFAULT));
        WbxContext.getInstance().getEhkTaskHandler().post(compressTask);
        // get() blocks this runnable until the compression task finishes, so the request is built
        // only after encoding; an exception thrown during compression comes out of get() and
        // reaches the catch below.
        WbxContext.getInstance().getEhkTaskLoaderHandler().post(() -> {
            try {
                String base64Photo = compressTask.get();
                getWePayApi().authPerson(new AuthPersonBO(base64Photo), authUserBean -> {
                    handlerLoading(false);
                    // Success needs both the request status and the auth status to be SUCCESS; if
                    // either is not, the fail hint and a dialog with the server's cause are shown.
                    if (MerchantStatus.SUCCESS == authUserBean.getStatus()
                    && MerchantStatus.SUCCESS == authUserBean.getAuthStatus()) {
                        mViewAPI.setStateHint(getContext().getString(R.string.wbx_sdk_txt_detect_success));
                        //人脸认证成功后,判断是否由人脸发起,若由人脸发起则需回调,返回调用方
                        if (wbxBundle.getOriginEvokeCode() == EvokeCode.AUTH_PERSON) {
                            mViewAPI.onSuccessAuthWithCallback();
                        } else {
                            // When the flow was not started by face auth, the controller moves on
                            // to the next business step instead.
                            wbxController.nextBusiness();
                        }
                        return;
                    }
                    mViewAPI.setStateHint(getContext().getString(R.string.wbx_sdk_txt_detect_fail));
                    postShowAlertDialog(authUserBean.getCause(), "", getContext().getString(R.string.wbx_sdk_sure));
                }, failure -> {
                    handlerLoading(false);
                    String failHint = getContext().getString(R.string.wbx_sdk_txt_detect_fail);
                    mViewAPI.setStateHint(failHint);
                    postShowAlertDialog(failHint, "", getContext().getString(R.string.wbx_sdk_sure));

                });
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while waiting cancels the task, hides loading and shows the
                // cannot-get-image dialog.
                compressTask.cancel(true);
                handlerLoading(false);
                postShowAlertDialog(getContext().getString(R.string.wbx_sdk_txt_cannot_get_certified_image), "", getContext().getString(R.string.wbx_sdk_sure));
            }
        });
    }

    @Override
    public void setPortraitImageFile(String path) {
        // A null or empty path is ignored without showing loading.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        handlerLoading(true);
        FutureTask<Bitmap> decodeTask = new FutureTask<>(() -> {
            try (FileInputStream input = new FileInputStream(path)) {
                // try-with-resources closes the stream. A file that cannot be decoded yields a
                // null bitmap, which still reaches setPhotoImage; onHttpAuthPerson then returns
                // early.
                return BitmapFactory.decodeStream(input);
            }
        });
        WbxContext.getInstance().getEhkTaskHandler().post(decodeTask);
        WbxContext.getInstance().getEhkTaskLoaderHandler().post(() -> {
            try {
                mBitmap = decodeTask.get();
                handlerLoading(false);
                // The view update is posted to the main looper rather than run on the loader
                // handler's thread.
                mUIHandlerLazy.getValue().post(() -> mViewAPI.setPhotoImage(mBitmap));
            } catch (Exception e) {
                e.printStackTrace();
                decodeTask.cancel(true);
                handlerLoading(false);
            }
        });
    }

}
