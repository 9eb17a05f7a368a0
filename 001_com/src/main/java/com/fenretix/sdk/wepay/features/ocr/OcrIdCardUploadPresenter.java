/*
 * Manages both sides of an ID card (portrait and national emblem): each side's image file path,
 * its decoded bitmap and its OCR result. Setting a non-empty path posts a decode task to the task
 * handler. A runnable on the loader handler waits for the decode, stores the bitmap and posts it
 * to the view on the main thread. onHttpOcrIdCardUpload needs both bitmaps and both OCR beans; it
 * Base64-encodes the images off the main thread, builds an IdCardPicSubmitBO, checks the required
 * fields and submits it, then advances or ends the business flow. onDestroy drops pending UI posts
 * and recycles the bitmaps.
 */
package com.fenretix.sdk.wepay.features.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bean.OcrResultBean;
import com.fenretix.sdk.wepay.domain.bo.IdCardPicSubmitBO;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegatePresenter;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.utlis.ImageUtil;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.property.Lazy;

import java.io.FileInputStream;
import java.util.concurrent.FutureTask;

public class OcrIdCardUploadPresenter extends AbstractWbxMixinDelegatePresenter<OcrIdCardUploadApi>
        implements OcrIdCardUploadPresenterApi {

    /**
     * Created only on first use, so onDestroy can tell whether any UI post was ever made.
     */
    private final Lazy<Handler> mUIHandlerLazy = new Lazy<>(() -> new Handler(Looper.getMainLooper()));
    private String mPortraitImageFilePath;
    private String mNationalEmblemImageFilePath;
    /**
     * Volatile because the setters write it and the loader-handler runnable in
     * onHttpOcrIdCardUpload reads it.
     */
    private volatile OcrResultBean mNationalEmblemOcrBean;
    private volatile OcrResultBean mPortraitOcrBean;

    /**
     * Null means no decoded image for that side, and onHttpOcrIdCardUpload refuses to start while
     * either one is null.
     */
    private Bitmap mPortraitOcrBitmap;
    private Bitmap mNationalEmblemOcrBitmap;

    // type: 1 = portrait side, 2 = national emblem side
    private void postBitmapByFile(String bitmap, final int type) {
        // Loading is hidden in the finally of the loader runnable, so it turns off whether
        // decoding succeeds or fails.
        handlerLoading(true);
        // BitmapFactory.decodeStream returns null for data it cannot decode; that null is then
        // stored and passed to the view as the bitmap.
        FutureTask<Bitmap> mBitmapTask = new FutureTask<>(() -> {
            try (final FileInputStream is = new FileInputStream(bitmap)) {
                return BitmapFactory.decodeStream(is);
            }
        });
        WbxContext.getInstance().getEhkTaskHandler().post(mBitmapTask);
        WbxContext.getInstance().getEhkTaskLoaderHandler().post(() -> {
            try {
                // get() waits until the decode task has run; errors such as a missing file come
                // out here wrapped in an exception and land in the catch below.
                final Bitmap result = mBitmapTask.get();
                // Type 1 stores the portrait bitmap and type 2 the emblem bitmap; any other type
                // stores nothing but is still displayed.
                if (type == 1) {
                    mPortraitOcrBitmap = result;
                } else if (type == 2) {
                    mNationalEmblemOcrBitmap = result;
                }
                // The view is only touched on the main thread, through the lazily created
                // main-looper handler.
                mUIHandlerLazy.getValue().post(() -> {
                    mViewAPI.onDisplayOcrBitmap(result, type);
                });

            } catch (Exception e) {
                e.printStackTrace();
                mBitmapTask.cancel(true);
            } finally {
                handlerLoading(false);
            }
        });
    }

    @Override
    public String getNationalEmblemImageFilePath() {
        return mNationalEmblemImageFilePath;
    }

    @Override
    public OcrResultBean getNationalEmblemOcrResultBean() {
        return mNationalEmblemOcrBean;
    }

    @Override
    public String getPortraitImageFilePath() {
        return mPortraitImageFilePath;
    }

    @Override
    public OcrResultBean getPortraitOcrResultBean() {
        return mPortraitOcrBean;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checking isInitialized avoids creating a handler just to clear it.
        if (mUIHandlerLazy.isInitialized()) {
            mUIHandlerLazy.getValue().removeCallbacksAndMessages(null);
        }
        mUIHandlerLazy.dispose();
        // The presenter owns both decoded bitmaps, so it recycles them when it is destroyed.
        if (mPortraitOcrBitmap != null) {
            mPortraitOcrBitmap.recycle();
        }

        if (mNationalEmblemOcrBitmap != null) {
            mNationalEmblemOcrBitmap.recycle();
        }

    }

    @Override
    public void onHttpOcrIdCardUpload() {
        // Loading is shown first, so every early return below must hide it again.
        handlerLoading(true);
        if (mPortraitOcrBitmap == null) {
            handlerLoading(false);
            AndroidX.showToast(getContext(), getContext().getString(R.string.wbx_sdk_please_upload_portrait_face_id_card_hint));
            return;
        }

        if (mNationalEmblemOcrBitmap == null) {
            handlerLoading(false);
            AndroidX.showToast(getContext(), getContext().getString(R.string.wbx_sdk_please_upload_national_emblem_id_card_hint));
            return;
        }

        // Each image is compressed by quality against a limit of 100 * 1024 = 102,400 before
        // Base64 encoding; both tasks go to the task handler.
        final FutureTask<String> portraitBase64Task = new FutureTask<>(() -> {
            // 将bitmap转为Base64
            return ImageUtil.imageToBase64(ImageUtil.compressByQuality(mPortraitOcrBitmap, 100 * 1024L));
        });

        final FutureTask<String> emblemBase64Task = new FutureTask<>(() ->
                ImageUtil.imageToBase64(ImageUtil.compressByQuality(mNationalEmblemOcrBitmap, 100 * 1024L))
        );

        WbxContext.getInstance().getEhkTaskHandler().post(portraitBase64Task);
        WbxContext.getInstance().getEhkTaskHandler().post(emblemBase64Task);
        // This runnable blocks on both Base64 tasks, then builds and sends the request away from
        // the main thread.
        WbxContext.getInstance().getEhkTaskLoaderHandler().post(() -> {
            try {
                final String portraitBase64 = portraitBase64Task.get();
                final String nationalEmblemBase64 = emblemBase64Task.get();
                // Address, birthday, ID number, nation and sex come from the portrait OCR result,
                // while issue and period come from the emblem result; both images are tagged
                // "jpg".
                final IdCardPicSubmitBO idCardPicSubmitBO = new IdCardPicSubmitBO(
                        KeyStorage.getRandomRequestId(),
                        mPortraitOcrBean.getAddress(),
                        portraitBase64,
                        "jpg",
                        mPortraitOcrBean.getBirthday(),
                        nationalEmblemBase64,
                        "jpg",
                        mPortraitOcrBean.getIdCardNumber(),
                        mNationalEmblemOcrBean.getIssue(),
                        mPortraitOcrBean.getNation(),
                        mNationalEmblemOcrBean.getPeriod(),
                        mPortraitOcrBean.getSex()
                );

                // Fields are checked in the order address, birthday, ID number, period, sex; the
                // first empty one shows a long toast and stops the upload. Nation and issue are
                // not checked.
                if (TextUtils.isEmpty(idCardPicSubmitBO.getAddress())) {
                    handlerLoading(false);
                    AndroidX.showToast(getContext(), R.string.wbx_sdk_tip_ocr_not_found_address, Toast.LENGTH_LONG);
                    return;

                }

                if (TextUtils.isEmpty(idCardPicSubmitBO.getBirthday())) {
                    handlerLoading(false);
                    AndroidX.showToast(getContext(), R.string.wbx_sdk_tip_ocr_not_found_birthday, Toast.LENGTH_LONG);
                    return;

                }

                if (TextUtils.isEmpty(idCardPicSubmitBO.getIdCardNumber())) {
                    handlerLoading(false);
                    AndroidX.showToast(getContext(), R.string.wbx_sdk_tip_ocr_not_found_id, Toast.LENGTH_LONG);
                    return;

                }

                if (TextUtils.isEmpty(idCardPicSubmitBO.getPeriod())) {
                    handlerLoading(false);
                    AndroidX.showToast(getContext(), R.string.wbx_sdk_tip_ocr_not_found_period, Toast.LENGTH_LONG);
                    return;

                }

                if (TextUtils.isEmpty(idCardPicSubmitBO.getSex())) {
                    handlerLoading(false);
                    AndroidX.showToast(getContext(), R.string.wbx_sdk_tip_ocr_not_found_sex, Toast.LENGTH_LONG);
                    return;

                }

                // The finishing check runs before the tracking point and again before the request,
                // so nothing is sent once the page is finishing.
                if (isFinishing()) {
                    return;
                }

                UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起身份证采集请求");

                if (isFinishing()) {
                    return;
                }

                // Both callbacks first check isFinishing, so a response that arrives after the
                // page closes changes nothing.
                getWePayApi().idCardPicSubmit(idCardPicSubmitBO, bean -> {
                    if (isFinishing()) {
                        return;
                    }
                    handlerLoading(false);
                    if (bean.getOrderStatus() == MerchantStatus.SUCCESS) {
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "身份证采集请求成功");
                        // If the flow was first started with AUTO_CHECK_CER, success is reported
                        // to the caller and the business controller is disposed; otherwise the
                        // controller moves on to the next business.
                        if (wbxBundle.getOriginEvokeCode() == EvokeCode.AUTO_CHECK_CER) {
                            onCallback(Status.SUCCESS, "");
                            wbxController.disposeBusinessController();
                        } else {
                            wbxController.nextBusiness();
                        }
                    } else {
                        // A non-success order status is tracked with its tips message as the
                        // cause, and the same message is shown to the user.
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "身份证采集请求失败", null, null, MapX.toMap(new Pair<>("cause", bean.getTipsMessage())));
                        AndroidX.showToast(getContext(), bean.getTipsMessage());
                    }

                }, failure -> {
                    if (isFinishing()) {
                        return;
                    }
                    // A transport or server failure is tracked with its cause and then passed to
                    // the shared failure handling.
                    UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "身份证采集请求失败", null, null, MapX.toMap(new Pair<>("cause", failure.getCause())));
                    handleFailure(failure);
                });

            } catch (Exception e) {
                // Reached if either Base64 task fails or the request cannot be built; both tasks
                // are cancelled and loading is hidden.
                portraitBase64Task.cancel(true);
                emblemBase64Task.cancel(true);
                handlerLoading(false);

                e.printStackTrace();
            }
        });

    }

    @Override
    public void setNationalEmblemImageFilePath(String nationalEmblemImageFilePath) {
        // The path is kept even when empty, so the getter always returns what the view last set.
        mNationalEmblemImageFilePath = nationalEmblemImageFilePath;

        // A non-empty path starts an asynchronous decode. An empty path recycles the old bitmap
        // and clears it, so a later upload asks for this side again.
        if (!TextUtils.isEmpty(nationalEmblemImageFilePath)) {
            postBitmapByFile(nationalEmblemImageFilePath, 2);
        } else {
            if (mNationalEmblemOcrBitmap != null) {
                mNationalEmblemOcrBitmap.recycle();

            }

            mNationalEmblemOcrBitmap = null;

        }

    }

    @Override
    public void setNationalEmblemOcrResultBean(OcrResultBean bean) {
        // Stored for onHttpOcrIdCardUpload, which reads the issue and period from it.
        mNationalEmblemOcrBean = bean;

    }

    @Override
    public void setPortraitImageFilePath(String portraitImageFilePath) {
        // Same handling as the emblem setter, for the portrait side (type 1).
        mPortraitImageFilePath = portraitImageFilePath;

        if (!TextUtils.isEmpty(portraitImageFilePath)) {
            postBitmapByFile(portraitImageFilePath, 1);
        } else {
            if (mPortraitOcrBitmap != null) {
                mPortraitOcrBitmap.recycle();

            }

            mPortraitOcrBitmap = null;

        }

    }

    @Override
    public void setPortraitOcrResultBean(OcrResultBean bean) {
        // Stored for onHttpOcrIdCardUpload, which reads address, birthday, ID number, nation and
        // sex from it.
        mPortraitOcrBean = bean;

    }

}
