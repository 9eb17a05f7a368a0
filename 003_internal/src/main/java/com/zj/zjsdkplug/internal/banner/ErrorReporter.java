package com.zj.zjsdkplug.internal.banner;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.config2.ItemConfig;

/**
 * BannerAd错误统一处理类
 */
public final class ErrorReporter {
    /**
     * 上报异常错误
     * @param th 异常
     * @param description 自定义信息
     * @param listener 代理对象
     * @param item adItem对象
     * @param errorCode 错误码
     */
    public static void report(Throwable th, String description, AdCallback listener, ItemConfig item, int errorCode) {
        String message = description.concat(th.getClass().getSimpleName());
        listener.onError(item, errorCode, message);
    }
}
