/*
 * Gathers load results from ad adapters and routes each one by item.fromList: list items go to the
 * AdCache, and all others go to the AdPool. It then forwards the result to the AdLoadListener.
 * onFailure and onLoaded are synchronized on the loader, so adapter callbacks from different
 * threads update the cache, pool and error fields one at a time. The readiness queries treat a
 * missing cache or pool as satisfied. newThread builds named, non-daemon worker threads.
 */
package com.zj.zjsdkplug.internal.loader;

import android.support.annotation.NonNull;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.cache.AdCache;
import com.zj.zjsdkplug.internal.cache.AdPool;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.util.ZjLogger;

public abstract class AdLoader {
    public static final String EMPTY = "";
    public AdLoadListener callback;
    public com.zj.zjsdkplug.internal.adcore.AdLoadListener adListener;

    public interface AdLoadListener {
        void onAdLoaded(ItemConfig config);

        void onAdFailed(ItemConfig config, int errCode, String errStr);
    }

    /**
     * Also receives the ecpm of every bidding ad processed before timeout, whether the cache
     * accepted it or not.
     */
    public interface AdStateListener extends AdLoadListener {
        void onAdLoadedAt(ItemConfig config, int price);
    }

    /**
     * These flags are volatile because other threads read them without taking the loader's lock.
     */
    public volatile boolean paused;
    public volatile boolean requesting;
    public volatile boolean enabled = true;
    /**
     * Starts true, and reset sets it back to true, so bidding results are dropped until something
     * clears it.
     */
    public volatile boolean timedOut = true;
    public volatile boolean active = false;

    /**
     * Last failure code and message; each failure overwrites them.
     */
    public int errorCode;
    public String errorMessage;

    public Thread newThread(String name, Runnable runnable) {
        SecurityManager s = System.getSecurityManager();
        // Uses the security manager's thread group if one is installed, else the caller's; name
        // "a" gives a thread named ZjSdk-req-a.
        Thread thread = new Thread((s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup(), runnable,
                ZjSdk.class.getSimpleName() + "-req-" + name, 0);
        // Forced non-daemon and normal priority whatever the creating thread's settings are.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                // Uncaught exceptions on these threads are logged here rather than going to the
                // default handler.
                ZjLogger.logNonSdkException(e);
            }
        });
        return thread;
    }

    public interface AdFactory {
        AdContext createAd(ItemConfig config, AdLoader loader);
    }

    public AdCache adCache;

    public AdPool adPool;

    public synchronized void onFailure(ItemConfig item, int errCode, String errMsg) {
        // List items are only marked failed in the cache; non-list items also leave the pool's
        // request set, so adPool must be set for them.
        if (item.fromList) {
            if (null != adCache) {
                adCache.markFailed(item.name);
            } else {
                ZjLogger.logInfoGated(EMPTY, "map==null");
            }
        } else {
            adPool.removeRequest(item.name);
            adPool.markFailed(item.name);
        }
        this.errorCode = errCode;
        this.errorMessage = errMsg;
        if (null != callback) {
            callback.onAdFailed(item, errCode, errMsg);
        }
    }

    public synchronized void onLoaded(ItemConfig item, AdContext adContext) {
        if (item.fromList) {
            if (null != adCache) {
                if (adContext instanceof BiddingAd) {
                    // A bidding ad that loads after the timeout is counted as failed and never
                    // enters the cache.
                    if (!timedOut) {
                        BiddingAd biddingAd = (BiddingAd) adContext;
                        int price = biddingAd.getEcpm();
                        // Accepts ecpm from 0 to 998999; an adapter's -2 "no price" result is
                        // marked failed here.
                        if (price >= 0 && price < 999999) {
                            adCache.add(biddingAd);
                        } else {
                            adCache.markFailed(item.name);
                        }
                        // The listener is told the price even when the cache rejected it, since
                        // this call sits outside the price check.
                        if (callback instanceof AdStateListener) {
                            ((AdStateListener) callback).onAdLoadedAt(item, biddingAd.getEcpm());
                        }
                    } else {
                        ZjLogger.logInfoGated(EMPTY, "" + item.name + "].timeout, ignore");
                        adCache.markFailed(item.name);
                    }
                } else {
                    ZjLogger.logInfoGated(EMPTY, "instanceof error");
                    adCache.markFailed(item.name);
                }
            } else {
                ZjLogger.logInfoGated(EMPTY, "map is null");
            }
        } else {
            // A pool result is stored only if it was requested and the pool can take it; otherwise
            // it is dropped with a log line.
            if (adPool.isRequested(item.name) && adPool.canAccept(item.name)) {
                // Cache count is raised to at least 1, so a configured 0 still stores one ad.
                adPool.put(item.name, Math.max(1, item.config.getCacheCount()), adContext);
                if (null != callback) {
                    ZjLogger.logInfo(EMPTY, "" + item.name + " loaded");
                    callback.onAdLoaded(item);
                }
            } else {
                ZjLogger.logInfo(EMPTY, "" + item.name + " not valid");
            }
        }
    }


    public void setCallback(AdLoadListener callback) {
        this.callback = callback;
    }

    public synchronized void setPaused(boolean isPaused) {
        this.paused = isPaused;
    }

    public boolean isReady() {
        // Ready means the cache has settled and the pool holds ads that are not still loading.
        return hasCache() && hasPoolAds();
    }

    public boolean canShow() {
        // The reverse pool condition: the pool is empty and idle, and the cache holds an ad.
        return poolEmpty() && hasAdCache();
    }

    public boolean hasCache() {
        return null != adCache ? adCache.isSettled() : true;
    }

    public boolean hasAdCache() {
        return null != adCache ? adCache.hasAd() : true;
    }

    public boolean hasPoolAds() {
        return null == adPool || (adPool.size() > 0 && !adPool.isLoading());
    }

    public boolean poolEmpty() {
        return null == adPool || (adPool.size() == 0 && !adPool.isLoading());
    }

    public void reset() {
        // Returns the flags to their defaults, so bidding results are again ignored until timedOut
        // is cleared.
        timedOut = true;
        active = false;
    }
}
