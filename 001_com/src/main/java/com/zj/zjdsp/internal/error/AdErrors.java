package com.zj.zjdsp.internal.error;

import com.zj.zjdsp.ad.assist.ZjDspAdError;

/**
 * The errors the ZjDsp SDK reports itself.
 */
public class AdErrors {
    /**
     * Shared instances that listeners receive as they are. Codes 1001 to 1007 are the SDK's own.
     */
    public static final ZjDspAdError INIT_FAILED = new ZjDspAdError(1001, "初始化失败");
    public static final ZjDspAdError NOT_INITIALIZED = new ZjDspAdError(1002, "SDK未初始化");
    public static final ZjDspAdError NO_DATA = new ZjDspAdError(1003, "数据为空");
    public static final ZjDspAdError NETWORK = new ZjDspAdError(1004, "网络错误");
    public static final ZjDspAdError NOT_LOADED = new ZjDspAdError(1005, "广告未加载");
    public static final ZjDspAdError ACTIVITY_NULL = new ZjDspAdError(1006, "Activity为空或Finished");
    public static final ZjDspAdError SHOWN = new ZjDspAdError(1007, "广告已展示");
}
