/*
 * Callback contract for a login step: receives a result report, or a success notice.
 */
package com.tencent.cloud.huiyansdkface.facelight.api.callback;

import com.tencent.cloud.huiyansdkface.facelight.api.model.ResultCallbackInfo;

public interface LoginCallback {

    void onResult(ResultCallbackInfo resultCallbackInfo);

    void onLoginSuccess();

}
