package com.fenretix.sdk.tracker.kernel;

import com.fenretix.sdk.tracker.base.domain.entity.ConfigEntity;
import com.fenretix.sdk.tracker.base.domain.entity.ReportEntity;
import com.fenretix.volley.oio.Call;
import com.fenretix.volley.oio.http.Body;
import com.fenretix.volley.oio.http.MediaType;
import com.fenretix.volley.oio.http.POST;

import java.util.Map;

/**
 * 获取网络服务
 * 主要负责：获取配置参数，上传埋点数据相关。
 */
public interface TrackNetService {
    /**
     * 1 基础配置获取
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/mobileLog/config")
    Call<ConfigEntity> config(@Body Map<String, Object> params);

    /**
     * 2 上报埋点数据
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/mobileLog/report")
    Call<ReportEntity> report(@Body Map<String, Object> params);
}
