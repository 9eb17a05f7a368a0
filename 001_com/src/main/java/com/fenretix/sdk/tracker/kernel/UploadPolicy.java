/*
 * Contract for an upload strategy: batch size, building the upload body for a category, setting
 * the polling interval, handling the report reply with a callback for the update count, resetting
 * retries, and starting, refreshing or cancelling the alarm.
 */
package com.fenretix.sdk.tracker.kernel;

import com.fenretix.sdk.tracker.base.domain.entity.ReportEntity;
import com.fenretix.utils.function.Consumer;
import com.fenretix.volley.oio.Call;

import java.io.IOException;
import java.util.HashMap;

public interface UploadPolicy {

    /**
     * @return 单个请求的最大条数
     */
    int getMaxUploadCount();

    /**
     * @return 获取需要上传的数据
     */
    HashMap<String, Object> fetchUploadData(int cate);

    /**
     * 重置轮循初始值
     */
    void setDefaultIntervalMillis();

    /**
     * 设置轮循
     */
    void setIntervalMillis(long millis);

    /**
     * 处理上传结果
     */
    void onCallResponseForReport(Call<ReportEntity> cl, Consumer<Integer> uploadRs) throws IOException;


    /**
     * reset the try count for upload
     */
    void resetTryUploadCount();

    /**
     * 启动
     */
    void startAlarm();

    /**
     * 刷新
     */
    void refreshAlarm();

    /**
     * 停止
     */
    void cancel();
}
