/*
 * Static factory for the default provider, which CameraBuilder uses when none is set. Each call
 * returns a new instance.
 */
package com.tencent.cloud.huiyansdkface.pipeline;

import com.tencent.cloud.huiyansdkface.pipeline.DefaultCameraSessionProvider;

public class CameraSessionProviders {

    public static CameraSessionProvider create() {
        return new DefaultCameraSessionProvider();
    }

}
