/*
 * Receives request outcomes: onSuccess and onError get the decrypted response envelope, while
 * onFailure gets transport or processing errors.
 */
package com.selbelia.mpImSdk.ImNet;

import com.selbelia.mpImSdk.ImNet.entity.BaseResponseVo;

import retrofit2.Call;

public interface ImNetCallback<T> {
    void onSuccess(Call<T> call, BaseResponseVo baseResponseVo);

    void onError(Call<T> call, BaseResponseVo baseResponseVo);

    /**
     * 请求失败
     */
    void onFailure(Call<?> call, Throwable t);
}
