// TODO
package com.zj.zjsdkplug.internal.adcore;

import com.zj.zjsdkplug.internal.config2.ItemConfig;

public class AdLoadListener2 {

    public void onStart(ItemConfig config) {
    }

    public void onLoaded(ItemConfig config, PlatformAd<?> platformAd) {
    }

    public void onFailure(ItemConfig config, int errorCode, String errorMessage, boolean shouldReport) {
    }

    public void onAdLoaded(ItemConfig item, AdResultSource<?> loader) {
    }

    public void onAdFailed(ItemConfig item, int code, String msg, boolean next) {
    }

    public void onAdRequest(ItemConfig item) {
    }

    public void onError(ItemConfig itemConfig, int code, String msg, boolean report) {
    }

    public void onRequest(ItemConfig itemConfig) {
    }

    public void onFailed(ItemConfig itemConfig, int code, String msg, boolean shouldContinue) {
    }

    public void onPrepare(ItemConfig itemConfig) {
    }
}
