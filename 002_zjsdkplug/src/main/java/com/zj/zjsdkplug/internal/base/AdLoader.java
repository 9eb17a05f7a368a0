package com.zj.zjsdkplug.internal.base;

/**
 * Starts loading an ad; T is what a finished load yields (003's platform ads use it as
 * {@code AdLoader<List<...>>}; 002 uses it raw, for loadAd only).
 */
public interface AdLoader<T> {

    void loadAd();

    /**
     * The result of the load, null before it finished. The platform ads name it getAds, getAdList,
     * getNativeAds, getLoadedAds or getAd; each default hands on to the next name, so the call
     * reaches whichever one the ad implements.
     */
    default T getResult() {
        return getAds();
    }

    default T getAds() {
        return getAdList();
    }

    default T getAdList() {
        return getNativeAds();
    }

    default T getNativeAds() {
        return getLoadedAds();
    }

    default T getLoadedAds() {
        return getAd();
    }

    default T getAd() {
        return null;
    }
}
