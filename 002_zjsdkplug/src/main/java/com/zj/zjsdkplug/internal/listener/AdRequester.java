/*
 * Records the outcome of ad-source loads and keeps two stores in step with it. Remote sources go
 * to the PriorityCache map and local sources to the PoolCache pool. onFailure and onSuccess are
 * synchronized, update the store chosen by config.fromRemote, and then notify the EventListener.
 * The isLoadable and canRetry queries combine the states of the map and the pool, and treat a null
 * store as satisfied. The flags are volatile because they are read and written from request
 * threads made by newRequestThread.
 */
package com.zj.zjsdkplug.internal.listener;

import android.support.annotation.NonNull;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.BidDetail;
import com.zj.zjsdkplug.internal.base.BiddingCallback;
import com.zj.zjsdkplug.internal.cache.PoolCache;
import com.zj.zjsdkplug.internal.cache.PriorityCache;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.log.Logger;

public abstract class AdRequester {

    private EventListener callback;

    public BiddingCallback adLoader;

    public PriorityCache map;
    public PoolCache pool;
    public int errorCode;
    public String errorMessage;

    public volatile boolean requesting = false;
    public volatile boolean canRequest = true;
    public volatile boolean disabled = false;
    public volatile boolean destroyed = false;
    public volatile boolean allowed = true;

    public static final String TAG = "ARH";

    /**
     * Returns an unstarted thread named "ZjSdk-req-<name>". It joins the SecurityManager's group
     * when one is installed, otherwise the caller's group. The stack size 0 gives no stack-size
     * hint. Daemon status and priority are forced to non-daemon and NORM_PRIORITY, whatever the
     * creating thread had.
     */
    public Thread newRequestThread(String name, Runnable run) {
        SecurityManager s = System.getSecurityManager();
        ThreadGroup group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        Thread t = new Thread(group, run, ZjSdk.class.getSimpleName() + "-req-" + name, 0);
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        if (t.getPriority() != Thread.NORM_PRIORITY) {
            t.setPriority(Thread.NORM_PRIORITY);
        }

        // The logging exception handler is attached to every request thread.
        t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                Logger.logException(e);
            }
        });
        return t;
    }

    public void setCallback(EventListener callback) {
        this.callback = callback;
    }

    /**
     * Remote configs mark their platform failed in the map. Local configs drop the platform from
     * the pool and then mark it loaded. The last code and message are kept in errorCode and
     * errorMessage in both cases.
     */
    public synchronized void onFailure(AdSourceConfig config, int code, String message) {

        if (config.fromRemote) {
            if (map != null) {
                map.markFailed(config.platform);
            } else {
                Logger.warn(TAG, "map==null");
            }
        } else {
            pool.remove(config.platform);
            pool.markLoaded(config.platform);
        }

        errorCode = code;
        errorMessage = message;

        if (callback != null) {
            callback.onFailed(config, code, message);
        }
    }

    /**
     * A remote result is kept only when it is a BidDetail and canRequest is false. It is then
     * restored into the map and its price goes to a ProgressListener. In every other remote case
     * the platform is marked failed. Remote success never calls onLoaded.
     */
    public synchronized void onSuccess(AdSourceConfig config, BidAdapter bid) {

        if (config.fromRemote) {


            if (map != null) {
                if (bid instanceof BidDetail) {
                    if (!canRequest) {
                        BidDetail bidDetail = (BidDetail) bid;

                        map.restore(bidDetail);

                        if (callback instanceof ProgressListener) {
                            ((ProgressListener) callback).onProgress(config, bidDetail.getBidPrice());
                        }
                        return;
                    }

                    Logger.warn(TAG, "h[" + config.platform + "].timeout, ignore");
                } else {
                    Logger.warn(TAG, "instanceof error");
                }
                map.markFailed(config.platform);
            } else {
                Logger.warn(TAG, "map is null");
            }
        } else {

            // A local result is accepted only while the pool still holds the platform and has
            // nothing cached for it. Otherwise the result is dropped without a callback.
            boolean ret = pool.contains(config.platform) && pool.isNotCached(config.platform);
            if (ret) {
                // The cache size is at least 1, so a configured size of 0 stores one entry.
                pool.put(config.platform, Math.max(1, config.params.getCacheSize()), bid);
            } else {
                Logger.info(TAG, "ret " + config.platform + " not valid");
                return;
            }
            if (callback != null) {
                Logger.info(TAG, "ret" + config.platform + " loaded");
                callback.onLoaded(config);
            }
        }

    }

    public synchronized void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * This is true when every map entry is valid and the pool has loaded entries but no cache. For
     * example, a loaded count of 2 with hasCache false passes.
     */
    public boolean isLoadable() {
        return isMapAvailable() && hasPendingCache();
    }

    /**
     * This is true only when the pool has nothing loaded and nothing cached, and every map entry
     * is still pending.
     */
    public boolean canRetry() {
        return isCacheEmpty() && isMapIdle();
    }

    public boolean isMapAvailable() {
        if (map != null) {
            return map.isAllValid();
        }
        return true;
    }

    public boolean isMapIdle() {
        if (map != null) {
            return map.isAllPending();
        }
        return true;
    }

    public boolean hasPendingCache() {
        if (pool == null)
            return true;
        return (pool.getLoadedCount() > 0) && !pool.hasCache();
    }

    public boolean isCacheEmpty() {
        if (pool == null)
            return true;
        return pool.getLoadedCount() == 0 && !pool.hasCache();
    }

    /**
     * Only these two flags are restored, while disabled, destroyed and allowed keep their values.
     */
    public void reset() {
        canRequest = true;
        requesting = false;
    }

    public interface AdCreator {
        BidAdapter create(AdSourceConfig request, AdRequester host);
    }

    public interface EventListener {
        void onLoaded(AdSourceConfig config);

        void onFailed(AdSourceConfig config, int code, String message);
    }

    public interface ProgressListener extends EventListener {
        void onProgress(AdSourceConfig config, int price);
    }

}
