/*
 * Runs one ad request for a placement by taking sources from an AdGroupConfig one at a time on a
 * background thread. Each taken source gets a one-platform PoolCache and an Intervalometer. The
 * ticker's TickListener loads the ad on the executor, then polls the pool until a cached adapter
 * appears, nothing loads, or time runs out. The loop thread and the ticker coordinate only through
 * the inherited allowed and disabled flags: allowed keeps the loop alive, and disabled holds it
 * back while a source is in flight. Every outcome goes through the synchronized finish, which
 * reports to the callback at most once.
 */
package com.zj.zjsdkplug.internal.request;

import com.zj.zjsdkplug.internal.base.AdLoader;
import com.zj.zjsdkplug.internal.base.BaseBiddingCallback;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.BiddingCallback;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.cache.PoolCache;
import com.zj.zjsdkplug.internal.config.AdGroupConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.listener.Intervalometer;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.NamedThreadFactory;
import com.zj.zjsdkplug.internal.log.StringUtils;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdRequestHandler extends AdRequester {

    /**
     * Cached pool with threads named by "req"; onStart runs each adapter's load here so the ticker
     * thread is not blocked.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("req"));

    private Intervalometer ticker;
    /**
     * Set once by finish and never cleared, so a handler reports a single result for its whole
     * life.
     */
    private volatile boolean done;
    private final AdCreator adapterFactory;
    private final String placementId;

    /**
     * The callback is kept in the inherited adLoader field, which finish reports to.
     */
    public AdRequestHandler(String placementId, AdCreator adapterFactory, BiddingCallback callback) {
        this.placementId = placementId;
        this.adapterFactory = adapterFactory;
        this.adLoader = callback;
    }

    /**
     * A null message sends finish into its timeout or empty-result branches; a non-null one is
     * reported as an error.
     */
    private void fail(int code, String message) {
        finish(false, code, message, null,null);
    }

    private void startRequest(AdSourceConfig config, int sort) {
        Logger.info("ARH", "start " + placementId);
        // Set before the ticker starts so the request loop does not take another source while this
        // one is in flight.
        setDisabled(true);
        pool = new PoolCache(Collections.singletonList(config.platform)) ;
        //定时
        ticker = new Intervalometer(sort,new TickListener(this, config)).start();
    }

    /**
     * 结束
     */
    private synchronized void finish(boolean result,int code, String error, AdSourceConfig config, BidAdapter bidAdapter) {
        // Later calls return silently; for example, the failFrom after a successful completeFrom
        // does nothing.
        if (!this.done) {
            // Clearing allowed makes the request loop in setCallback exit on its next check.
            this.allowed = false;
            this.done = true;
            if (result) {
                if (adLoader != null) {
                    // Both adapter and callback must support the value-based path; otherwise the
                    // plain onBidResult is used.
                    if ((bidAdapter instanceof ValueSupplier) && adLoader instanceof BaseBiddingCallback) {
                        BaseBiddingCallback baseBiddingCallback = (BaseBiddingCallback) adLoader;
                        baseBiddingCallback.onBidComplete(config,(ValueSupplier) bidAdapter);
                    } else {
                        adLoader.onBidResult(config,bidAdapter);
                    }
                }
            }else if (error != null) {//其他错误
                if (adLoader != null) {
                    // Explicit errors, from a thrown exception or a bad adapter, are reported with
                    // the last flag true; the remaining branches pass false.
                    adLoader.onBidFailure(null, code, error, true);
                }
            } else if (canRetry()) {//超时
                if (adLoader != null) {
                    adLoader.onBidFailure(null, 992004, "请求超时", false);
                }
            } else if (isLoadable()) {//返回空
                if (adLoader != null) {
                    // Falls back to 992001 and a generic message when no error code or message was
                    // recorded.
                    int errorCode = this.errorCode != 0 ? this.errorCode : 992001;
                    String errorMsg = StringUtils.isNotBlank(this.errorMessage) ? this.errorMessage : "未知错误";
                    adLoader.onBidFailure(null, errorCode,errorMsg , false);
                }
            }
        }
    }

    private void complete(AdSourceConfig config, BidAdapter bidAdapter) {
        finish(true,0, null, config, bidAdapter);
    }

    private void stop() {
        // Stops polling, then clears disabled so the request loop can pop the next source.
        ticker.stop();
        setDisabled(false);
    }

    public void setCallback(final AdGroupConfig config) {
        final AdRequestHandler handler = this;
        // An empty or missing config fails immediately, before allowed is set and without starting
        // any thread.
        if (null == config || null == config.sources || config.sources.size() < 1) {
            adLoader.onBidFailure(null, 991004, "广告配置异常", true);
            return;
        }
        allowed = true;
        newRequestThread(placementId, new Runnable() {
            @Override
            public void run() {
                try {
                    // While a source is in flight, the loop keeps spinning without doing work
                    // until stop() clears disabled or finish clears allowed.
                    while (isRunning(handler)) {
                        if (!config.sources.isEmpty()) {
                            //请求资源
                            if (!isCancelled(handler) && isActive(handler)) {
                                //未被取消
                                int sort = config.sort > 0 ? config.sort : 3500;
                                // pop removes the head of config.sources, so the config's list is
                                // emptied as sources are tried.
                                startFrom(handler, config.sources.pop(), sort);// 实际请求
                            }
                        }else {
                            if (!isStopped(handler)) {
                                // Once every source has been taken and none is in flight, the loop
                                // ends and falls through to the no-result failure below.
                                resetRunning(handler, false);
                            }
                        }
                    }
                    failFrom(handler, 0, null);// 没有选中的返回结果
                } catch (Throwable t) {
                    Logger.log("ARH", getPlacementId(handler) + " unknown error", t);
                    // Any Throwable, including Errors, is reported as code -1 with the exception's
                    // simple class name.
                    failFrom(handler, -1, "未知错误:" + t.getClass().getSimpleName());
                }
            }
        }).start();
    }

    /**
     * Bound to one source config. Each tick either finishes with a cached adapter, keeps waiting,
     * or gives up on this source.
     */
    public class TickListener implements Intervalometer.TickListener {
        public final AdRequestHandler handler;
        public final AdSourceConfig config;

        public TickListener(AdRequestHandler handler, AdSourceConfig config) {
            this.handler = handler;
            this.config = config;
        }

        @Override
        public void onTick(long ticked) {
            if (getResponse(handler) != null) {
                Logger.log("ARH", getPlacementId(handler) + ".pTick " + ticked);
                if (peekResponse(handler).hasCache()) {
                    // The ticker stops before the result is delivered, so no later tick can select
                    // a second adapter.
                    getTicker(handler).stop();
                    if (getCallback(handler) == null) {
                        // With no callback to report to, the loop is ended without calling finish.
                        setRunning(handler, false);
                        return;
                    }
                    // Takes one cached adapter; the result is reported against its own adSource
                    // config.
                    BidAdapter select = fetchResponse(handler).selectCache(1);
                    if (select != null && select.adSource != null) {
                        Logger.info("ARH", getPlacementId(handler) + ".ret = " + select.adSource.platform);
                        completeFrom(handler, select.adSource, select);
                        return;
                    }
                } else if (readResponse(handler).getLoadedCount() < 1) {
                    // Nothing has loaded yet, so the source stays in flight and this tick waits.
                    return;
                }
            }
            // Reached when the pool is missing, when something loaded but nothing is cached, or
            // when the selected adapter has no adSource; the next source is then tried.
            stopRequest(handler);
        }

        @Override
        public void onTimeout() {
            Logger.info("ARH", getPlacementId(handler) + ".pTimeout");
            stopRequest(handler);
        }

        @Override
        public void onStart() {
            // Called as the ticker starts; the load runs asynchronously and its results are picked
            // up by onTick through the pool.
            getExecutor(handler).execute(new LoadAdRunnable(this));
        }

        public class LoadAdRunnable implements Runnable {

            final TickListener tickListener;

            public LoadAdRunnable(TickListener tickListener) {
                this.tickListener = tickListener;
            }

            @Override
            public void run() {
                // The factory receives the handler so the loader can report back; a null loader
                // becomes failure code 992005 through onFailure.
                AdLoader loader = tickListener.handler.getAdapterFactory(tickListener.handler).create(tickListener.config, tickListener.handler);
                if ((loader != null)) {
                    loader.loadAd();
                } else {
                    tickListener.handler.onFailure(tickListener.config, 992005, "适配器错误");
                }
            }
        }

    }

    /**
     * The static helpers below only forward to private methods or read fields. isRunning/isActive,
     * isCancelled/isStopped, setRunning/resetRunning and the four pool getters are each aliases of
     * one another.
     */
    public static void failFrom(AdRequestHandler adRequestHandler, int resultCode, String message) {
        adRequestHandler.fail(resultCode, message);
    }


    public static void startFrom(AdRequestHandler adRequestHandler, AdSourceConfig adSourceConfig, int sort) {
        adRequestHandler.startRequest(adSourceConfig,sort);
    }

    public static void completeFrom(AdRequestHandler adRequestHandler, AdSourceConfig config, BidAdapter bidAdapter) {
        adRequestHandler.complete(config, bidAdapter);
    }


    public static boolean setRunning(AdRequestHandler adRequestHandler, boolean allowed) {
        adRequestHandler.allowed = allowed;
        return allowed;
    }

    public static ExecutorService getExecutor(AdRequestHandler adRequestHandler) {
        return adRequestHandler.executor;
    }

    public static void stopRequest(AdRequestHandler adRequestHandler) {
        adRequestHandler.stop();
    }

    public static BiddingCallback getCallback(AdRequestHandler adRequestHandler) {
        return adRequestHandler.adLoader;
    }

    public static boolean resetRunning(AdRequestHandler adRequestHandler, boolean allowed) {
        adRequestHandler.allowed = allowed;
        return allowed;
    }

    public static boolean isRunning(AdRequestHandler adRequestHandler) {
        return adRequestHandler.allowed;
    }

    public static boolean isCancelled(AdRequestHandler adRequestHandler) {
        return adRequestHandler.disabled;
    }

    public static boolean isActive(AdRequestHandler adRequestHandler) {
        return adRequestHandler.allowed;
    }

    public static boolean isStopped(AdRequestHandler adRequestHandler) {
        return adRequestHandler.disabled;
    }

    public static PoolCache peekResponse(AdRequestHandler adRequestHandler) {
        return adRequestHandler.pool;
    }

    public static PoolCache readResponse(AdRequestHandler adRequestHandler) {
        return adRequestHandler.pool;
    }

    public static PoolCache fetchResponse(AdRequestHandler adRequestHandler) {
        return adRequestHandler.pool;
    }

    public static PoolCache getResponse(AdRequestHandler adRequestHandler) {
        return adRequestHandler.pool;
    }

    public static String getPlacementId(AdRequestHandler adRequestHandler) {
        return adRequestHandler.placementId;
    }

    public static AdCreator getAdapterFactory(AdRequestHandler adRequestHandler) {
        return adRequestHandler.adapterFactory;
    }

    public static Intervalometer getTicker(AdRequestHandler adRequestHandler) {
        return adRequestHandler.ticker;
    }

}
