/*
 * Hides how a CameraSession is made, so another implementation can be swapped in.
 */
package com.tencent.cloud.huiyansdkface.pipeline;

public interface CameraSessionProvider {
    CameraSession createSession();
}
