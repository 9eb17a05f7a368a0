/*
 * Abstract base for ad presenters that holds what a subclass needs to show one ad: a weak
 * reference to the activity, the callback, the target container, a full-screen flag and a style
 * int. Subclasses implement show, and onShow is an empty hook they may override.
 */
package com.zj.zjsdkplug.internal.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

import java.lang.ref.WeakReference;

/**
 * desc   : 基类
 */
public abstract class BaseAdPresenter extends AdContext {

    /**
     * Weak, so the presenter does not keep a finished activity alive. get() may return null once
     * the activity is collected.
     */
    public final WeakReference<Activity> activityRef;
    public final AdCallback adInfo;
    public final ViewGroup container;
    public final boolean fullScreen;
    public final int adStyle;
    // the loader, also read as next
    public final AdLoader next;

    public BaseAdPresenter(Activity activity, AdLoader adLoader, String linkCode, ItemConfig itemConfig, AdCallback adInfo, ViewGroup container, boolean fullScreen, int materialStyle) {
        super(adLoader, linkCode, itemConfig);
        this.next = adLoader;
        this.activityRef = new WeakReference<>(activity);
        this.adInfo = adInfo;
        this.container = container;
        this.fullScreen = fullScreen;
        this.adStyle = materialStyle;
    }

    public abstract void show();

    public void onShow() {

    }
}
