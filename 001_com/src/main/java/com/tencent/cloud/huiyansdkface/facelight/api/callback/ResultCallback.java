/*
 * Single-method callback that receives the final verification result object.
 */
package com.tencent.cloud.huiyansdkface.facelight.api.callback;

import com.tencent.cloud.huiyansdkface.facelight.api.model.VerifyResult;

public interface ResultCallback {

    void onResult(VerifyResult verifyResult);

}
