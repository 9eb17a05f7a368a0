package com.tencent.cloud.huiyansdkface.pipeline;

import com.tencent.cloud.huiyansdkface.camera.config.CameraOption;
import com.tencent.cloud.huiyansdkface.camera.config.CameraRequest;
import com.tencent.cloud.huiyansdkface.camera.config.CameraRequestBuilder;
import com.tencent.cloud.huiyansdkface.camera.config.model.CameraFacing;
import com.tencent.cloud.huiyansdkface.pipeline.model.CameraInfo;
import com.tencent.cloud.huiyansdkface.pipeline.model.PreviewConfig;

/**
 * T is the output type that openCamera returns. Sessions come from a CameraSessionProvider, and
 * CameraBuilder uses the default provider unless another non-null one is set.
 */
public interface CameraSession<T extends CameraOutput> {

    /**
     * Create request with the current config
     *
     * @param builder The builder
     * @return The request
     * @see CameraRequest
     */
    CameraRequest createRequest(CameraRequestBuilder builder);

    /**
     * Open the camera with the given facing
     *
     * @param facing The camera facing
     * @return The output
     * @see CameraFacing
     */
    T openCamera(CameraFacing facing);

    /**
     * Start preview
     */
    void startPreview();

    /**
     * Set the zoom of camera
     *
     * @param zoom The zoom
     */
    void setZoom(float zoom);

    /**
     * Set option of camera
     *
     * @param option The option
     * @param value  The value
     * @see CameraOption
     */
    void setOption(CameraOption option, int value);

    /**
     * Pass a param to the session
     *
     * @param param The param
     */
    void setParam(Object param);

    /**
     * Stop preview
     */
    void stopPreview();

    /**
     * Release the whole session
     */
    void release();

    /**
     * Get the preview config
     *
     * @return The config
     * @see PreviewConfig
     */
    PreviewConfig getPreviewConfig();

    /**
     * Get the camera info
     *
     * @return The info
     * @see CameraInfo
     */
    CameraInfo getCameraInfo();
}
