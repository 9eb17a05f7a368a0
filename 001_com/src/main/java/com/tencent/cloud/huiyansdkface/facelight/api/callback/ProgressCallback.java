/*
 * Callback contract that receives a result report and, separately, a map of string key-value
 * extras.
 */
package com.tencent.cloud.huiyansdkface.facelight.api.callback;

import com.tencent.cloud.huiyansdkface.facelight.api.model.ResultCallbackInfo;

import java.util.Map;

public interface ProgressCallback {

    void onResult(ResultCallbackInfo resultCallbackInfo);

    void onExtras(Map<String, String> extra);
}
