// Stand-in for the Tencent Cloud face-verify SDK's FaceVerifyStatus (closed vendor SDK): the verification mode.
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {

    public enum Mode {
        GRADE
    }
}
