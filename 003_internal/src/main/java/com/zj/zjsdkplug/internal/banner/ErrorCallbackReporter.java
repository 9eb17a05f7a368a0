package com.zj.zjsdkplug.internal.banner;

import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

/**
 * BannerAd错误统一处理类(返回信息到AdLoader)
 */
public final class ErrorCallbackReporter {
    /**
     * 上报异常错误
     * @param th 异常
     * @param description 自定义信息
     * @param loader AdLoader对象
     * @param item adItem对象
     * @param errorCode 错误码
     */
    public static void report(Throwable th, String description, AdLoader loader, ItemConfig item, int errorCode) {
        String message = description.concat(th.getClass().getSimpleName());
        loader.onFailure(item, errorCode, message);
    }
}
