package com.tencent.cloud.huiyansdkface.pipeline;

import com.tencent.cloud.huiyansdkface.camera.config.CameraRequest;
import com.tencent.cloud.huiyansdkface.camera.source.DataSource;
import com.tencent.cloud.huiyansdkface.pipeline.model.PreviewConfig;

/**
 * Lifecycle callbacks for a camera run. When listeners are combined in CompositeCameraListener,
 * prepare, start and processFrame reach them in registration order, while stop and end reach them
 * in reverse order.
 */
public interface CameraListener {

    /**
     * Stop camera
     */
    void stop();

    /**
     * Prepare camera
     *
     * @param dataSource The data source
     * @param request    The request
     * @param config     The config
     * @param output     The output
     * @see CameraRequest
     */
    void prepare(DataSource dataSource, CameraRequest request, PreviewConfig config, CameraOutput output);

    /**
     * Start camera
     *
     * @param session The session
     */
    void start(CameraSession session);

    /**
     * Process frame
     *
     * @param session The session
     * @param output  The output
     * @param request The request
     */
    void processFrame(CameraSession session, CameraOutput output, CameraRequest request);

    /**
     * End
     *
     * @param session The session
     */
    void end(CameraSession session);
}
