package com.zj.zjsdkplug.internal.reward;

import android.app.Activity;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

import java.util.HashMap;

/**
 * A platform reward (or full-screen) video of a reward slot: it loads through the loader, shows
 * when the slot asks, and tells the slot's AdCallback what the viewer did.
 * <p>
 * The platform wrappers read the callback as callback, adCallback or listener, the item also as biddingAd,
 * the slot id also as sourceId or context, and the reward info map as extras, extraInfo, params or
 * infoMap; each name holds the same object. They also name showing and the ad's state
 * differently (getAdStatus, getAdState, getState, getStatus or isReady); the slot calls showAd(),
 * showAd(Activity) and getAdStatus(), and each method below hands on to the next name, so the
 * call reaches whichever one the wrapper implements.
 */
public abstract class AdWrapperBase extends AdContext {
    public final AdCallback callback;
    public final AdCallback adCallback;
    /**
     * Only listener can be reassigned; callback and adCallback keep the constructor's value.
     */
    public AdCallback listener;
    public final AdConfig3 adConfig;
    public final ItemConfig biddingAd;
    public final String sourceId;
    public final String context;

    public final HashMap<String, Object> extras = new HashMap<>();
    /**
     * These are aliases, not copies: a put through any of them is seen through all four names.
     */
    public final HashMap<String, Object> extraInfo = extras;
    public final HashMap<String, Object> params = extras;
    public final HashMap<String, Object> infoMap = extras;

    /**
     * Three independent flags, and setting one leaves the others unchanged. RewardAdCase18 and
     * RewardAdCase21 use only ready.
     */
    public boolean ready;
    public boolean loaded;
    public boolean adReady;

    public AdWrapperBase(AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig, AdConfig3 adConfig) {
        super(loader, posId, itemConfig);
        this.callback = callback;
        this.adCallback = callback;
        this.listener = callback;
        this.adConfig = adConfig;
        this.biddingAd = itemConfig;
        this.sourceId = posId;
        this.context = posId;
    }

    /**
     * 1 loaded and not shown, 0 shown (or expired), -1 not loaded.
     */
    public int getAdStatus() {
        return getAdState();
    }

    public int getAdState() {
        return getState();
    }

    public int getState() {
        return getStatus();
    }

    public int getStatus() {
        return isReady();
    }

    public int isReady() {
        return -1;
    }

    /**
     * This chain ends in showDefault and never reaches show(Activity). Overriding only
     * showAd(Activity) leaves showAd() doing nothing.
     */
    public void showAd() {
        showWithCurrentActivity();
    }

    public void showWithCurrentActivity() {
        showAdFromActivity();
    }

    public void showAdFromActivity() {
        showAdInActivity();
    }

    public void showAdInActivity() {
        showOnActivity();
    }

    public void showOnActivity() {
        show();
    }

    public void show() {
        showDefault();
    }

    public void showDefault() {
    }

    public void showAd(Activity activity) {
        show(activity);
    }

    public void show(Activity activity) {
    }
}
