/*
 * Serializable record of one tracked event, built once through the constructor and turned to JSON
 * by Gson when a batch is uploaded. Every field except appName and method is final, and platform
 * is fixed to android for every instance. createTime is written under the key create_time, while
 * the other fields keep their own names, and the map fields become nested JSON objects.
 */
package com.fenretix.sdk.tracker.base.domain.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class PointVo implements Serializable {

    /**
     * 属于哪个应用
     */
    private String appName;
    /**
     * id
     */
    private final int id;
    /**
     * 埋点id
     */
    private final int pid;
    private final long tid;
    /**
     * 包名
     */
    private final String packageName;

    /**
     * 埋点标识
     */
    private final String event;
    /**
     * 埋点类型，用以区分用户行为和网络行为的上传
     */
    private final int uploadCate;

    private final String appInfo;

    private final Map<String, Object> userInfo;

    private final Map<String, Object> deviceInfo;

    /**
     * 产生时间
     */
    @SerializedName("create_time")
    private final String createTime;

    private final String walletId;
    private final Map<String, Object> returnValue;
    /**
     * 报错
     */

    private final Map<String, Object> exception;

    private final String source;
    /**
     * 方法名
     */
    private String method;
    /**
     * 方法参数
     */
    private final Map<String, Object> paramsValue;

    /**
     * Assigns each argument to the field of the same name. The maps are stored as the given
     * references, so changes a caller makes to them afterwards appear in the serialized output.
     */
    public PointVo(int id,
                   int pid,
                   long tid,
                   String appName,
                   String packageName,
                   Map<String, Object> deviceInfo,
                   String appInfo,
                   Map<String, Object> userInfo,
                   String createTime,
                   String source,
                   String event,
                   String method,
                   Map<String, Object> paramsValue,
                   Map<String, Object> returnValue,
                   Map<String, Object> exception,
                   int uploadCate,
                   String walletId) {
        this.id = id;
        this.pid = pid;
        this.tid = tid;
        this.appName = appName;
        this.packageName = packageName;
        this.deviceInfo = deviceInfo;
        this.appInfo = appInfo;
        this.userInfo = userInfo;
        this.createTime = createTime;
        this.source = source;
        this.event = event;
        this.method = method;
        this.paramsValue = paramsValue;
        this.returnValue = returnValue;
        this.exception = exception;
        this.uploadCate = uploadCate;
        this.walletId = walletId;
    }

    /**
     * 客户端类型
     */
    private final String platform = "android";


}
