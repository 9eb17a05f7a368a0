/*
 * Event codes that ImpressionLimiter.recordEvent maps onto the counters it updates.
 */
package com.zj.zjsdkplug.internal.report;

public interface ImpressionEvent {
    int EVENT_START = 0;
    int EVENT_LOAD = 1;
    int EVENT_SHOW = 2;
    int EVENT_FINISH = 3;
    int EVENT_TIMESTAMP = 4;
}
