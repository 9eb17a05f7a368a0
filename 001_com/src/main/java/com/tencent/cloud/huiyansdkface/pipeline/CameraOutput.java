package com.tencent.cloud.huiyansdkface.pipeline;

import com.tencent.cloud.huiyansdkface.camera.config.OutputMetadata;

/**
 * getData returns a plain Object, so the caller must cast it to whatever the producing session
 * emits.
 */
public interface CameraOutput {

    /**
     * The output of the camera
     *
     * @return The output
     */
    Object getData();

    /**
     * The metadata of the output
     *
     * @return The metadata
     * @see OutputMetadata
     */
    OutputMetadata getMetadata();
}
