package com.fenretix.sdk.wepay.features.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bo.OcrIdentifyBO;
import com.fenretix.sdk.wepay.features.AbstractWbxPresenter;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Consumer;

import java.io.File;

/**
 * Keeps the ID card side the page works on (from the "TAKE_FLAG" extra) and sends a photo of it
 * for recognition; a recognised side ends the page with RESULT_OK, the image path and the fields.
 */
public class OcrBasicPresenter extends AbstractWbxPresenter<OcrBasicApi> implements OcrBasicPresenterApi {

    /**
     * Stays -1 when the intent has no "TAKE_FLAG" extra, and -1 is neither side.
     */
    private int mTakeFlag = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mTakeFlag = getIntent().getIntExtra("TAKE_FLAG", -1);
        }
    }

    @Override
    public int getTakeFlag() {
        return mTakeFlag;
    }

    @Override
    public void setTakeFlag(int takeFlag) {
        mTakeFlag = takeFlag;
    }

    @Override
    public void onHttpUploadOcrFile(String base64, File imageFile, Consumer<Boolean> consumer) {
        // The side is read when the request is sent, so the reply is filed under that side even if
        // setTakeFlag() is called while waiting.
        final boolean portrait = mTakeFlag == OcrBasicApi.TAKE_FLAG_PORTRAIT;
        ObjectX.safeRun(mViewAPI.getWbxFailureHandlerActivityDelegate(), d -> { d.handlerLoading(true); });
        // The flag goes out as its decimal string, "1" or "2", and every request gets a fresh
        // random request id.
        getWePayApi().ocrIdentify(new OcrIdentifyBO(base64, KeyStorage.getRandomRequestId(), "jpg", String.valueOf(mTakeFlag)),
                bean -> {
                    // Loading is hidden on every reply, before the status is checked.
                    ObjectX.safeRun(mViewAPI.getWbxFailureHandlerActivityDelegate(), d -> { d.handlerLoading(false); });
                    boolean success = bean.getOrderStatus() == MerchantStatus.SUCCESS;
                    if (success) {
                        // Any flag other than portrait is filed under the national emblem keys.
                        Intent data = new Intent()
                                .putExtra(portrait ? "PORTRAIT_FACE_ID_CARD_IMAGE_PATH" : "NATIONAL_EMBLEM_ID_CARD_IMAGE_PATH", imageFile.getPath())
                                .putExtra(portrait ? "KEY_ORC_RESULT_BEAN_FOR_PORTRAIT_FACE_ID_CARD" : "KEY_ORC_RESULT_BEAN_FOR_NATIONAL_EMBLEM_ID_CARD", (Parcelable) bean);
                        Activity activity = getActivity();
                        // If the page is already gone, no result is set, but the consumer is still
                        // told of the success.
                        if (activity != null) {
                            activity.setResult(Activity.RESULT_OK, data);
                            activity.finish();
                        }
                    } else {
                        // A failed status leaves the page open and shows the cause as a toast.
                        AndroidX.showToast(getContext(), bean.getCause());
                    }
                    ObjectX.safeRun(consumer, c -> { c.accept(success); });
                },
                failure -> {
                    // A failed request goes to the failure handler; loading is not hidden here.
                    ObjectX.safeRun(mViewAPI.getWbxFailureHandlerActivityDelegate(), d -> { d.handleFailure(failure); });
                    ObjectX.safeRun(consumer, c -> { c.accept(false); });
                });
    }
}
