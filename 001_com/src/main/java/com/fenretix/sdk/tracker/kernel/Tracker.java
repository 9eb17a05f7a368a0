/*
 * Contract for a tracker: whether it is enabled, refreshing its config, recording a point, and
 * clearing or deleting stored records.
 */
package com.fenretix.sdk.tracker.kernel;

import com.fenretix.sdk.tracker.PointInfo;

public interface Tracker {
    /**
     * @return 是否开启追踪器
     */
    boolean isEnableTracker();

    /**
     * 刷新配置数据
     */
    void refreshConfigOfTracker();

    /**
     * 上报点信息
     */
    void point(PointInfo pointInfo);

    /**
     * 清空记录
     */
    void clearRecord();

    /**
     * 删除记录
     */
    void deleteRecord(String source, boolean isEncryptData);
}
