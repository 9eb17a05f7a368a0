/*
 * Holds one verified frame: the image bytes and their signature wrapped in a SignedObject, plus
 * the face rectangle within that image. @Keep stops code shrinking from removing the constructor.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;

import androidx.annotation.Keep;

/**
 * 活体帧
 *
 */
public final class VerifiedFrame {

    private final SignedObject mImage;
    private final Rect mFaceRect;

    /**
     * 构造函数
     *
     * @param image    原图像。
     * @param imageSig 原图像对应的签名。
     * @param faceRect 原图像的人脸区域坐标。
     */
    @Keep
    public VerifiedFrame(byte[] image, String imageSig, Rect faceRect) {
        mImage = new SignedObject(image, imageSig);
        mFaceRect = faceRect;
    }

    public final Rect getFaceRect() {
        return mFaceRect;
    }

    public final SignedObject getImage() {
        return mImage;
    }
}
