/*
 * Holds empty callbacks for a web page's load and visibility events, each given the AdSourceConfig
 * of the ad, so subclasses override only the events they need. The class is abstract though it
 * declares no abstract method.
 */
package com.zj.zjsdkplug.internal.event;

import android.view.View;

import com.zj.zjsdkplug.internal.config.AdSourceConfig;

import java.util.Map;

public abstract class WebHookAdapter {

    public void attachView(View v) {

    }

    public void onPageStart(AdSourceConfig info) {

    }

    public void onReceiveError(AdSourceConfig info, int httpCode, String url) {

    }

    public void onOverrideUrl(AdSourceConfig info, Map<String, Object> map) {

    }

    public void onPageFinish(AdSourceConfig info) {

    }

    public void onProgressChanged(AdSourceConfig info) {

    }

    public void onShow(AdSourceConfig info) {

    }

    public void onHide(AdSourceConfig info) {

    }

    public void onClose(AdSourceConfig info) {

    }

}
