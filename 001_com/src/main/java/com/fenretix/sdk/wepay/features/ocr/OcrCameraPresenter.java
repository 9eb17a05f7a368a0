/*
 * Saves a compressed camera image and uploads it for OCR, with take-flag access and plain uploads
 * passed to the injected basic presenter. The view must first store the bytes through
 * setCompressBitmapBytes. Then onHttpUploadOcrFileWithSaveFile posts one task that writes a JPEG
 * for flags 1 and 2 and Base64-encodes the bytes. A second job waits for that result and starts
 * the upload. Both the success and failure paths restore the camera preview and root layout before
 * reporting to the caller's consumer.
 */
package com.fenretix.sdk.wepay.features.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenretix.ocr.utils.ImageUtils;
import com.fenretix.sdk.wepay.WbxSdkConstants;
import com.fenretix.sdk.wepay.features.AbstractWbxPresenter;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.sdk.wepay.utlis.ImageUtil;
import com.fenretix.sdk.wepay.widget.LoadingTip;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Consumer;

import java.io.File;
import java.util.concurrent.FutureTask;

public class OcrCameraPresenter extends AbstractWbxPresenter<OcrCameraApi> implements OcrCameraPresenterApi {

    /**
     * Injected by the MVP framework; every take-flag read and write and every plain upload in this
     * class goes through it.
     */
    @InjectPresenterFiled
    private OcrBasicPresenterApi mOrcPresenterApi;

    /**
     * 存储压缩图片.
     */
    private byte[] mCompressBitmapBytes;

    @Override
    public int getTakeFlag() {
        return mOrcPresenterApi.getTakeFlag();
    }

    @Override
    public void onHttpUploadOcrFile(String resultBase64String, File imageFile, Consumer<Boolean> consumer) {
        mOrcPresenterApi.onHttpUploadOcrFile(resultBase64String, imageFile, consumer);
    }

    @Override
    public void setTakeFlag(int takeFlag) {
        mOrcPresenterApi.setTakeFlag(takeFlag);
    }

    @Override
    public void onHttpUploadOcrFileWithSaveFile(final Consumer<Boolean> consumer) {
        // Missing or empty bytes stop here with a toast before the loading tip is shown, and the
        // consumer is not called.
        if (mCompressBitmapBytes == null || mCompressBitmapBytes.length == 0) {
            AndroidX.showToast(getContext(), "\u4fdd\u5b58\u56fe\u7247\u5931\u8d25:CompressBitmapBytes");
            return;
        }

        // The filename uses the take flag read now, but the task reads the flag again when it
        // runs, so changing it in between can split the file name from the save decision.
        final String filename = OcrBasicApi.getFilenameByFlag(getTakeFlag());
        if (TextUtils.isEmpty(filename)) {
            AndroidX.showToast(getContext(), "\u4fdd\u5b58\u56fe\u7247\u5931\u8d25:TakeFlag");
            return;
        }

        LoadingTip.getInstance().show();

        // 创建文件
        final File imageFile = new File(WbxSdkConstants.FileConfig.getImageDataFile(getContext()), filename);

        // 异步保存图片并转为Base64
        final FutureTask<String> futureTask = new FutureTask<String>(() -> {
            // 身份证正面(1)或反面(2)需要保存文件
            if (getTakeFlag() == 1
                    || getTakeFlag() == 2) {
                // 保存图片文件
                final Bitmap bitmap = BitmapFactory.decodeByteArray(mCompressBitmapBytes, 0, mCompressBitmapBytes.length);
                ImageUtils.save(bitmap, imageFile, Bitmap.CompressFormat.JPEG);
            }
            // The bytes are read from the field when the task runs, so a later
            // setCompressBitmapBytes call made before then changes what is encoded.
            return ImageUtil.imageToBase64(mCompressBitmapBytes);
        });

        // 提交任务,立马保存文件
        WbxContext.getInstance().getEhkTaskHandler().post(futureTask);

        // 等待任务结果，执行文件上传
        WbxContext.getInstance().getEhkTaskLoaderHandler().post(() -> {
            // futureTask.get() blocks this job until the save-and-encode task finishes; an
            // exception thrown inside the task arrives here as an ExecutionException.
            try {
                onHttpUploadOcrFile(futureTask.get(), imageFile, consumerHttpFlag -> {
                    // 恢复预览并显示根布局
                    mViewAPI.setEnableForCameraPreview();
                    mViewAPI.setDisplayRootLayout();
                    ObjectX.safeRun(consumer, consumerSafe -> { consumerSafe.accept(consumerHttpFlag); });
                });
            } catch (Exception e) {
                // If waiting fails the task is cancelled, the loading tip is hidden, preview and
                // root layout are restored and the consumer is called with false.
                futureTask.cancel(true);
                e.printStackTrace();
                // Posted to the main looper so the view and loading-tip changes run on the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    LoadingTip.getInstance().hide();
                    mViewAPI.setEnableForCameraPreview();
                    mViewAPI.setDisplayRootLayout();
                    ObjectX.safeRun(consumer, consumerSafe -> { consumerSafe.accept(false); });
                });
            }
        });
    }

    @Override
    public void setCompressBitmapBytes(byte[] compressBitmapBytes) {
        mCompressBitmapBytes = compressBitmapBytes;
    }
}
