/*
 * Gives each CameraListener callback an empty body, so a subclass overrides only the stages it
 * cares about.
 */
package com.tencent.cloud.huiyansdkface.pipeline;

import com.tencent.cloud.huiyansdkface.camera.config.CameraRequest;
import com.tencent.cloud.huiyansdkface.camera.source.DataSource;
import com.tencent.cloud.huiyansdkface.pipeline.model.PreviewConfig;

/**
 * The class is abstract even with no abstract methods, so it must be subclassed, and any stage
 * left alone does nothing.
 */
public abstract class CameraListenerAdapter implements CameraListener {

    @Override
    public void stop() {
    }

    @Override
    public void prepare(DataSource dataSource, CameraRequest request, PreviewConfig config,
            CameraOutput output) {
    }

    @Override
    public void start(CameraSession session) {
    }

    @Override
    public void processFrame(CameraSession session, CameraOutput output,
            CameraRequest request) {
    }

    @Override
    public void end(CameraSession session) {
    }

}
