/* Stand-in for part of the closed SenseTime SenseID silent-liveness SDK (AAR + native library, not served by any registry). */
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;

import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;
import com.sensetime.senseid.sdk.liveness.silent.type.ImageProcessRule;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

/**
 * The liveness engine. This stand-in has no face model: once started it takes the first frame it
 * is given as the verified face and reports success with it (as JPEG).
 */
public final class SilentLivenessApi {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static OnAdvancedLivenessListener sListener;
    private static boolean sStarted;
    private static ImageProcessRule sImageProcessRule;

    private SilentLivenessApi() {
    }

    public static synchronized void init(Context context, String licensePath, String detectionModelPath,
                                         String alignmentModelPath, String qualityModelPath,
                                         String frameSelectorModelPath, OnAdvancedLivenessListener listener) {
        sListener = listener;
        sStarted = false;
        if (listener != null) {
            MAIN.post(() -> {
                if (sListener == listener) listener.onInitialized();
            });
        }
    }

    public static synchronized void setImageProcessRule(ImageProcessRule rule) {
        sImageProcessRule = rule;
    }

    public static synchronized void start() {
        sStarted = true;
    }

    public static void inputData(byte[] data, PixelFormat format, Size size, Rect rect, boolean mirror, int rotation) {
        final OnAdvancedLivenessListener listener;
        synchronized (SilentLivenessApi.class) {
            if (!sStarted || sListener == null || data == null) return;
            sStarted = false;
            listener = sListener;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(data, ImageFormat.NV21, size.getWidth(), size.getHeight(), null)
                .compressToJpeg(rect, 90, jpeg);
        byte[] image = jpeg.toByteArray();
        VerifiedFrame frame = new VerifiedFrame(image, "", rect);
        MAIN.post(() -> {
            listener.onOnlineCheckBegin();
            listener.onSuccess(new LivenessResult(ResultCode.OK, new SignedObject(image, ""), Collections.singletonList(frame), null, rect),
                    new CloudInfo("", 200, 0, 1.0));
        });
    }

    public static synchronized void release() {
        sStarted = false;
        sListener = null;
    }
}
